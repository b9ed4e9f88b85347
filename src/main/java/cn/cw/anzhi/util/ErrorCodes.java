/*
 * Error-code constants and a table mapping codes to user messages. The table is keyed by literal
 * numbers, not by the constants, so a changed constant would no longer find its text.
 * PASSWORD_ERROR and WRONG_ACCOUNT_OR_PASSWORD are both 1002.
 */
package cn.cw.anzhi.util;

import android.util.SparseArray;

/**
 * 错误码及其提示信息
 */
public class ErrorCodes {
	public static final int ERROR_CODE_1000 = 1000;// 服务器繁忙
	public static final int ERROR_CODE_1002 = 1002;// 账号或密码错误
	public static final int PASSWORD_ERROR = ERROR_CODE_1002;
	public static final int WRONG_ACCOUNT_OR_PASSWORD = ERROR_CODE_1002;
	public static final int PAY_CHANNEL_ERROR = 1007;// 支付请求失败
	public static final int ERROR_CODE_1011 = 1011;// 解绑手机时与绑定的手机号码不符
	public static final int ERROR_CODE_1012 = 1012;// 授权失败
	public static final int ERROR_CODE_2000 = 2000;// 网络不可用
	public static final int ERROR_SERVER = 2001;// 网络请求失败
	public static final int ERROR_CODE_2002 = 2002;// json解析错误

	private static SparseArray<String> messages = new SparseArray<String>();
	static {
		// Filled once when the class loads. Codes 1001, 1003 to 1006, 1008 to 1010, 1013 and 1014
		// have messages but no constant here.
		messages.put(1000, "服务器繁忙.");
		messages.put(1001, "账号已存在.");
		messages.put(1002, "账号或密码错误.");
		messages.put(1003, "原始密码错误.");
		messages.put(1004, "动态验证码错误.");
		messages.put(1005, "账号未绑定手机.");
		messages.put(1006, "验证码发送至手机失败.");
		// 带 %1$s, 由调用者填入支付方式名称
		messages.put(1007, "%1$s请求失败.");
		messages.put(1008, "该支付通道当前不可用.");
		messages.put(1009, "账号未登录.");
		messages.put(1010, "与绑定的手机号码不符.");
		messages.put(1011, "解绑手机时与绑定的手机号码不符.");
		messages.put(1012, "授权失败.");
		messages.put(1013, "该号码解绑未超过24小时.");
		messages.put(1014, "上传头像失败.");
		messages.put(2000, "网络不可用,请检查网络.");
		messages.put(2001, "网络请求失败.");
		messages.put(2002, "数据有误.");
	}

	public static String getErrorMessage(int errorCode) {
		// Codes not in the table, such as 1015 or 0, get "未知错误.".
		return messages.get(errorCode, "未知错误.");
	}
}
