/*
 * Single-method callback handed a CwLogin object; registered through setLoginListener.
 */
package cn.cw.anzhi.open;

/***
 * 用于接收账户信息
 *
 */
public interface CwLoginListener {
	public void callback(CwLogin cwLogin);
}
