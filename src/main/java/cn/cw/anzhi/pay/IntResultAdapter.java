/*
 * Turns a response body into an integer for a PayCallback: "1" gives onSuccess(1), while "ok" or "
 * 1" fails Integer.parseInt and gives onError(0, message). Transport errors pass through with
 * their own code.
 */
package cn.cw.anzhi.pay;

import cn.cw.anzhi.net.ResponseListener;

public class IntResultAdapter implements ResponseListener {

	private PayCallback callback;

	public IntResultAdapter(PayCallback callBack) {
		this.callback = callBack;
	}

	@Override
	public void onResponse(String ret, Object obj) {
		try {
			int retInt = Integer.parseInt(ret);
			callback.onSuccess(Integer.valueOf(retInt));
		} catch (Exception e) {
			//输出应该是整数值，但结果并不是整数时
			callback.onError(0, e.getMessage());
		}
	}

	@Override
	public void onError(int errorCode, Exception ex) {
		callback.onError(errorCode, ex.getMessage());
	}
}
