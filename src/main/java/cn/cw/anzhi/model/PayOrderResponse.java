/*
 * Carries the data a client needs to start a payment: target URL and request method, order number,
 * signing key, extra parameter string, merchant id and result callback. All members are plain
 * accessors apart from toString, so nothing is validated or derived.
 */
package cn.cw.anzhi.model;

public class PayOrderResponse extends BaseResponse {
    private String url; // 支付地址
    private String method; // 请求方式
    private String orderNum; // 订单号
    private String signKey; // 签名密钥
    private String parameter; // 附加参数
    private String payPartner; // 支付商户号
    private String callback; // 支付结果回调

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getOrderNum() {
        return orderNum;
    }

    /**
     * The parameter name is lower case but it writes orderNum; setSignKey below does the same for
     * signKey.
     */
    public void setOrderNum(String ordernum) {
        this.orderNum = ordernum;
    }

    public String getSignKey() {
        return signKey;
    }

    public void setSignKey(String signkey) {
        this.signKey = signkey;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public String getPayPartner() {
        return payPartner;
    }

    public void setPayPartner(String payPartner) {
        this.payPartner = payPartner;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    @Override
    public String toString() {
        // Labels itself ResponsePay, uses the lower-case labels ordernum and signkey, includes the
        // signing key, and leaves out callback.
        return "ResponsePay [url=" + url + ", method=" + method + ", ordernum=" + orderNum + ", signkey=" + signKey
                + ", parameter=" + parameter + ", payPartner=" + payPartner + "]";
    }

}
