/*
 * Provides the QQ authorisation address and fetches the QQ profile through IAroundAuth.fetch using
 * the openid and access token. On success the caller gets a new, empty QQInfo instead of the
 * reply, so no profile fields reach it.
 */
package cn.cw.anzhi.login;

import android.content.Context;

import cn.cw.anzhi.model.QQ;

/**
 * QQ授权: 登录凭证在回调地址#后, 完成时转到 auth://tauth.qq.com/
 */
public class QQAuth {
	// 授权页面
	private static final String LOGIN_URL = "http://openapi.qzone.qq.com/oauth/authorize?response_type=token&redirect_uri=auth://tauth.qq.com/";
	// 个人信息
	private static final String USER_INFO_URL = "http://openapi.qzone.qq.com/user/get_user_info";

	public static String getLoginUrl() {
		return LOGIN_URL;
	}

	/**
	 * 获取QQ个人信息, 成功时交给 onSuccess 一个 QQInfo
	 */
	public static void fetchUserInfo(Context context, QQ qq, LoginCallback callback) {
		IAroundAuth.fetch(context, USER_INFO_URL, "openid=" + qq.getOpenId() + "&access_token=" + qq.getAccessToken(),
				callback, new QQInfo());
	}
}
