package com.fy.mike_fusion;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.jz.overseasdk.util.BiTrackingUtil;
import com.welbelix.fusionserver.FusionServerStub;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Each test is a fresh app process: the SDK's singletons and flags are cleared, a stand-in fusion
 * server runs on 127.0.0.1 and the server setting points at it. Results are read where the game
 * gets them: the Unity messages.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FusionTestBase {

    protected FusionServerStub server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        resetProcessState();
        String config = new String(Files.readAllBytes(Paths.get("src/main/assets/mk_thirdcomponent_config")), StandardCharsets.UTF_8);
        server = new FusionServerStub(new JSONObject(config).getString("ku_api_key"));
        System.setProperty("fusion.sdk.url", server.start());
    }

    @After
    public void stopServer() {
        BiTrackingUtil.getInstance().close();
        server.stop();
        System.clearProperty("fusion.sdk.url");
    }

    /** Starts the game (MainActivity) and waits until the SDK init has answered. */
    protected MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitUntil(() -> !log("MikeFusion", "调用init函数").isEmpty());
        return activity;
    }

    /** A later start of the app: a new process with the same stored data. */
    protected MainActivity restart() throws Exception {
        BiTrackingUtil.getInstance().close();
        resetProcessState();
        ShadowLog.clear();
        return start();
    }

    protected void login() {
        activity.login();
        waitUntil(() -> !unity("OnLoginCallBack").isEmpty());
    }

    /** Runs main-looper work (OkHttp answers are posted there) until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** Lets in-flight requests finish, for checks that something did not happen. */
    public static void settle() {
        waitUntil(() -> false == sleepIdle());
    }

    private static boolean sleepIdle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** Messages logged under a tag. */
    public static List<String> log(String tag, String contains) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(contains)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    /** What the game received through UnityPlayer.UnitySendMessage for a method, oldest first. */
    public static List<String> unity(String method) {
        List<String> found = new ArrayList<>();
        for (String msg : log("Unity", "." + method + ": ")) {
            found.add(msg.substring(msg.indexOf(": ") + 2));
        }
        return found;
    }

    public static JSONObject lastUnity(String method) throws Exception {
        List<String> messages = unity(method);
        return new JSONObject(messages.get(messages.size() - 1));
    }

    /**
     * A new process has none of the SDK's static state: singletons, flags and held activities or
     * SDK objects are cleared (JDK values and Android framework objects such as constants are kept).
     */
    private static void resetProcessState() throws Exception {
        Path classes = Paths.get("target/classes");
        List<Path> files;
        try (Stream<Path> walk = Files.walk(classes)) {
            files = walk.filter(p -> p.toString().endsWith(".class")).collect(java.util.stream.Collectors.toList());
        }
        for (Path file : files) {
            String name = classes.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
            Class<?> type = Class.forName(name, false, MainActivity.class.getClassLoader());
            for (Field field : type.getDeclaredFields()) {
                int mod = field.getModifiers();
                Class<?> ft = field.getType();
                boolean held = ft == boolean.class || Activity.class.isAssignableFrom(ft) || Context.class.isAssignableFrom(ft)
                        || (!ft.isPrimitive() && !ft.getName().startsWith("java.") && !ft.getName().startsWith("android."));
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && held) {
                    field.setAccessible(true);
                    field.set(null, ft == boolean.class ? false : null);
                }
            }
        }
    }
}
