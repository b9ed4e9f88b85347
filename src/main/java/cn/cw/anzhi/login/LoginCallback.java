/*
 * Receives the result of a third-party profile request; IAroundAuth.fetch calls one of the two
 * methods per reply.
 */
package cn.cw.anzhi.login;

/**
 * 第三方账号获取个人信息的回调, 在请求线程中调用
 */
public interface LoginCallback {

	void onSuccess(Object data);

	void onFailure(int errorCode, String errorMsg);
}
