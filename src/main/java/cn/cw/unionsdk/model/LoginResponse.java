/*
 * Holds the outcome of a login check: an openid, a timestamp and a sign, on top of what
 * BaseResponse carries, with plain accessors and no validation.
 */
package cn.cw.unionsdk.model;

/**
 * 登录验证结果
 */
public class LoginResponse extends BaseResponse {

    private String openid;

    private long timestamp;

    private String sign;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
