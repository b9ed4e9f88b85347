/*
 * Turns the reply of an account login request into a LoginInfo and hands it to the
 * ResponseCallback. onResponse URL-decodes the body, parses it as JSON and branches on the status
 * field. Status 200 fills a new LoginInfo, records the user id in AppPrefs, marks the login type
 * and saves the account through SessionStore before calling onSuccess. Any other status reports
 * the server's error field through onError, and transport failures are passed on with the
 * exception's message.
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

public class AccountLoginHandler implements ResponseListener {

	private Context context;
	private ResponseCallback callback;

	public AccountLoginHandler(Context context, ResponseCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onResponse(String ret, Object obj) {
		if (!StringUtils.isEmpty(ret)) {
			try {
				// If decoding throws, the body is kept as received and parsing goes on with it.
				ret = URLDecoder.decode(ret, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// An empty body or a missing status field throws JSONException, which is reported
			// below as ERROR_CODE_2002.
			JSONObject jsonObj = new JSONObject(ret);
			int status = jsonObj.getInt("status");

			LoginInfo login = new LoginInfo();
			login.setStatus(status);
			if (200 == status) {
				login.setUserId(JsonUtil.getLongValue(jsonObj, "userid"));
				login.setAppServer(JsonUtil.getStringValue(jsonObj, "appserver"));
				login.setAppPort(JsonUtil.getIntValue(jsonObj, "appport"));
				login.setSessionId(JsonUtil.getStringValue(jsonObj, "sessionid"));
				login.setBandPhoneFlag(JsonUtil.getIntValue(jsonObj, "bandphoneflag") == 1);
				login.setIconUrl(JsonUtil.getStringValue(jsonObj, "iconurl"));
				login.setPhone(JsonUtil.getStringValue(jsonObj, "phone"));
				login.setOpenid(JsonUtil.getStringValue(jsonObj, "openid"));
				login.setTimestamp(JsonUtil.getLongValue(jsonObj, "timestamp"));
				login.setSign(JsonUtil.getStringValue(jsonObj, "sign"));
				
				if(context != null) {
					AppPrefs.getInstance(context).putLong("user_id",
							login.getUserId());
				}
				
				// The type is set before saving, so the stored account carries it.
				login.setLoginType(LoginInfo.LoginType.chuangwan);
				SessionStore.saveAccount(context, login);
				
				callback.onSuccess(login);
			}else{
				login.setError(jsonObj.getInt("error"));
				// Only the numeric code reaches the caller; the message is always empty here.
				callback.onError(login.getErrorCode(),"");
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
