/*
 * Parses a newline-separated key=value reply into a PayResponse and hands it to the PayCallback.
 * If the body is empty or has an unknown key, it reports code 0 with an empty message instead.
 */
package cn.cw.anzhi.pay;

import cn.cw.anzhi.net.ResponseListener;
import cn.cw.anzhi.util.StringUtils;

/**
 * 处理sdk支付接口的返回结果。
 *
 */
public class PayResponseParser implements ResponseListener {

	private PayCallback callback;

	public PayResponseParser(PayCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onResponse(String ret, Object obj) {
		if (StringUtils.isEmpty(ret)) {
			callback.onError(0, "");
		} else {
			PayResponse submitRet = new PayResponse();
			String[] params = ret.split("\n");
			if (params == null || params.length == 0) {
				callback.onError(0, "");
				return;
			}
			for (int i = 0; i < params.length; i++) {
				// Splits at the first '=', so values may hold '=': "hmac=ab=c" gives key hmac and
				// value ab=c. A line with no '=', such as a blank one, is skipped.
				int j = params[i].indexOf("=");
				if (j < 0)
					continue;

				String key = params[i].substring(0, j);
				String valuse = params[i].substring(j + 1);
				if (key.equals("r0_Cmd")) {
					submitRet.setCmd(valuse);
				} else if (key.equals("r1_Code")) {
					submitRet.setCode(valuse);
				} else if (key.equals("r6_Order")) {
					submitRet.setOrder(valuse);
				} else if (key.equals("rq_ReturnMsg")) {
					submitRet.setReturnMsg(valuse);
				} else if (key.equals("hmac")) {
					submitRet.setHmac(valuse);
				} else {
					//接口中出现不明的字段
					callback.onError(0, "");
					return;
				}
			}

			callback.onSuccess(submitRet);
		}
	}

	@Override
	public void onError(int errorCode, Exception e) {
		callback.onError(errorCode, e.getMessage());
	}
}
