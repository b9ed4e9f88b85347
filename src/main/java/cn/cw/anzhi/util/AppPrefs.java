/*
 * Process-wide wrapper around one private SharedPreferences file, reached through getInstance,
 * with key constants for stored login, session and setup data. Strings written with
 * putEncryptedString pass through Codec.encode, and getEncryptedString reverses them with
 * Codec.decode. The typed getters take an optional default as a vararg and use only its first
 * element. Every write uses commit, which stores the value synchronously before the put method
 * returns.
 */
package cn.cw.anzhi.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
	private SharedPreferences prefs;
	private static final String prefsName = "anzhi";
	public final static String keyActivation = "activation";
	public final static String keyUserId = "user_id";
	
	public final static String keyIsSave = "isSave";
	public final static String keyUsername = "username";
	public final static String keyPassword = "password";          
	public final static String keyAppserverId = "appserver_id"; 
	public final static String keySessionId = "session_id";
	public final static String keyPhoneBindCode = "phone_bind_code";
	public final static String keyPhonePwdCode = "phone_pwd_code";
	public final static String keyLoginIaround = "login_iaround";
	public final static String keyLoginWeibo = "login_weibo";
	public final static String keyAccountInfo = "account_info";
	public final static String keyInitInfo = "init_info";		//初始化信息
	public final static String keyTipBindPhone = "tip_bind_phone";
	public final static String keyLoginType = "login_type";
	public final static String keySaveRecmdPage = "save_recmd_page";
	
	public final static String keyEncryptionCode = "encryption_code";
	
	private static AppPrefs instance;
	
	
	private AppPrefs(Context ctx){
		prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}
	
	/**
	 * The first call's Context creates the instance. Every later Context passed in is ignored and
	 * the same object is returned.
	 */
	public static AppPrefs getInstance(Context ctx){
		if (instance == null){
			synchronized(AppPrefs.class){
				if (instance == null)
					instance = new AppPrefs(ctx);
			}
		}
		
		return (instance);
	}
	
	/**
	 * A null or empty value skips Codec and is stored as given. Any other value is stored as
	 * String.valueOf of Codec.encode applied to value.getBytes().
	 */
	public void putEncryptedString(String key, String value){
		if (!StringUtils.isEmpty(value)){
			value = String.valueOf(Codec.encode(value.getBytes()));
		}
		prefs.edit().putString(key, value).commit();
	}
	
	/**
	 * With a default: a missing value, an empty value or one equal to the default returns the
	 * default, and a decode failure also falls back to it. Without a default: a missing or empty
	 * value gives "", and a decode failure returns the raw stored string unchanged.
	 */
	public String getEncryptedString(String key, String... defValue){
		String value = "";
		if (defValue.length > 0){
			value = prefs.getString(key, defValue[0]);
			if (StringUtils.isEmpty(value) || value.equals(defValue[0])){
				value = defValue[0];
			}else{
				try{
					value = new String(Codec.decode(value.toCharArray()), "UTF-8");	
				}catch(Exception e){
					value = defValue[0];
				}
			}
			
		}else{
			value = prefs.getString(key, "");
			if (StringUtils.isEmpty(value))
				value = "";
			else{
				try{
					value = new String(Codec.decode(value.toCharArray()), "UTF-8");	
				}catch(Exception e){
				}
			}
		
		}
		return value;
	}

	/**
	 * As with putInt and putLong, value must not be null, because unboxing it throws
	 * NullPointerException.
	 */
	public void putBoolean(String key, Boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}
	
	/**
	 * With no default given, getBoolean falls back to false, and getInt and getLong fall back to
	 * 0.
	 */
	public Boolean getBoolean(String key, Boolean... defValue) {
		if (defValue.length > 0) {
			return prefs.getBoolean(key, defValue[0]);
		} else {
			return prefs.getBoolean(key, false);
		}
	}
	
	public void putInt(String key, Integer value) {
		prefs.edit().putInt(key, value).commit();
	}
	
	public Integer getInt(String key, Integer... defValue) {
		if (defValue.length > 0) {
			return prefs.getInt(key, defValue[0]);
		} else {
			return prefs.getInt(key, 0);
		}
	}
	
	public void putLong(String key, Long value) {
		prefs.edit().putLong(key, value).commit();
	}
	
	public Long getLong(String key, Long... defValue) {
		if (defValue.length > 0) {
			return prefs.getLong(key, defValue[0]);
		} else {
			return prefs.getLong(key, 0);
		}
	}

	/**
	 * Returns true for any stored key, including one whose stored string is empty.
	 */
	public boolean contains(String key){
		return prefs.contains(key);
	}
}
