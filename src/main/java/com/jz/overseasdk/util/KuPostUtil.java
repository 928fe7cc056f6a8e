/*
 * Turns a parameter map into request strings. It builds a key-sorted concatenation for signing, a
 * comma-separated key:value list for tracking, and URL-encoded form or JSON bodies. Both encoders
 * pass the map through preprocessMap before iterating it.
 */
package com.jz.overseasdk.util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

public class KuPostUtil {

	/**
	 * Keys sort in String natural order, which is ASCII order for ASCII keys, and pairs are joined
	 * with no separator, e.g. {b=2, a=1} gives "a=1b=2"; null values become "null".
	 */
	public static String createSignString(HashMap<String, Object> map) {

		List<String> allKeys = new ArrayList<String>();

		// key的远算顺序按照ASCII码远算规则
		for (Entry<String, Object> entry : map.entrySet()) {
			allKeys.add(entry.getKey());
		}

		Collections.sort(allKeys);

		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < allKeys.size(); i++) {
			String key = allKeys.get(i);
			String value = String.valueOf(map.get(key));
			stringBuilder.append(key).append("=").append(value);
		}

		return stringBuilder.toString();
	}

	/**
	 * 获取埋点的参数
	 * 
	 * @param map
	 * @return
	 */
	public static String getBiTrackingJsonStrExtStr(HashMap<String, Object> map) {

		List<String> allKeys = new ArrayList<String>();

		// Keys are not sorted here, so pairs follow HashMap iteration order, e.g. "a:1,b:2" or
		// "b:2,a:1".
		for (Entry<String, Object> entry : map.entrySet()) {
			allKeys.add(entry.getKey());
		}

		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < allKeys.size(); i++) {
			String key = allKeys.get(i);
			String value = String.valueOf(map.get(key));
			stringBuilder.append(key).append(":").append(value).append(",");
		}
		// Drops the trailing comma; the size guard keeps an empty map from calling
		// deleteCharAt(-1) and returns "".
		if (map.size() > 0) {
			stringBuilder.deleteCharAt(stringBuilder.length() - 1);
		}

		return stringBuilder.toString();
	}

	public static StringBuffer getRequestDataUrlEncoder(HashMap<String, Object> map,
			String charset) {
		StringBuffer sb = new StringBuffer();

		try {
			preprocessMap(map);

			for (Map.Entry<String, Object> entry : map.entrySet()) {
				// A null value throws here and is caught below, so the method returns whatever was
				// appended before that entry.
				String url = URLEncoder.encode(entry.getValue().toString(), charset);
				sb.append(entry.getKey()).append("=").append(url).append("&");
			}
			if (map.size() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
		} catch (Exception e) {
			KuLog.e(e.getMessage(), e);
		}

		return sb;
	}

	public static String getRequestJsonDataUrlEncoder(HashMap<String, Object> map,
			String charset) {
		JSONObject jsonObject = new JSONObject();
		try {
			preprocessMap(map);

			for (Map.Entry<String, Object> entry : map.entrySet()) {
				String url = URLEncoder.encode(entry.getValue().toString(), charset);
				// Values are URL-encoded even inside the JSON, so "a b" is stored as "a+b" with
				// UTF-8.
				jsonObject.put(entry.getKey(), url);
			}
		} catch (Exception e) {
			KuLog.e(e.getMessage(), e);
			return jsonObject.toString();
		}
		return jsonObject.toString();
	}

	// 预处理map,当前不做任何处理
	@SuppressWarnings("rawtypes")
	private static void preprocessMap(java.util.HashMap map) {
	}

}
