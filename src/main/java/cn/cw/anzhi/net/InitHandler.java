/*
 * Processes the SDK initialization response. The body is URL-decoded, parsed as JSON, and on
 * status 200 copied into an SdkConfig holding the encryption content, the pay, login, account and
 * download URLs, the rate, the currency and update details. It then stores the content encrypted
 * in AppPrefs, saves the config through SessionStore and fills UrlCache through cacheProtocolUrls.
 * Only after that does it call onSuccess, so the callback runs with the cached URLs in place.
 * Other statuses report the error field; invalid or incomplete JSON reports ERROR_CODE_2002.
 */
package cn.cw.anzhi.net;

import android.content.Context;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import cn.cw.anzhi.model.SdkConfig;
import cn.cw.anzhi.api.SessionStore;
import cn.cw.anzhi.util.AppPrefs;
import cn.cw.anzhi.util.Constants;
import cn.cw.anzhi.util.ErrorCodes;
import cn.cw.anzhi.util.JsonUtil;
import cn.cw.anzhi.util.StringUtils;
import cn.cw.anzhi.util.UrlCache;

public class InitHandler implements ResponseListener {

    private ResponseCallback callback;
    private Context context;

    public InitHandler(Context c, ResponseCallback detailCallback) {
        this.context = c;
        callback = detailCallback;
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
            SdkConfig init = new SdkConfig();
            init.setStatus(status);
            if (200 == status) {
                init.setContent(JsonUtil.getStringValue(jsonObj, "content"));
                init.setPayUrl(JsonUtil.getStringValue(jsonObj, "payurl"));
                init.setLoginUrl(JsonUtil.getStringValue(jsonObj, "loginurl"));
                init.setAccountUrl(JsonUtil.getStringValue(jsonObj, "accounturl"));
                init.setDownloadUrl(JsonUtil.getStringValue(jsonObj, "downloadurl"));
                // Any nonzero serverflag counts as true.
                init.setServerFlag(JsonUtil.getIntValue(jsonObj, "serverflag") != 0);
                // Rate falls back to 1 when the rate string cannot be parsed. For example, "0.5"
                // gives 0.5, but a missing or non-numeric value leaves 1.
                float rate = 1;
                try {
                    rate = Float.parseFloat(JsonUtil.getStringValue(jsonObj, "rate"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                init.setRate(rate);
                init.setCurrency(JsonUtil.getStringValue(jsonObj, "currency"));

                // The content is persisted only when a context exists; the config is still saved
                // and delivered otherwise.
                if (context != null) {
                    //保存加密码
                    AppPrefs.getInstance(context).putEncryptedString("encryption_code", init.getContent());
                }

                //更新SDK包
                init.setUpdateUrl(JsonUtil.getStringValue(jsonObj, "updateurl"));
                init.setUpdateFlag(JsonUtil.getIntValue(jsonObj, "updateflag"));
                init.setTipInfo(JsonUtil.getStringValue(jsonObj, "tipinfo"));
                //保存
                SessionStore.saveInitInfo(context, init);
                //按请求码记录返回的网址
                cacheProtocolUrls(init);
                callback.onSuccess(init);
            } else {
                init.setError(jsonObj.getInt("error"));
                callback.onError(init.getError(), "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError(ErrorCodes.ERROR_CODE_2002, e.getMessage());
        }
    }

    /**
     * Maps request codes to the base URL each request should use. Codes 100001 and 100020 always
     * get Constants.CURRENT_SERVER_URL, and the rest map to the login, download, pay or account
     * URL from init. With a null init only those two entries are written, and this method leaves
     * the entries for the other codes untouched.
     */
    public static void cacheProtocolUrls(SdkConfig init) {
        UrlCache.putUrl(100001, Constants.CURRENT_SERVER_URL);
        UrlCache.putUrl(100020, Constants.CURRENT_SERVER_URL);
        if (init != null) {
            UrlCache.putUrl(100002, init.getLoginUrl());
            UrlCache.putUrl(100003, init.getLoginUrl());
            UrlCache.putUrl(100004, init.getLoginUrl());
            UrlCache.putUrl(110005, init.getLoginUrl());
            UrlCache.putUrl(110006, init.getLoginUrl());
            UrlCache.putUrl(100008, init.getLoginUrl());
            UrlCache.putUrl(100013, init.getLoginUrl());
            UrlCache.putUrl(120029, init.getLoginUrl());
            UrlCache.putUrl(100007, init.getDownloadUrl());
            UrlCache.putUrl(100009, init.getDownloadUrl());
            UrlCache.putUrl(100011, init.getPayUrl());
            UrlCache.putUrl(100012, init.getPayUrl());
            UrlCache.putUrl(100017, init.getPayUrl());
            UrlCache.putUrl(110026, init.getPayUrl());
            UrlCache.putUrl(100014, init.getAccountUrl());
            UrlCache.putUrl(100015, init.getAccountUrl());
            UrlCache.putUrl(100016, init.getAccountUrl());
            UrlCache.putUrl(100018, init.getAccountUrl());
            UrlCache.putUrl(100019, init.getAccountUrl());
            UrlCache.putUrl(110023, init.getAccountUrl());
            UrlCache.putUrl(110025, init.getAccountUrl());
        }
    }

    @Override
    public void onError(int errorCode, Exception e) {
        // Network failures skip parsing, so AppPrefs, SessionStore and UrlCache are not touched.
        callback.onError(errorCode, e.getMessage());
    }
}
