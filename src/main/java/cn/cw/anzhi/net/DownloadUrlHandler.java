/*
 * Parses a download-address response into an AppInfo for the caller's ResponseCallback. The body
 * is URL-decoded and parsed as JSON. Status 200 yields resourceurl as the URL, stamped with the
 * app id given at construction. Other statuses report the error field, and invalid or incomplete
 * JSON reports ERROR_CODE_2002.
 */
package cn.cw.anzhi.net;

import android.content.Context;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import cn.cw.anzhi.model.AppInfo;
import cn.cw.anzhi.util.ErrorCodes;
import cn.cw.anzhi.util.JsonUtil;
import cn.cw.anzhi.util.StringUtils;

public class DownloadUrlHandler implements ResponseListener {

    private ResponseCallback callback;
    private int appId;

    protected Context context;

    public DownloadUrlHandler(Context c, int aId, ResponseCallback detailCallback) {
        context = c;
        callback = detailCallback;
        appId = aId;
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
            AppInfo response = new AppInfo();
            response.setStatus(status);
            if (200 == status) {
                String downloadUrl = JsonUtil.getStringValue(jsonObj, "resourceurl");
                response.setUrl(downloadUrl);
                // The response carries no app id, so the id given to the constructor ties the URL
                // to its request.
                response.setAppId(appId);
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
        // Transport failures pass their code through along with the exception message.
        callback.onError(errorCode, e.getMessage());
    }
}
