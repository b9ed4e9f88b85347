/*
 * Turns the activation-code server reply into a ResultCallback result. The body is URL-decoded and
 * parsed as JSON. On the success status, the "content" value is saved under the "activation"
 * preference key and onSuccess receives a BaseResponse carrying only the status. Any other status
 * reports the server's "error" code with an empty message, and network failures pass their code
 * and exception message straight through.
 */
package cn.cw.unionsdk.handler;

import android.content.Context;

import cn.cw.unionsdk.model.BaseResponse;
import cn.cw.unionsdk.util.ErrorCode;
import cn.cw.unionsdk.util.JsonUtil;
import cn.cw.unionsdk.util.PreferenceStore;
import cn.cw.unionsdk.util.StringUtil;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import cn.cw.unionsdk.net.HttpListener;

/**
 * 激活码请求类
 */
public class ActivationHandler implements HttpListener {

	private ResultCallback callback;
	private Context context;

	public ActivationHandler(Context context, ResultCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onComplete(String ret, Object o) {
		if (!StringUtil.isEmpty(ret)) {
			try {
				// If decoding fails, the raw text is parsed as it is. An empty body skips decoding
				// and then fails JSON parsing, which gives ERROR_JSON_PARSE.
				ret = URLDecoder.decode(ret, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			JSONObject jsonObj = new JSONObject(ret);
			int status = jsonObj.getInt("status");
			BaseResponse response = new BaseResponse();
			response.setStatus(status);
			if (ErrorCode.STATUS_SUCCESS_CODE == status) {
				String activation = JsonUtil.getString(jsonObj, "content");
				if (!StringUtil.isEmpty(activation)) {
					PreferenceStore.getInstance(context).saveString(
							"activation", activation);
				} else {
					// A missing or empty content still writes an empty string, so the key is
					// written on every successful reply.
					PreferenceStore.getInstance(context).saveString(
							"activation", "");
				}
				callback.onSuccess(response);
			} else {
				// If "error" is absent, getInt throws and the caller gets ERROR_JSON_PARSE instead
				// of a server code.
				int error = jsonObj.getInt("error");
				response.setError(error);
				callback.onFail(response.getError(), "");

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
