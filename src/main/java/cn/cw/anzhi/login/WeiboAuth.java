/*
 * Provides the Weibo authorisation address, whose redirect target is the REDIRECT_URL that
 * WeiboActivity watches for, and fetches the profile. fetchUserInfo wraps the caller's callback: a
 * JSON success from IAroundAuth.fetch becomes a WeiboInfo holding the id and error fields, and
 * failures are passed on unchanged.
 */
package cn.cw.anzhi.login;

import android.content.Context;

import cn.cw.anzhi.model.Weibo;
import cn.cw.anzhi.util.JsonUtil;

import org.json.JSONObject;

/**
 * 新浪微博授权: 授权页面完成后回调到 REDIRECT_URL?access_token=...&expires_in=...&uid=...
 */
public class WeiboAuth {
	// 授权回调地址
	public static final String REDIRECT_URL = "http://api.weibo.com/oauth2/default.html";
	// 授权页面
	private static final String LOGIN_URL = "http://api.weibo.com/oauth2/authorize?response_type=token&redirect_uri=" + REDIRECT_URL;
	// 个人信息
	private static final String USER_INFO_URL = "http://api.weibo.com/users/show";

	public static String getLoginUrl() {
		return LOGIN_URL;
	}

	/**
	 * 获取微博个人信息, 交给 onSuccess 一个 WeiboInfo(返回的 id, 或失败时的 error)
	 */
	public static void fetchUserInfo(Context context, Weibo weibo, final LoginCallback callback) {
		IAroundAuth.fetch(context, USER_INFO_URL, "uid=" + weibo.getUid() + "&access_token=" + weibo.getAccessToken(),
				new LoginCallback() {
					@Override
					public void onSuccess(Object data) {
						// The cast holds because fetch is given a null result, so a success always
						// delivers the JSONObject.
						JSONObject jsonObj = (JSONObject) data;
						callback.onSuccess(new WeiboInfo(JsonUtil.getLongValue(jsonObj, "id"),
								JsonUtil.getStringValue(jsonObj, "error")));
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						callback.onFailure(errorCode, errorMsg);
					}
				}, null);
	}
}
