/*
 * Receives a payment result: an object on success, or a code and message.
 */
package cn.cw.anzhi.pay;

public interface PayCallback {

	void onSuccess(Object object);
	
	void onError(int errorCode, String message);
}
