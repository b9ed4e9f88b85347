/*
 * Parses the reply of a phone verification code request into a ValidateCodeResponse and reports it
 * to the ResponseCallback. Status 200 delivers the validatecode value through onSuccess. Other
 * statuses pass the server error code with an empty message, and unparsable bodies become
 * ERROR_CODE_2002.
 */
package cn.cw.anzhi.net;

import cn.cw.anzhi.model.ValidateCodeResponse;
import cn.cw.anzhi.util.ErrorCodes;
import cn.cw.anzhi.util.JsonUtil;
import cn.cw.anzhi.util.StringUtils;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneCodeHandler implements ResponseListener {

	private ResponseCallback callback;

	public PhoneCodeHandler(ResponseCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onResponse(String ret, Object obj) {
		if (!StringUtils.isEmpty(ret)) {
			try {
				ret = URLDecoder.decode(ret, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			JSONObject jsonObj = new JSONObject(ret);
			int status = jsonObj.getInt("status");
			
			ValidateCodeResponse phoneCode = new ValidateCodeResponse();
			phoneCode.setStatus(status);
			if (200 == status) {
				phoneCode.setValidateCode(JsonUtil.getStringValue(jsonObj, "validatecode"));
				callback.onSuccess(phoneCode);
			}else{
				// The error field is required here; if it is absent, getInt throws and the catch
				// reports ERROR_CODE_2002 instead.
				phoneCode.setError(jsonObj.getInt("error"));
				callback.onError(phoneCode.getErrorCode(),"");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError(ErrorCodes.ERROR_CODE_2002, e.getMessage());
		}
	}

	@Override
	public void onError(int errorCode, Exception e) {
		callback.onError(errorCode, e.getMessage());
	}
}
