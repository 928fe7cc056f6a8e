package com.jz.overseasdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class KuSharedPreferencesUtil {

	private static final String NAME = "bjhw_game_sdk_settings";

	/**
	 * 获取SP参数
	 */
	public static Object getParam(Context context, String key, Object defaultValue) {
		// The branch is chosen by the default's class name, so defaultValue must not be null. Other
		// types, such as Double, return the default without reading. A key stored with a different
		// type throws ClassCastException.
		String type = defaultValue.getClass().getSimpleName();
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(NAME, Context.MODE_PRIVATE);

		if ("String".equals(type)) {
			return sharedPreferences.getString(key, (String) defaultValue);
		} else if ("Integer".equals(type)) {
			return sharedPreferences.getInt(key, (Integer) defaultValue);
		} else if ("Boolean".equals(type)) {
			return sharedPreferences.getBoolean(key, (Boolean) defaultValue);
		} else if ("Float".equals(type)) {
			return sharedPreferences.getFloat(key, (Float) defaultValue);
		} else if ("Long".equals(type)) {
			return sharedPreferences.getLong(key, (Long) defaultValue);
		}
		return defaultValue;
	}

	/**
	 * 设置参数
	 */
	public static void setParam(Context context, String key, Object object) {
		// Unsupported types write nothing. apply updates memory at once and saves to disk
		// asynchronously.
		String type = object.getClass().getSimpleName();
		SharedPreferences.Editor editor = context
				.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();

		if ("String".equals(type)) {
			editor.putString(key, (String) object);
		} else if ("Integer".equals(type)) {
			editor.putInt(key, (Integer) object);
		} else if ("Boolean".equals(type)) {
			editor.putBoolean(key, (Boolean) object);
		} else if ("Float".equals(type)) {
			editor.putFloat(key, (Float) object);
		} else if ("Long".equals(type)) {
			editor.putLong(key, (Long) object);
		}
		editor.apply();
	}

}
