/*
 * Resolves resource identifiers and values by name in the app's own package through
 * Resources.getIdentifier. The Activity-based helpers return -1 or null when the activity is null
 * or finishing. getResourcesByIdentifier is the general form, and the layout and view helpers call
 * it with type strings from ResourceType.
 */
package com.jz.overseasdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class KuResourceHelper {

	/**
	 * 根据传入的reference信息获取对应资源的识别Id
	 * 
	 * @param activity
	 * @param name
	 * @return
	 */
	public static int getDrawableId(Activity activity, String name) {
		// -1 means the activity was unusable; getIdentifier itself returns 0 for an unknown name,
		// so callers must treat both as missing.
		int id = -1;
		if (null == activity || activity.isFinishing()) {
			return id;
		}
		id = activity.getResources().getIdentifier(name, "drawable",
				activity.getPackageName());
		return id;

	}

	/**
	 * 根据传入的reference信息获取对应的颜色值
	 * 
	 * @param activity
	 * @param name
	 * @return
	 */
	public static int getResApkColor(Activity activity, String name) {
		int color = -1;
		if (null == activity || activity.isFinishing()) {
			return color;
		}
		// The id comes from getResApkColorId; an unknown name yields 0, and getColor then throws
		// Resources.NotFoundException, which is not caught here.
		color = activity.getResources().getColor(getResApkColorId(activity, name));
		return color;

	}

	/**
	 * 根据传入的reference信息获取对应资源的识别Id
	 * 
	 * @param activity
	 * @param name
	 * @return
	 */
	public static int getResApkColorId(Activity activity, String name) {
		int id = -1;
		if (null == activity || activity.isFinishing()) {
			return id;
		}
		id = activity.getResources().getIdentifier(name, "color",
				activity.getPackageName());
		return id;

	}

	/**
	 * 获取drawable
	 * 
	 * @param activity
	 * @param name
	 * @return
	 */
	public static Drawable getResApkDrawable(Activity activity, String name) {
		if (null == activity || activity.isFinishing()) {
			return null;
		}
		// As with colors, an unknown name gives id 0 and getDrawable throws rather than returning
		// null.
		return activity.getResources().getDrawable(getDrawableId(activity, name));
	}

	/**
	 * These strings are passed as the defType argument of getIdentifier.
	 */
	public static class ResourceType {
		public static String ID = "id";
		public static String LAYOUT = "layout";
		public static String ANIM = "anim";
		public static String STYLE = "style";
		public static String DRAWABLE = "drawable";

	}

	/**
	 * 获取资源的ID
	 * 
	 * @param context
	 * @param resourceType
	 *            资源的类型
	 * @param rString
	 *            资源对应的 名称 android 中为 id 等信息
	 * @return
	 */
	public static int getResourcesByIdentifier(final Context context,
			final String resourceType, String rString) {
		int id = -1;
		// A null or empty name or type returns -1 before the context is touched.
		if (TextUtils.isEmpty(rString) || TextUtils.isEmpty(resourceType)) {
			return id;
		}
		if (null == context) {
			return id;
		}
		try {
			String packageName = context.getPackageName();
			Resources resources = context.getResources();
			if (resources != null) {
				id = resources.getIdentifier(rString, resourceType, packageName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return id;
	}

	public static int getResourcesByIdentifier4Layout(Activity activity, String rString) {
		return getResourcesByIdentifier(activity, ResourceType.LAYOUT, rString);
	}

	public static int getResourcesByIdentifier4View(Activity activity, String rString) {
		return getResourcesByIdentifier(activity, ResourceType.ID, rString);
	}

}
