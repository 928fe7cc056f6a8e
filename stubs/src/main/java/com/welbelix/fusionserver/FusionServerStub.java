/*
 * Stand-in for the fusion game server (not the real server): a small in-process HTTP server on
 * 127.0.0.1 speaking the protocol of KuFusionRequestHelper (POST base + "/" + endpoint, body a JSON
 * object of URL-encoded string values signed with requestSign = md5(sorted "k=v" + apiKey); answer
 * {"code","msg","data"}). It does the real work: checks the sign, keeps accounts (guest, SDK,
 * third-party ids, bind state, login tokens), orders, purchase verification (the billing
 * stand-in's HmacSHA256 signature), payment notices, roles, actions, share info, account deletion.
 * Tests read its state through calls()/account()/order()/roles()/actions(); setDown() takes one
 * endpoint down (HTTP 503) to simulate an outage.
 */
package com.welbelix.fusionserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class FusionServerStub {
    private static final String[] COMMON = {"gameId", "channelId", "sdkVersion", "deviceId", "timestamp"};
    /** login/bind type -> account field of the third-party id */
    private static final Map<String, String> THIRD = Map.of("3", "facebook", "4", "google", "5", "line", "8", "twitter");
    private static final Set<String> ENDPOINTS = Set.of("init", "login", "bindAccount", "createAndroidOrder",
            "verifyPurchase", "payNotify", "reportRole", "reportAction", "shareInfo", "deleteAccount");
    private static final int BI_EVERYTIME_SECONDS = 60;
    private static final String SHARE_DES = "Come and play with me!";

    private final String apiKey;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private String baseUrl;
    private int nextUserId = 100001;
    private int nextOrder = 1;

    private final Map<String, List<Map<String, String>>> calls = new HashMap<>();
    private final Map<String, String> languages = new HashMap<>();
    private final Set<String> down = new HashSet<>();
    private final Map<String, Map<String, String>> accounts = new LinkedHashMap<>();
    private final Map<String, String> userNames = new HashMap<>();   // SDK userName -> userId
    private final Map<String, String> links = new HashMap<>();       // type + ":" + accountID -> userId
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private final List<Map<String, String>> roles = new ArrayList<>();
    private final List<Map<String, String>> actions = new ArrayList<>();

    public FusionServerStub(String apiKey) {
        this.apiKey = apiKey;
    }

    /** Binds 127.0.0.1 on a free port; returns the base URL "http://127.0.0.1:port". */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** Takes one endpoint down (HTTP 503) or brings it back. */
    public synchronized void setDown(String endpoint, boolean isDown) {
        if (isDown) down.add(endpoint); else down.remove(endpoint);
    }

    // ---- inspection (copies) ----
    public synchronized List<Map<String, String>> calls(String endpoint) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : calls.getOrDefault(endpoint, List.of())) out.add(new TreeMap<>(m));
        return out;
    }
    /** "language" header of the last request to endpoint, or null. */
    public synchronized String language(String endpoint) { return languages.get(endpoint); }
    public synchronized Map<String, String> account(String userId) { return copy(accounts.get(userId)); }
    public synchronized Map<String, String> order(String orderId) { return copy(orders.get(orderId)); }
    public synchronized List<Map<String, String>> roles() { return copyAll(roles); }
    public synchronized List<Map<String, String>> actions() { return copyAll(actions); }

    private static Map<String, String> copy(Map<String, String> m) { return m == null ? null : new TreeMap<>(m); }
    private static List<Map<String, String>> copyAll(List<Map<String, String>> l) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : l) out.add(copy(m));
        return out;
    }

    // ---- HTTP ----
    private synchronized void handle(HttpExchange ex) throws IOException {
        String endpoint = ex.getRequestURI().getPath().replaceFirst("^/", "");
        try {
            if ("GET".equals(ex.getRequestMethod()) && endpoint.equals("share")) {
                send(ex, 200, "text/html", "<html><body><h1>" + SHARE_DES + "</h1></body></html>");
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> p = new HashMap<>();
            boolean parsed = true;
            try {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    p.put(e.getKey(), URLDecoder.decode(e.getValue().getAsString(), StandardCharsets.UTF_8));
                }
            } catch (RuntimeException e) {
                parsed = false;
            }
            calls.computeIfAbsent(endpoint, k -> new ArrayList<>()).add(p);
            languages.put(endpoint, ex.getRequestHeaders().getFirst("language"));
            if (down.contains(endpoint)) {
                System.out.println("FusionServerStub " + endpoint + " -> HTTP 503 (down)");
                send(ex, 503, "text/plain", "Service Unavailable");
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain", "Method Not Allowed");
                return;
            }
            if (!ENDPOINTS.contains(endpoint)) {
                System.out.println("FusionServerStub " + endpoint + " -> HTTP 404");
                send(ex, 404, "text/plain", "Not Found");
                return;
            }
            Reply r = parsed ? answer(endpoint, p) : fail(1003, "bad request body");
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("code", r.code);
            out.put("msg", r.msg);
            out.put("data", r.data == null ? new LinkedHashMap<>() : r.data);
            System.out.println("FusionServerStub " + endpoint + " -> code " + r.code + " " + r.msg);
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(out));
        } catch (RuntimeException e) {
            System.out.println("FusionServerStub " + endpoint + " -> HTTP 500 " + e);
            send(ex, 500, "text/plain", "Internal Server Error");
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private static final class Reply {
        final int code; final String msg; final Map<String, Object> data;
        Reply(int code, String msg, Map<String, Object> data) { this.code = code; this.msg = msg; this.data = data; }
    }
    private static Reply ok(Map<String, Object> data) { return new Reply(0, "success", data); }
    private static Reply fail(int code, String msg) { return new Reply(code, msg, null); }

    // ---- endpoints ----
    private Reply answer(String endpoint, Map<String, String> p) {
        TreeMap<String, String> signed = new TreeMap<>(p);
        String sign = signed.remove("requestSign");
        StringBuilder s = new StringBuilder();
        signed.forEach((k, v) -> s.append(k).append('=').append(v));
        if (sign == null || !sign.equals(hex(digest("MD5", s.append(apiKey).toString())))) return fail(1001, "sign error");
        for (String k : COMMON) if (empty(p.get(k))) return fail(1003, "missing " + k);
        switch (endpoint) {
            case "init": return ok(new LinkedHashMap<>(Map.of("biEverytime", BI_EVERYTIME_SECONDS)));
            case "login": return login(p);
            case "bindAccount": return bind(p);
            case "createAndroidOrder": return createOrder(p);
            case "verifyPurchase": return verify(p);
            case "payNotify": return payNotify(p);
            case "reportRole": {
                if (!accounts.containsKey(p.get("userId"))) return fail(1002, "unknown user");
                roles.add(new TreeMap<>(p));
                return ok(null);
            }
            case "reportAction": actions.add(new TreeMap<>(p)); return ok(null);
            case "shareInfo": {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("share_url", baseUrl + "/share?gameId=" + p.get("gameId"));
                d.put("des", SHARE_DES);
                return ok(d);
            }
            case "deleteAccount": {
                Map<String, String> a = authorized(p);
                if (a == null) return fail(1002, "unknown user or token");
                accounts.remove(a.get("userId"));
                userNames.values().remove(a.get("userId"));
                links.values().removeIf(a.get("userId")::equals);
                return ok(null);
            }
            default: throw new IllegalArgumentException(endpoint);
        }
    }

    private Reply login(Map<String, String> p) {
        String type = String.valueOf(p.get("loginType"));
        Map<String, String> a;
        if (type.equals("1") || type.equals("2")) {
            if (type.equals("2") && !empty(p.get("userName")) && !empty(p.get("password"))) {
                String id = userNames.get(p.get("userName"));
                if (id == null) {
                    a = newAccount(p.get("userName"));
                    a.put("password", p.get("password"));
                    userNames.put(p.get("userName"), a.get("userId"));
                } else if (!accounts.get(id).get("password").equals(p.get("password"))) {
                    return fail(1003, "wrong password");
                } else {
                    a = accounts.get(id);
                }
            } else if (!empty(p.get("userId")) || !empty(p.get("loginToken"))) {
                a = authorized(p);
                if (a == null) return fail(1002, "unknown user or token");
            } else if (type.equals("1")) {
                a = newAccount(null);
            } else {
                return fail(1003, "missing userName/password");
            }
        } else if (THIRD.containsKey(type)) {
            String accountId = p.get("accountID");
            if (empty(accountId)) return fail(1003, "missing accountID");
            String id = links.get(type + ":" + accountId);
            if (id != null) {
                a = accounts.get(id);
            } else {
                String name = p.get("accountName");
                a = newAccount(empty(name) ? THIRD.get(type) + "_" + accountId : name);
                a.put(THIRD.get(type), accountId);
                links.put(type + ":" + accountId, a.get("userId"));
            }
        } else {
            return fail(1003, "unknown loginType " + type);
        }
        a.put("loginToken", token());
        a.put("loginUserType", type);
        return ok(accountData(a));
    }

    private Reply bind(Map<String, String> p) {
        // The client sends the stored token of the login type being bound, which a guest does not have:
        // an empty token binds to the named user, a given one must be that user's current token.
        Map<String, String> a = empty(p.get("loginToken")) ? accounts.get(p.get("userId")) : authorized(p);
        if (a == null) return fail(1002, "unknown user or token");
        String type = String.valueOf(p.get("bindType"));
        String field = THIRD.get(type);
        String accountId = p.get("accountID");
        if (field == null || empty(accountId)) return fail(1003, "bad bindType or accountID");
        String owner = links.get(type + ":" + accountId);
        if (owner != null && !owner.equals(a.get("userId"))) return fail(1006, "account already bound to another user");
        if (!a.get(field).isEmpty() && !a.get(field).equals(accountId)) return fail(1006, field + " already bound");
        a.put(field, accountId);
        links.put(type + ":" + accountId, a.get("userId"));
        return ok(accountData(a));
    }

    private Reply createOrder(Map<String, String> p) {
        Map<String, String> a = authorized(p);
        if (a == null) return fail(1002, "unknown user or token");
        int money, payType;
        try {
            money = Integer.parseInt(p.get("payMoney"));
            payType = Integer.parseInt(p.get("payType"));
        } catch (NumberFormatException e) {
            return fail(1003, "bad payMoney or payType");
        }
        if (empty(p.get("productId")) || (payType != 1 && payType != 3)) return fail(1003, "bad productId or payType");
        String orderId = "FS" + System.currentTimeMillis() + String.format("%04d", nextOrder++);
        Map<String, String> o = new TreeMap<>();
        for (String k : new String[]{"userId", "productId", "payMoney", "payType", "cpOrderId", "cpExt", "roleId", "serverId"}) {
            o.put(k, p.getOrDefault(k, ""));
        }
        o.put("orderId", orderId);
        o.put("state", "created");
        orders.put(orderId, o);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("orderId", orderId);
        d.put("productId", o.get("productId"));
        d.put("payType", payType);
        d.put("payMoney", money);
        d.put("cpOrderId", o.get("cpOrderId"));
        return ok(d);
    }

    private Reply verify(Map<String, String> p) {
        String data = p.get("purchaseData");
        JsonObject pd = parseObject(data);
        if (pd == null || !pd.has("packageName")) return fail(1003, "bad purchaseData");
        String expected = Base64.getEncoder().encodeToString(hmac("play-signing:" + pd.get("packageName").getAsString(), data));
        if (!expected.equals(p.get("signature"))) return fail(1004, "purchase signature error");
        Map<String, String> o = orderOf(pd);
        if (o == null) return fail(1005, "order not found");
        if (!productIds(pd).contains(o.get("productId"))) return fail(1007, "product does not match order");
        if (o.get("state").equals("created")) o.put("state", "verified");
        o.put("purchaseData", data);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("productType", Integer.parseInt(o.get("payType")));
        d.put("orderId", o.get("orderId"));
        return ok(d);
    }

    private Reply payNotify(Map<String, String> p) {
        JsonObject pd = parseObject(p.get("purchaseData"));
        if (pd == null) return fail(1003, "bad purchaseData");
        Map<String, String> o = orderOf(pd);
        if (o == null) return fail(1005, "order not found");
        // The signed purchase data is the truth about what was bought; the productId field is informative.
        if (!productIds(pd).contains(o.get("productId"))) return fail(1007, "product does not match order");
        o.put("state", "delivered");
        o.put("purchaseData", p.get("purchaseData"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("orderId", o.get("orderId"));
        d.put("productId", o.get("productId"));
        return ok(d);
    }

    // ---- helpers ----
    private Map<String, String> newAccount(String userName) {
        String id = String.valueOf(nextUserId++);
        Map<String, String> a = new TreeMap<>();
        a.put("userId", id);
        a.put("username", userName == null ? "guest_" + id : userName);
        for (String f : THIRD.values()) a.put(f, "");
        accounts.put(id, a);
        return a;
    }

    /** The account whose userId and current loginToken match, or null. */
    private Map<String, String> authorized(Map<String, String> p) {
        Map<String, String> a = accounts.get(p.get("userId"));
        return a != null && !empty(p.get("loginToken")) && p.get("loginToken").equals(a.get("loginToken")) ? a : null;
    }

    private static Map<String, Object> accountData(Map<String, String> a) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("userId", a.get("userId"));
        d.put("username", a.get("username"));
        d.put("loginToken", a.get("loginToken"));
        boolean bound = false;
        for (String f : THIRD.values()) bound |= !a.get(f).isEmpty();
        d.put("isBind", bound ? 1 : 0);
        for (String f : new String[]{"facebook", "google", "twitter", "line"}) d.put(f, a.get(f));
        d.put("loginUserType", Integer.parseInt(a.get("loginUserType")));
        return d;
    }

    private Map<String, String> orderOf(JsonObject pd) {
        JsonElement id = pd.get("obfuscatedProfileId");
        return id == null || id.isJsonNull() ? null : orders.get(id.getAsString());
    }

    private static Set<String> productIds(JsonObject pd) {
        Set<String> ids = new HashSet<>();
        if (pd.has("productId")) ids.add(pd.get("productId").getAsString());
        if (pd.has("productIds")) for (JsonElement e : pd.get("productIds").getAsJsonArray()) ids.add(e.getAsString());
        return ids;
    }

    private static JsonObject parseObject(String s) {
        try {
            return s == null ? null : JsonParser.parseString(s).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return hex(b);
    }

    private static boolean empty(String s) { return s == null || s.isEmpty(); }

    private static byte[] digest(String alg, String text) {
        try {
            return MessageDigest.getInstance(alg).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hmac(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }
}
