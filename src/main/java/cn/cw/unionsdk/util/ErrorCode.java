/*
 * Maps numeric error codes to user-facing messages. A static SparseArray is filled once when the
 * class loads, and getTip looks codes up in it.
 */
package cn.cw.unionsdk.util;

import android.util.SparseArray;

public class ErrorCode {
	/**
	 * The success and failure status codes have no entry in tipMap, so getTip returns the fallback
	 * text for them.
	 */
	public static final int STATUS_SUCCESS_CODE = 200;
	public static final int STATUS_FAIL_CODE = -100;
	public static final int ERROR_SERVER_BUSY = 1000;//服务器繁忙
	public static final int ERROR_EXIST_USERNAME = 1001; //账号已存在
	public static final int ERROR_INPUT = 1002;//账号或密码错误
	public static final int ERROR_ORIGINAL_PWD = 1003;//原始密码错误
	public static final int ERROR_PHONE_CODE = 1004;//动态验证码错误
	public static final int ERROR_UNBIND_PHONE = 1005;//未绑定手机
	public static final int ERROR_SEND_PHONE = 1006;//验证码发送至手机失败
	public static final int ERROR_REQUEST_ALIPAY = 1007;//支付请求失败
	public static final int ERROR_PAY_CHANNEL = 1008;//支付通道不可用
	public static final int ERROR_USER_LOGIN = 1009;//帐号未登录
	public static final int ERROR_PHONE_CORRECT_FGT = 1010;//与绑定的手机号码不符
	public static final int ERROR_PHONE_CORRECT_UNBIND = 1011;//解绑手机时与绑定的手机号码不符
	public static final int ERROR_APPID_OAUTH = 1012;//授权失败
	public static final int ERROR_UNBIND_OVERTIME = 1013;//解绑时间小于24小时
	public static final int ERROR_UPLOAD_AVATAR = 1014;//上传头像失败
	public static final int ERROR_NETWORK_DISCONNECT = 2000;//网络不可用
	public static final int ERROR_SERVER = 2001;//网络请求失败
	public static final int ERROR_JSON_PARSE = 2002;//json解析错误
	private static SparseArray<String> tipMap = new SparseArray<String>();
	static{
		tipMap.put(ERROR_SERVER_BUSY, "服务器繁忙.");
		tipMap.put(ERROR_EXIST_USERNAME, "账号已存在.");
		tipMap.put(ERROR_INPUT, "账号或密码错误.");
		tipMap.put(ERROR_ORIGINAL_PWD, "原始密码错误.");
		tipMap.put(ERROR_PHONE_CODE, "动态验证码错误.");
		tipMap.put(ERROR_UNBIND_PHONE, "账号未绑定手机.");
		tipMap.put(ERROR_SEND_PHONE, "验证码发送至手机失败.");
		// This message contains a %1$s placeholder. getTip returns it unformatted, so the caller
		// must fill it, for example with String.format.
		tipMap.put(ERROR_REQUEST_ALIPAY, "%1$s请求失败.");
		tipMap.put(ERROR_PAY_CHANNEL, "该支付通道当前不可用.");
		tipMap.put(ERROR_USER_LOGIN, "账号未登录.");
		tipMap.put(ERROR_PHONE_CORRECT_FGT, "与绑定的手机号码不符.");
		tipMap.put(ERROR_PHONE_CORRECT_UNBIND, "解绑手机时与绑定的手机号码不符.");
		tipMap.put(ERROR_APPID_OAUTH, "授权失败.");
		tipMap.put(ERROR_UNBIND_OVERTIME, "该号码解绑未超过24小时.");
		tipMap.put(ERROR_UPLOAD_AVATAR, "上传头像失败.");
		tipMap.put(ERROR_NETWORK_DISCONNECT, "网络不可用,请检查网络.");
		tipMap.put(ERROR_SERVER, "网络请求失败.");
		tipMap.put(ERROR_JSON_PARSE, "数据有误.");
	}
	
	public static String getTip(int errorCode){
		// Any code not put above returns the fallback string instead of null.
		return tipMap.get(errorCode,"未知错误.");
	}
}
