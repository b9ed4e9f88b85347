/*
 * Single shared wrapper over one private SharedPreferences file. Strings are stored encoded by
 * TextCodec, while booleans, ints and longs are stored as they are. Each save commits at once, and
 * getString reverses the encoding, falling back to the default or to an empty string.
 */
package cn.cw.unionsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
	private static final String PREFERENCE_NAME = "unionsdk";
	
	public static final String appid = "appid";
	public static final String KEY_ACTIVATION = "activation";
	public static final String KEY_USER = "user";
	public static final String KEY_TEST="test";
	private static PreferenceStore instance = null;
	private SharedPreferences preferences;
	private PreferenceStore(Context context){
		preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}
	
	public static PreferenceStore getInstance(Context context){
		// Double-checked creation means only the first caller's context opens the file; contexts
		// passed on later calls are ignored.
		if(instance == null){
			synchronized (PreferenceStore.class) {
				if(instance == null)
					instance = new PreferenceStore(context);
			}
		}
		return instance;
	}
	
	public void saveString(String key,String value){
		// Null or empty values are stored without encoding, and getString then returns the default
		// or an empty string for them.
		if(!StringUtil.isEmpty(value)){
			value = String.valueOf(TextCodec.encode(value.getBytes()));
		}
		// commit writes synchronously before returning; its boolean result is ignored.
		preferences.edit().putString(key, value).commit();
	}
	
	/**
	 * Only the first optional default is used. With no default, missing or empty values come back
	 * as an empty string.
	 */
	public String getString(String key, String ...defValue){
		String value;
		if(defValue.length > 0){
			value = preferences.getString(key, defValue[0]);
			// A stored value equal to the default is returned as the default without being
			// decoded.
			if(!StringUtil.isEmpty(value)&&!value.equals(defValue[0])){
				try {
					value = new String(TextCodec.decode(value.toCharArray()),"UTF-8");
				} catch (Exception e) {
					// If decoding fails, the default is returned instead of the stored text.
					value = defValue[0];
				}
			}else{
				value = defValue[0];
			}
			return value;
		}else{
			value = preferences.getString(key, "");
			if(StringUtil.isEmpty(value)){
				value = "";
			}else{
				// Without a default, a decode failure keeps the raw stored text as the result.
				try {
					value = new String(TextCodec.decode(value.toCharArray()),"UTF-8");
				} catch (Exception e) {}
			}
			return value;
		}
	}
	
	public void saveBoolean(String key,Boolean value){
		preferences.edit().putBoolean(key, value).commit();
	}
	
	/**
	 * The boolean, int and long getters use their first extra argument as the default, and
	 * otherwise false, 0 or 0L.
	 */
	public Boolean getBoolean(String key,Boolean ...defValue){
		if(defValue.length > 0){
			return preferences.getBoolean(key, defValue[0]);
		}else{
			return preferences.getBoolean(key, false);
		}
	}
	public void saveInteger(String key,Integer value){
		preferences.edit().putInt(key, value).commit();
	}
	
	public Integer getInteger(String key,Integer ...defValue){
		if(defValue.length > 0){
			return preferences.getInt(key, defValue[0]);
		}else{
			return preferences.getInt(key, 0);
		}
	}
	public void saveLong(String key,Long value){
		preferences.edit().putLong(key, value).commit();
	}
	public Long getLong(String key,Long ...defValue){
		if(defValue.length > 0){
			return preferences.getLong(key, defValue[0]);
		}else{
			return preferences.getLong(key, 0L);
		}
	}
	
	public boolean hasKey(String key){
		return preferences.contains(key);
	}
}
