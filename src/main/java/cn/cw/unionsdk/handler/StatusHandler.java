/*
 * Handles replies that carry only a status. The reply is URL-decoded and parsed as JSON. On
 * success, onSuccess receives a BaseResponse with just the status. Otherwise the "error" code is
 * sent to onFail with an empty message, and JSON or network failures pass their own codes.
 */
package cn.cw.unionsdk.handler;

import android.content.Context;

import cn.cw.unionsdk.model.BaseResponse;
import cn.cw.unionsdk.util.ErrorCode;
import cn.cw.unionsdk.util.StringUtil;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import cn.cw.unionsdk.net.HttpListener;

public class StatusHandler implements HttpListener {

	Context context;
	private ResultCallback callback;

	public StatusHandler(Context context, ResultCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onComplete(String result, Object o) {
		if (!StringUtil.isEmpty(result)) {
			try {
				result = URLDecoder.decode(result, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			JSONObject jsonObj = new JSONObject(result);
			int status = jsonObj.getInt("status");
			BaseResponse response = new BaseResponse();
			response.setStatus(status);
			// No other fields are read on success, so the response holds only the status.
			if (ErrorCode.STATUS_SUCCESS_CODE == status) {
				callback.onSuccess(response);
			} else {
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
