/*
 * Thin wrappers over android.util.Log, one per log level, that pass the tag and message through
 * unchanged.
 */
package cn.cw.anzhi.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {
	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
