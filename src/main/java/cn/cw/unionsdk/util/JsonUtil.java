/*
 * Reads a JSONObject field as an int, long or String and swallows every exception. A missing key,
 * a null object or non-numeric text gives 0 or null.
 */
package cn.cw.unionsdk.util;

import org.json.JSONObject;

public class JsonUtil {
	public static int getInt(JSONObject jsonObj,String key){
		int temp = 0;
		try{
			temp = Integer.parseInt(jsonObj.getString(key));
		}catch (Exception e) {}
		return temp;
	}
	public static long getLong(JSONObject jsonObj,String key){
		long temp = 0;
		try{
			temp = Long.parseLong(jsonObj.getString(key));
		}catch (Exception e) {}
		return temp;
	}
	public static String getString(JSONObject jsonObj,String key){
		String str = null;
		try{
			str = jsonObj.getString(key);
		}catch (Exception e) {}
		return str;
	}
}
