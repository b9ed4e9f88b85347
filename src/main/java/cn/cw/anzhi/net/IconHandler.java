/*
 * Handles an avatar response by URL-decoding it and parsing it as JSON. On status 200 the iconurl
 * value is written onto the account returned by SessionStore.getAccount, and onSuccess receives a
 * BaseResponse holding only the status. Other statuses report the error field, and unparseable or
 * incomplete JSON reports ERROR_CODE_2002.
 */
package cn.cw.anzhi.net;

import android.content.Context;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.api.SessionStore;
import cn.cw.anzhi.util.ErrorCodes;
import cn.cw.anzhi.util.JsonUtil;
import cn.cw.anzhi.util.StringUtils;

public class IconHandler implements ResponseListener {

    private ResponseCallback callback;
    private Context context;

    public IconHandler(Context cxt, ResponseCallback detailCallback) {
        callback = detailCallback;
        this.context = cxt;
    }

    @Override
    public void onResponse(String ret, Object obj) {
        // An empty body skips decoding and goes straight to parsing.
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
            BaseResponse response = new BaseResponse();
            response.setStatus(status);
            if (200 == status) {
                String iconurl = JsonUtil.getStringValue(jsonObj, "iconurl");
                // Callers get the new URL only through the stored account, since the response
                // object passed on holds just the status.
                SessionStore.getAccount(context).setIconUrl(iconurl);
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
        callback.onError(errorCode, e.getMessage());
    }
}
