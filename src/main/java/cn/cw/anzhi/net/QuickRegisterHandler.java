/*
 * Handles the reply of a quick registration, in which the server returns a new account's username
 * and password. On status 200 it fills a QuickRegisterResponse and stores the user id and
 * encrypted username in AppPrefs. When allowed, it also stores the encrypted password. It then
 * clears the bind-phone tip flag and calls onSuccess. Other statuses report the server error code,
 * and unparsable bodies report ERROR_CODE_2002.
 */
package cn.cw.anzhi.net;

import android.content.Context;

import cn.cw.anzhi.model.QuickRegisterResponse;
import cn.cw.anzhi.util.AppPrefs;
import cn.cw.anzhi.util.ErrorCodes;
import cn.cw.anzhi.util.JsonUtil;
import cn.cw.anzhi.util.StringUtils;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickRegisterHandler implements ResponseListener {

	private Context context;
	private ResponseCallback callback;

	public QuickRegisterHandler(Context context, ResponseCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onResponse(String ret, Object obj) {
		if (!StringUtils.isEmpty(ret)) {
			try {
				ret = URLDecoder.decode(ret, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			JSONObject jsonObj = new JSONObject(ret);
			int status = jsonObj.getInt("status");
			
			QuickRegisterResponse quickRegister = new QuickRegisterResponse();
			quickRegister.setStatus(status);
			if (200 == status) {
				quickRegister.setUserId(JsonUtil.getLongValue(jsonObj, "userid"));
				quickRegister.setUsername(JsonUtil.getStringValue(jsonObj, "username"));
				quickRegister.setPassword(JsonUtil.getStringValue(jsonObj, "password"));
				quickRegister.setAppServer(JsonUtil.getStringValue(jsonObj, "appserver"));
				quickRegister.setAppPort(JsonUtil.getIntValue(jsonObj, "appport"));
				quickRegister.setSessionId(JsonUtil.getStringValue(jsonObj, "sessionid"));
				// Any nonzero bandphoneflag counts as bound here, whereas the login handlers
				// accept only exactly 1.
				quickRegister.setBandPhoneFlag(JsonUtil.getIntValue(jsonObj, "bandphoneflag") != 0);
				quickRegister.setIconUrl(JsonUtil.getStringValue(jsonObj, "iconurl"));
				quickRegister.setOpenid(JsonUtil.getStringValue(jsonObj, "openid"));
				quickRegister.setTimestamp(JsonUtil.getLongValue(jsonObj, "timestamp"));
				quickRegister.setSign(JsonUtil.getStringValue(jsonObj, "sign"));
				
				// Without a context nothing is persisted, but onSuccess still fires with the
				// parsed values.
				if(context != null) {
					AppPrefs.getInstance(context).putLong("user_id",
							quickRegister.getUserId());
					AppPrefs.getInstance(context).putEncryptedString("username",
							quickRegister.getUsername());
					// isSave defaults to true, so the password is stored unless that flag was
					// saved as false.
					if (AppPrefs.getInstance(context).getBoolean("isSave", true)) {
						AppPrefs.getInstance(context).putEncryptedString("password",
								quickRegister.getPassword());
					}
					
					// Set to false for every successful registration, whatever bandphoneflag
					// holds.
					AppPrefs.getInstance(context).putBoolean("tip_bind_phone",
							false);
				}
				
				callback.onSuccess(quickRegister);
			}else{
				quickRegister.setError(jsonObj.getInt("error"));
				callback.onError(quickRegister.getErrorCode(),"");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError(ErrorCodes.ERROR_CODE_2002, e.getMessage());
		}
	}

	@Override
	public void onError(int errorCode, Exception e) {
		callback.onError(errorCode, e.getMessage());
	}
}
