/*
 * Handles responses whose only meaning is success or failure. The body is URL-decoded and parsed
 * as JSON, and status 200 sends onSuccess a BaseResponse carrying just that status. Any other
 * status reports the error field. Invalid JSON or a missing status or error field reports
 * ERROR_CODE_2002.
 */
package cn.cw.anzhi.net;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.util.ErrorCodes;
import cn.cw.anzhi.util.StringUtils;

/**
 * DESC: 简单响应处理
 *
 */

public class SimpleResponseHandler implements ResponseListener {

    private ResponseCallback callback;

    public SimpleResponseHandler(ResponseCallback detailCallback) {
        callback = detailCallback;
    }

    @Override
    public void onResponse(String ret, Object obj) {
        if (!StringUtils.isEmpty(ret)) {
            try {
                ret = URLDecoder.decode(ret, "UTF-8");
            } catch (Exception e) {
                // A decoding failure is only printed, and the undecoded text is parsed instead.
                e.printStackTrace();
            }
        }

        try {
            JSONObject jsonObj = new JSONObject(ret);
            int status = jsonObj.getInt("status");
            BaseResponse response = new BaseResponse();
            response.setStatus(status);
            if (200 == status) {
                callback.onSuccess(response);
            } else {
                response.setError(jsonObj.getInt("error"));
                callback.onError(response.getError(), "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError(ErrorCodes.ERROR_CODE_2002, e.getMessage());
        }
    }

    @Override
    public void onError(int errorCode, Exception e) {
        // Transport errors are forwarded with the exception's message in place of response text.
        callback.onError(errorCode, e.getMessage());
    }
}
