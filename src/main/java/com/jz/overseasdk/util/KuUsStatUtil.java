/*
 * Gathers device and app details: build strings, IP address, network state, app version, Android
 * ID and emulator heuristics. It also keeps a persistent client identifier in two places, shared
 * preferences through KuUtil and a file on external storage. setClientUUID reconciles the two and
 * generates an "mk"-prefixed MD5 hex value when both are empty. getFacNo runs setClientUUID before
 * reading back the preferences copy. The file is touched only when MkPermissionHandler reports the
 * matching storage permission.
 */
package com.jz.overseasdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.welbelix.permission.MkPermissionHandler;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;

/**
 * 设备信息工具
 * 
 */

public class KuUsStatUtil {

	/**
	 * 是否有读权限
	 * @param activity
	 * @return
	 */
	private static boolean hasReadStoragePermission(Activity activity) {
		return MkPermissionHandler.getInstance()
				.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/**
	 * 是否有写权限
	 * @param activity
	 * @return
	 */
	private static boolean hasWriteStoragePermission(Activity activity) {
		return MkPermissionHandler.getInstance()
				.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * 生成唯一码
	 * @param activity
	 * @return
	 */
	private static String generateUUID(Activity activity) {
		// 自动生成唯一的UUID
		String uuid = UUID.randomUUID().toString();
		// 1MD5加密
		String res = KuMD5Util.stringToMD5(uuid);
		// 2获得唯一码
		res = "mk" + res;

		// The value is "mk" plus 32 hex characters, 34 characters in all, and a new value is made
		// on each call.
		return res;
	}
	/**
	 * 获取唯一码
	 * @param activity
	 * @return
	 */
	private static String getClientUUID(Activity activity) {
		// 从shared preferences里获得UUID
		String res = KuUtil.getClientUUID4SP(activity);
		return res;
	}

	/**
	 * 读本地的 用户的唯一标识码
	 * @param activity
	 * @return
	 */
	private static String readUUIDFromLocalFile(Activity activity) {
		// 隐式判断权限的方式，判断APP是否具有对应权限
		if (hasReadStoragePermission(activity)) {// 读取UUID信息

			// The path is <external storage>/KuBjHwSdk/facno/kufssdk.cfg; writeUUID2LocalFile
			// builds the same path, so the two must change together.
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
			String disname = "KuBjHwSdk";
			String filename = "facno";
			String txtname = "kufssdk.cfg";

			String filePath = path + disname + File.separator + filename + File.separator;
			String content = KuUtil.readerFile(filePath + txtname);

			return content;
		}
		// Without read permission this returns "", which setClientUUID treats the same as an
		// absent file.
		return "";
	}

	public static String getAppName(Context context) {
		try {
			return KuUtil.getAppName(context);

		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Fields are joined with '/', for example maker/model/hardware/host/buildId/release/sdkInt,
	 * with the SDK level last and no trailing slash.
	 */
	public static String getDeviceInfo() {
		String ret = "";
		ret += Build.MANUFACTURER + "/";// 手机产商
		ret += Build.MODEL + "/";// 手机型号
		ret += Build.HARDWARE + "/";
		ret += Build.HOST + "/";
		ret += Build.ID + "/";// 内部版本号
		ret += Build.VERSION.RELEASE + "/";// 版本号
		ret += Build.VERSION.SDK_INT; // sdk版本号
		return ret;
	}

	public static String getIpAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// The Wi-Fi address is used only when Wi-Fi is enabled and has a nonzero address;
		// otherwise the network interfaces are scanned.
		if (wifiManager.isWifiEnabled() && wifiManager.getConnectionInfo().getIpAddress() != 0) {
			return getWifiIpAddress(wifiManager.getConnectionInfo());// wifi地址
		}
		return getLocalIpAddress();// 非wifi网络地址
	}

	public static String getPackageName(Context context) {
		try {
			return context.getPackageName();

		} catch (Exception e) {
			return "";
		}
	}

	public static int getPackageVersion(Context context) {
		int versionCode = 0;
		try {
			// On any failure the version stays 0.
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;

		} catch (Exception e) {
		}
		return versionCode;
	}

	public static String getSysVersion() {
		return Build.VERSION.RELEASE;
	}

	public static boolean isFeatures() {
		// Heuristic checks on fingerprint, model, manufacturer, brand, device and product strings
		// commonly seen on emulators; any single match returns true.
		boolean isGeneric = Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.toLowerCase(Locale.getDefault()).contains("vbox")
				|| Build.FINGERPRINT.toLowerCase(Locale.getDefault()).contains("test-keys")
				|| Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for x86") ||
				Build.MANUFACTURER.contains("Genymotion")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
				|| "google_sdk".equals(Build.PRODUCT);
		if (isGeneric) {
			return true;
		}
		return false;
	}

	public static boolean isMarshmallow(Context context) {
		boolean b = false;
		try {
			ApplicationInfo oInfo = context.getApplicationInfo();
			// Compares the app's targetSdkVersion, not the running OS level, against 23.
			b = oInfo.targetSdkVersion >= 23;
		} catch (Exception e) {
			KuLog.e(e.getMessage(), e);
		}
		return b;
	}

	/**
	 * 判断是否联网
	 * 
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Only the active network is checked, and isAvailable is reported; no active network
			// gives false.
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 是否模拟机
	 * 
	 */
	public static Boolean isVirtualMachine(Context context) {
		try {
			// Either a missing light sensor or a matching build string counts; any exception, for
			// example from sensor lookup, is logged and answered with false.
			if (notHasLightSensorManager(context) || isFeatures()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			KuLog.e(e.getMessage(), e);
			return false;
		}
	}

	public static Boolean notHasLightSensorManager(Context context) {
		SensorManager sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		// A null default light sensor is taken as a sign of an emulator.
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		if (null == sensor) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 唯一標識碼
	 * 
	 * @param activity
	 */
	public static void setClientUUID(Activity activity) {

		// 返回 shared preferences 中保存的值
		String sp_uuid_id = getClientUUID(activity);

		// 读取本地文件中保存的值
		String read_uuid_id = readUUIDFromLocalFile(activity);

		// Both empty: generate and store in both places. Only the file has a value: copy it to
		// preferences. Only preferences has one: copy it to the file. Both set: nothing changes,
		// even if they differ.
		if (TextUtils.isEmpty(sp_uuid_id) && TextUtils.isEmpty(read_uuid_id)) {
			String uuid = generateUUID(activity);
			KuUtil.setClientUUID4SP(activity, uuid);
			writeUUID2LocalFile(activity, uuid);
		} else if (TextUtils.isEmpty(sp_uuid_id)
				&& (!TextUtils.isEmpty(read_uuid_id))) {
			KuUtil.setClientUUID4SP(activity, read_uuid_id);
		} else if ((!TextUtils.isEmpty(sp_uuid_id))
				&& TextUtils.isEmpty(read_uuid_id)) {
			writeUUID2LocalFile(activity, sp_uuid_id);
		}
	}

	public static void writeUUID2LocalFile(Activity activity, String currUUID) {

		if (hasWriteStoragePermission(activity)) {// 写本地文件
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
			String disname = "KuBjHwSdk";
			String filename = "facno";
			String txtname = "kufssdk.cfg";

			String filePath = path + disname + File.separator + filename + File.separator;
			// Without write permission nothing is written and no error is reported.
			KuUtil.writeTxtFile(currUUID, filePath, txtname);
		}
	}

	private static String getWifiIpAddress(WifiInfo wifiInfo) {
		int ipAddress = wifiInfo.getIpAddress();
		return intToIpAddress(ipAddress);
	}

	public static String getFacNo(Activity activity) {
		// 判断是否存在UUID，不存在则生成并写本文件
		setClientUUID(activity);

		String facNo = "";
		try {
			// Reads the preferences copy, which every branch of setClientUUID leaves set;
			// exceptions are logged and "" is returned.
			facNo = getClientUUID(activity);
		} catch (Exception e) {
			KuLog.e(e.getMessage(), e);
		}
		return facNo;
	}

	public static String getAndroidId(Context context) {

		String id = "";

		try {
			id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			// Failures are logged and the id stays "".
			KuLog.e(e.getMessage(), e);
		}

		return id;
	}

	/**
	 * 不读取手机IMEI,始终返回空字符串
	 * @param context
	 * @return
	 */
	public static String getPhoneIMEI(Context context) {
		String imeiStr = "";
		return imeiStr;
	}

	private static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Returns the first non-loopback address in enumeration order, which may be an
					// IPv6 or link-local address; no match or a SocketException gives "".
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("WifiPreferenceIpAddress", ex.toString());
		}
		return "";
	}

	private static String intToIpAddress(int paramInt) {
		return (paramInt & 0xFF) + "." + (0xFF & paramInt >> 8) + "."
				+ (0xFF & paramInt >> 16) + "." + (0xFF & paramInt >> 24);
	}
}
