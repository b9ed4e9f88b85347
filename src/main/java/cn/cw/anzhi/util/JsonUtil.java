/*
 * Every value is read as text first and then parsed. A JSON number 12 reads as "12" and parses,
 * while 1.5 fails parseInt and gives 0, so a 0 cannot be told apart from a missing key.
 */
package cn.cw.anzhi.util;

import org.json.JSONObject;

/**
 * 取值时吞掉所有异常: 没有的键或无法解析的值得到 0 或 null
 */
public class JsonUtil {
	public static int getIntValue(JSONObject jsonObj, String key) {
		int temp = 0;
		try {
			temp = Integer.parseInt(jsonObj.getString(key));
		} catch (Exception e) {
		}
		return temp;
	}

	public static long getLongValue(JSONObject jsonObj, String key) {
		long temp = 0;
		try {
			temp = Long.parseLong(jsonObj.getString(key));
		} catch (Exception e) {
		}
		return temp;
	}

	public static String getStringValue(JSONObject jsonObj, String key) {
		String str = null;
		try {
			str = jsonObj.getString(key);
		} catch (Exception e) {
		}
		return str;
	}
}
