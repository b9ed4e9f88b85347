/*
 * Reads identifiers and display facts from the system: platform and country codes, Android id,
 * IMEI, IMSI, MAC address, model, OS version, screen size and the host app's version name. Missing
 * telephony and Wi-Fi values are replaced with fixed fallback strings rather than returned as
 * null. Screen values come only from an Activity's display.
 */
package cn.cw.anzhi.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * 设备信息，主要是硬件的一些标示信息
 */
public class DeviceInfo {
	/**
	 * 平台标记 (1:安卓)
	 */
	public static String getPlatformId() {
		return "1";
	}

	/**
	 * 语言识别码 默认：1 中文：2 台湾：3
	 */
	public static String getCountryCode() {
		String country = Locale.getDefault().getCountry();
		// Compares ignoring case, so "tw" also gives "3"; any other country, such as "US" or an
		// empty one, gives "1".
		if ("CN".equalsIgnoreCase(country)) {
			return "2";
		} else if ("TW".equalsIgnoreCase(country)) {
			return "3";
		}
		return "1";
	}

	/**
	 * 设备ID，取自系统设置中的 ANDROID_ID
	 */
	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 国际移动设备识别码, 为空时为 "0"
	 */
	public static String getImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		// StringUtils.isEmpty decides the fallback, so a null id from the system becomes "0".
		return StringUtils.isEmpty(imei) ? "0" : imei;
	}

	/**
	 * 国际移动用户识别码, 为空时为 "0"
	 */
	public static String getImsi(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();
		return StringUtils.isEmpty(imsi) ? "0" : imsi;
	}

	/**
	 * MAC地址, 为空时为 "0:0:0:0:0:0"
	 */
	public static String getMacAddress(Context context) {
		WifiManager wifiMng = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// getConnectionInfo can report no MAC, which becomes the fixed fallback below.
		String mac = wifiMng.getConnectionInfo().getMacAddress();
		return StringUtils.isEmpty(mac) ? "0:0:0:0:0:0" : mac;
	}

	/**
	 * 手机机型(品牌+型号)
	 */
	public static String getPhoneModel() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/**
	 * 手机系统版本
	 */
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 屏幕分辨率 "宽*高", 不是 Activity 时为 "0*0"
	 */
	public static String getScreenSize(Context context) {
		DisplayMetrics dm = getMetrics(context);
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	/**
	 * 屏幕宽度(像素), 不是 Activity 时为 0
	 */
	public static int getScreenWidth(Context context) {
		return getMetrics(context).widthPixels;
	}

	/**
	 * 屏幕高度(像素), 不是 Activity 时为 0
	 */
	public static int getScreenHeight(Context context) {
		return getMetrics(context).heightPixels;
	}

	private static DisplayMetrics getMetrics(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		// A plain Context, such as an Application, leaves dm with zero sizes; this is where the 0
		// and "0*0" results come from.
		if (context instanceof Activity) {
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		}
		return dm;
	}

	/**
	 * 宿主应用的版本名
	 */
	public static String getVersionName(Context context) {
		String versionName = "1.0.0";
		try {
			// Falls back to "1.0.0" only when the package lookup throws NameNotFoundException.
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
