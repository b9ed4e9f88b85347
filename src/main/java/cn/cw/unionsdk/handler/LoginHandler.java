/*
 * Parses the login reply into a LoginResponse. The body is URL-decoded and parsed as JSON. On the
 * success status, openid, timestamp and sign are copied in and passed to onSuccess. Otherwise the
 * server's "error" code goes to onFail with an empty message, and network or JSON failures are
 * reported with their own codes.
 */
package cn.cw.unionsdk.handler;

import android.content.Context;

import cn.cw.unionsdk.model.LoginResponse;
import cn.cw.unionsdk.util.ErrorCode;
import cn.cw.unionsdk.util.JsonUtil;
import cn.cw.unionsdk.util.StringUtil;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import cn.cw.unionsdk.net.HttpListener;

public class LoginHandler implements HttpListener {

	Context context;
	private ResultCallback callback;

	public LoginHandler(Context context, ResultCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onComplete(String ret, Object o) {
		if (!StringUtil.isEmpty(ret)) {
			try {
				ret = URLDecoder.decode(ret, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			JSONObject jsonObj = new JSONObject(ret);
			int status = jsonObj.getInt("status");
			LoginResponse login = new LoginResponse();
			login.setStatus(status);
			if (ErrorCode.STATUS_SUCCESS_CODE == status) {
				login.setOpenid(JsonUtil.getString(jsonObj,
						"openid"));
				// The timestamp is read as a long, not an int.
				login.setTimestamp(JsonUtil.getLong(jsonObj,
						"timestamp"));
				login.setSign(JsonUtil.getString(jsonObj,
						"sign"));
				callback.onSuccess(login);
			} else {
				// A missing "error" field makes getInt throw, and the failure becomes
				// ERROR_JSON_PARSE.
				int error = jsonObj.getInt("error");
				login.setError(error);
				callback.onFail(login.getError(), "");

			}

		} catch (JSONException e) {
			e.printStackTrace();
			callback.onFail(ErrorCode.ERROR_JSON_PARSE, e.getMessage());
		}
	}

	@Override
	public void onException(int errorCode, Exception ex) {
		callback.onFail(errorCode, ex.getMessage());
	}

}
