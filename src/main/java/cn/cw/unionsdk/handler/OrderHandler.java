/*
 * Parses an order-creation reply. The body is URL-decoded and parsed as JSON. A success status
 * yields an OrderInfo holding only the order number; any other status reports the server's "error"
 * code. Malformed JSON maps to ERROR_JSON_PARSE, and transport failures forward their code and
 * message.
 */
package cn.cw.unionsdk.handler;

import android.content.Context;

import cn.cw.unionsdk.model.OrderInfo;
import cn.cw.unionsdk.util.ErrorCode;
import cn.cw.unionsdk.util.JsonUtil;
import cn.cw.unionsdk.util.StringUtil;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import cn.cw.unionsdk.net.HttpListener;

public class OrderHandler implements HttpListener {

	Context context;
	private ResultCallback callback;

	public OrderHandler(Context context, ResultCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onComplete(String ret, Object o) {
		if (!StringUtil.isEmpty(ret)) {
			try {
				ret = URLDecoder.decode(ret, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			JSONObject jsonObj = new JSONObject(ret);
			int status = jsonObj.getInt("status");
			OrderInfo order = new OrderInfo();
			order.setStatus(status);
			if (ErrorCode.STATUS_SUCCESS_CODE == status) {
				// ordernum is the only field read from a successful reply; status is already set
				// above.
				order.setOrdernum(JsonUtil.getString(jsonObj,
						"ordernum"));
				callback.onSuccess(order);
			} else {
				// A missing "error" field throws here and is reported as ERROR_JSON_PARSE.
				int error = jsonObj.getInt("error");
				order.setError(error);
				callback.onFail(order.getError(), "");

			}

		} catch (JSONException e) {
			e.printStackTrace();
			callback.onFail(ErrorCode.ERROR_JSON_PARSE, e.getMessage());
		}
	}

	@Override
	public void onException(int errorCode, Exception ex) {
		callback.onFail(errorCode, ex.getMessage());
	}

}
