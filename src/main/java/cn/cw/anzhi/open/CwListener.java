/*
 * Generic callback taking one untyped object; the shape of the stored pay listener.
 */
package cn.cw.anzhi.open;

public interface CwListener {
	public void callback(Object obj);
}
