/*
 * Turns an activation-code response into an ActivationModel for the caller's ResponseCallback. The
 * body is URL-decoded and parsed as JSON. Status 200 yields the key from content, which is also
 * saved encrypted in AppPrefs before onSuccess. Any other status reports the error field, and a
 * body that is not valid JSON or lacks status or error reports ERROR_CODE_2002.
 */
package cn.cw.anzhi.net;

import android.content.Context;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import cn.cw.anzhi.model.ActivationModel;
import cn.cw.anzhi.util.AppPrefs;
import cn.cw.anzhi.util.ErrorCodes;
import cn.cw.anzhi.util.JsonUtil;
import cn.cw.anzhi.util.StringUtils;

/**
 * DESC: 激活码响应处理.
 *
 */

public class ActivationHandler implements ResponseListener {

    private ResponseCallback callback;
    private Context context;

    public ActivationHandler(Context context, ResponseCallback detailCallback) {
        this.context = context;
        this.callback = detailCallback;
    }

    @Override
    public void onResponse(String ret, Object obj) {
        if (!StringUtils.isEmpty(ret)) {
            try {
                // If decoding throws, the raw text is parsed as it is.
                ret = URLDecoder.decode(ret, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            JSONObject jsonObj = new JSONObject(ret);
            int status = jsonObj.getInt("status");
            ActivationModel activation = new ActivationModel();
            activation.setStatus(status);
            if (200 == status) {
                activation.setKey(JsonUtil.getStringValue(jsonObj, "content"));
                // Without a context the key is still delivered but not persisted.
                if (context != null) {  //保存激活码
                    AppPrefs.getInstance(context).putEncryptedString("activation", activation.getKey());
                }
                callback.onSuccess(activation);
            } else {
                activation.setError(jsonObj.getInt("error"));
                callback.onError(activation.getError(), "");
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
