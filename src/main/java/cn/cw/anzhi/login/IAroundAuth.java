/*
 * Provides the IAround authorisation address and fetches the user's profile. fetch is also used by
 * QQAuth and WeiboAuth: it sends a GET with the given query and parses the reply as JSON. It then
 * calls the LoginCallback once, with either the error field and error_description, or the JSON
 * object (or the caller's result object).
 */
package cn.cw.anzhi.login;

import android.content.Context;

import cn.cw.anzhi.model.IAround;
import cn.cw.anzhi.net.ResponseListener;
import cn.cw.anzhi.net2.GetRequester;
import cn.cw.anzhi.util.ErrorCodes;
import cn.cw.anzhi.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 遇见授权: 授权页面完成后回调到 http://www.iaround.com?openid=...&access_token=...&expires_in=...
 */
public class IAroundAuth {
	// 授权页面
	private static final String LOGIN_URL = "http://api.iaround.com/oauth/authorize?redirect_uri=http://www.iaround.com";
	// 个人信息
	private static final String USER_INFO_URL = "http://api.iaround.com/user/info";

	public static String getLoginUrl() {
		return LOGIN_URL;
	}

	/**
	 * 获取遇见个人信息。返回 error 不为0时失败(200006为授权失效), 否则把返回的数据交给 onSuccess。
	 */
	public static void fetchUserInfo(Context context, IAround iAround, LoginCallback callback) {
		// The query carries the openid and access token taken from the IAround object.
		fetch(context, USER_INFO_URL, "openid=" + iAround.getOpenId() + "&access_token=" + iAround.getAccessToken(),
				callback, null);
	}

	/**
	 * GET 请求第三方个人信息; result 不为 null 时成功交给 onSuccess 的是 result
	 */
	static void fetch(Context context, String url, String parameter, final LoginCallback callback, final Object result) {
		new GetRequester().request(context, url, null, parameter, new ResponseListener() {
			@Override
			public void onResponse(String ret, Object obj) {
				try {
					JSONObject jsonObj = new JSONObject(ret);
					// Any error value other than 0, for example 200006, goes to onFailure with
					// error_description as the message.
					int error = JsonUtil.getIntValue(jsonObj, "error");
					if (error != 0) {
						callback.onFailure(error, JsonUtil.getStringValue(jsonObj, "error_description"));
					} else {
						// A non-null result replaces the reply entirely, so such callers get no
						// data from the JSON.
						callback.onSuccess(result != null ? result : jsonObj);
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON is reported as ERROR_CODE_2002 with an empty
					// message.
					callback.onFailure(ErrorCodes.ERROR_CODE_2002, "");
				}
			}

			@Override
			public void onError(int errorCode, Exception e) {
				// Request errors keep the requester's code and get an empty message.
				callback.onFailure(errorCode, "");
			}
		}, "UTF-8", false);
	}
}
