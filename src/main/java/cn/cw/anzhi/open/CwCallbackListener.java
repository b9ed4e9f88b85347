/*
 * Single-method callback taking an int status, such as a CwErrorCode value from initSDK.
 */
package cn.cw.anzhi.open;

public interface CwCallbackListener {
	public void callback(int code);
}
