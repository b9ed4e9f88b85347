/*
 * Callback that receives either the response text with a caller object, or an error code with an
 * exception.
 */
package cn.cw.unionsdk.net;

/**
 * 请求兼听器
 */
public interface HttpListener {

	void onComplete(String result, Object object);
	void onException(int errorCode, Exception e);
}
