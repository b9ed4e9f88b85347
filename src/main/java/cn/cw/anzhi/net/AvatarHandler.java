/*
 * Parses the reply of an avatar request into an Avatar carrying its url, path and file name, and
 * reports it to the ResponseCallback. The body is URL-decoded, parsed as JSON and checked for
 * status 200. Other statuses forward the server error code, and malformed JSON is reported as
 * ERROR_CODE_2002.
 */
package cn.cw.anzhi.net;

import cn.cw.anzhi.model.Avatar;
import cn.cw.anzhi.util.ErrorCodes;
import cn.cw.anzhi.util.JsonUtil;
import cn.cw.anzhi.util.StringUtils;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AvatarHandler implements ResponseListener {

	private ResponseCallback callback;

	public AvatarHandler(ResponseCallback callback) {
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
			// A missing status field throws JSONException, so it ends in the ERROR_CODE_2002 path
			// rather than the error branch.
			int status = jsonObj.getInt("status");
			
			Avatar queryAvatar = new Avatar();
			queryAvatar.setStatus(status);
			if (200 == status) {
				queryAvatar.setUrl(JsonUtil.getStringValue(jsonObj, "url"));
				queryAvatar.setPath(JsonUtil.getStringValue(jsonObj, "path"));
				queryAvatar.setFileName(JsonUtil.getStringValue(jsonObj, "filename"));
				callback.onSuccess(queryAvatar);
			}else{
				queryAvatar.setError(jsonObj.getInt("error"));
				callback.onError(queryAvatar.getErrorCode(),"");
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
