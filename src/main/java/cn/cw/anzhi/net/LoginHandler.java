/*
 * Handles the reply of a login that updates the account already held by SessionStore. On status
 * 200 it loads the stored LoginInfo and overwrites its server, session and identity fields from
 * the JSON. It then records the user id in AppPrefs and passes that same object to onSuccess.
 * Other statuses send the raw error field to onError. Unlike AccountLoginHandler, it does not save
 * the account back or set the login type.
 */
package cn.cw.anzhi.net;

import android.content.Context;

import cn.cw.anzhi.api.SessionStore;
import cn.cw.anzhi.model.LoginInfo;
import cn.cw.anzhi.util.AppPrefs;
import cn.cw.anzhi.util.ErrorCodes;
import cn.cw.anzhi.util.JsonUtil;
import cn.cw.anzhi.util.StringUtils;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHandler implements ResponseListener {

	private Context context;
	private ResponseCallback callback;

	public LoginHandler(Context context, ResponseCallback callback) {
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
			
			if (200 == status) {
				// Fields not set below, such as icon url and phone, keep the values already stored
				// with the account.
				LoginInfo login = SessionStore.getAccount(context);
				login.setStatus(status);
				login.setUserId(JsonUtil.getLongValue(jsonObj, "userid"));
				login.setAppServer(JsonUtil.getStringValue(jsonObj, "appserver"));
				login.setAppPort(JsonUtil.getIntValue(jsonObj, "appport"));
				login.setSessionId(JsonUtil.getStringValue(jsonObj, "sessionid"));
				login.setBandPhoneFlag(JsonUtil.getIntValue(jsonObj, "bandphoneflag") == 1);
				login.setOpenid(JsonUtil.getStringValue(jsonObj, "openid"));
				login.setTimestamp(JsonUtil.getLongValue(jsonObj, "timestamp"));
				login.setSign(JsonUtil.getStringValue(jsonObj, "sign"));
				
				if(context != null) {
					AppPrefs.getInstance(context).putLong("user_id",
							login.getUserId());
				}
				
				callback.onSuccess(login);
			}else{
				// No response object is built on failure; if error is absent, JSONException leads
				// to ERROR_CODE_2002 instead.
				callback.onError(jsonObj.getInt("error"),"");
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
