/*
 * Converts an order-creation response into a PayOrderResponse for the caller's ResponseCallback.
 * Unlike the other handlers here, it parses the body as JSON without URL-decoding it first, and
 * decodes only the url and parameter fields. On status 200 it collects url, method, order number,
 * sign key, parameter, partner type and an optional callback URL. Other statuses report the error
 * field, and invalid or incomplete JSON reports ERROR_CODE_2002.
 */
package cn.cw.anzhi.net;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import cn.cw.anzhi.model.PayOrderResponse;
import cn.cw.anzhi.util.ErrorCodes;
import cn.cw.anzhi.util.JsonUtil;
import cn.cw.anzhi.util.StringUtils;

/**
 * DESC: 支付返回处理
 *
 */

public class PayHandler implements ResponseListener {

    private ResponseCallback callback;

    public PayHandler(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String ret, Object obj) {
        // The raw body goes straight to the parser, so a URL-encoded body fails here and is
        // reported as ERROR_CODE_2002.
        try {
            JSONObject jsonObj = new JSONObject(ret);
            int status = jsonObj.getInt("status");
            PayOrderResponse responsePay = new PayOrderResponse();
            responsePay.setStatus(status);
            if (200 == status) {
                String url = JsonUtil.getStringValue(jsonObj, "url");
                // An empty url is kept without decoding; if decoding throws, the still-encoded
                // value is used.
                if (!StringUtils.isEmpty(url)){
                    try {
                        url = URLDecoder.decode(url, "UTF-8");
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                responsePay.setUrl(url);
                responsePay.setMethod(JsonUtil.getStringValue(jsonObj, "method"));
                responsePay.setOrderNum(JsonUtil.getStringValue(jsonObj, "ordernum"));
                responsePay.setSignKey(JsonUtil.getStringValue(jsonObj, "signkey"));
                try {
                    // parameter is always decoded. If it is missing or decoding fails, it stays
                    // unset.
                    responsePay.setParameter(URLDecoder.decode(JsonUtil.getStringValue(jsonObj, "parameter"), "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                responsePay.setPayPartner(JsonUtil.getStringValue(jsonObj, "typeid"));
                // Without a callbackurl key the callback field is never set.
                if (jsonObj.has("callbackurl")) {
                    responsePay.setCallback(JsonUtil.getStringValue(jsonObj, "callbackurl"));
                }
                callback.onSuccess(responsePay);
            } else {
                responsePay.setError(jsonObj.getInt("error"));
                callback.onError(responsePay.getError(), "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError(ErrorCodes.ERROR_CODE_2002, e.getMessage());
        }
    }

    @Override
    public void onError(int errorCode, Exception e) {
        // Only the exception's message is passed on.
        callback.onError(errorCode, e.getMessage());
    }
}
