/*
 * Models the result of a login, built either empty or by parsing an ampersand-separated key=value
 * string whose recognised keys map one-to-one onto fields. The parsing constructor and toString
 * use the same key names, except that toString also writes loginType, which the parser never
 * reads, so a round trip resets it to none. String values are taken verbatim with no decoding, and
 * numeric fields go through Java's parse methods, whose exceptions are not caught here.
 */
package cn.cw.anzhi.model;

import cn.cw.anzhi.util.StringUtils;

/**
 * 登录返回的数据
 * 
 */
public class LoginInfo extends BaseResponse {

    /**
     * Login providers; none is both the field default and the fallback for unknown names.
     */
    public static enum LoginType {
        none, chuangwan, iaround, qq, weibo;

        /**
         * Enum valueOf is case sensitive and throws on null or on an unmatched name; both are
         * swallowed, so "QQ" or null yields none rather than an exception.
         */
        public static LoginType fromName(String name) {
            try {
                return LoginType.valueOf(name);
            } catch (Exception e) {
            }
            return none;
        }
    };

    private LoginType loginType = LoginType.none; // 默认为空
    private long userId; // 用户ID
    private String username; // 用户名

    private String appServer; // 游戏服务器地址
    private int appPort; // 游戏服务器端口

    private String sessionId; // 用户session id
    private boolean bandPhoneFlag; // 是否绑定手机
    private String openid; // 对应第三方应用的openid

    private String iconUrl; // 用户头像地址
    private String phone; // 用户手机号码
    private String nickName; // 用户昵称

    private long timestamp; // 服务器时间
    private String sign; // 签名

    public LoginInfo() {
        super();
    }

    /** 解析由 "&" 分隔的 key=value 登录串 */
    public LoginInfo(String msg) {
        // Runs the no-argument constructor first, so when StringUtils.isEmpty reports msg empty
        // the object keeps its defaults: loginType none, numbers 0, flag false, strings null.
        this();
        if (!StringUtils.isEmpty(msg)) {
            String[] arrs = msg.split("&");
            String[] temps;

            // Pairs are applied left to right, so a repeated key keeps its last value, and
            // unrecognised keys are ignored. Example: "userId=12&appPort=8080&x" gives userId 12
            // and appPort 8080, and x is skipped.
            for (String arr : arrs) {
                // A pair splits at its first "=", so "sign=ab=c" is stored as "ab=c" and
                // "sign=abc=" as "abc=". A pair without "=" is skipped.
                temps = arr.split("=", 2);
                if (temps.length == 2) {
                    if ("userId".equals(temps[0])) {
                        // A non-numeric value such as "userId=abc" throws NumberFormatException
                        // out of the constructor, so one bad pair aborts the whole parse; the same
                        // applies to appPort and timestamp.
                        this.userId = Long.parseLong(temps[1]);
                    } else if ("username".equals(temps[0])) {
                        this.username = temps[1];
                    } else if ("appServer".equals(temps[0])) {
                        this.appServer = temps[1];
                    } else if ("appPort".equals(temps[0])) {
                        this.appPort = Integer.parseInt(temps[1]);
                    } else if ("sessionId".equals(temps[0])) {
                        this.sessionId = temps[1];
                    } else if ("bandPhoneFlag".equals(temps[0])) {
                        // Boolean.parseBoolean yields true only for "true" in any letter case; any
                        // other text, including "1", yields false.
                        this.bandPhoneFlag = Boolean.parseBoolean(temps[1]);
                    } else if ("openid".equals(temps[0])) {
                        this.openid = temps[1];
                    } else if ("iconUrl".equals(temps[0])) {
                        this.iconUrl = temps[1];
                    } else if ("phone".equals(temps[0])) {
                        this.phone = temps[1];
                    } else if ("nickName".equals(temps[0])) {
                        this.nickName = temps[1];
                    } else if ("timestamp".equals(temps[0])) {
                        this.timestamp = Long.parseLong(temps[1]);
                    } else if ("sign".equals(temps[0])) {
                        this.sign = temps[1];
                    }
                }
            }
        }


    }

    public long getUserId() {
        return userId;
    }

    /**
     * Alias for getUserId.
     */
    public long getUid() { return getUserId(); }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAppServer() {
        return appServer;
    }

    public void setAppServer(String appServer) {
        this.appServer = appServer;
    }

    public int getAppPort() {
        return appPort;
    }

    public void setAppPort(int appPort) {
        this.appPort = appPort;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Alias for getSessionId.
     */
    public String getToken() { return getSessionId(); }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public boolean isBandPhoneFlag() {
        return bandPhoneFlag;
    }

    public void setBandPhoneFlag(boolean bandPhoneFlag) {
        this.bandPhoneFlag = bandPhoneFlag;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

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

    @Override
    public String toString() {
        // Writes the parser's key layout plus loginType; null strings print as the text "null",
        // which parsing would store as that literal string rather than as null.
        return "userId=" + userId + "&username=" + username + "&appServer=" + appServer + "&appPort=" + appPort + "&sessionId=" + sessionId + "&bandPhoneFlag=" + bandPhoneFlag + "&openid=" + openid + "&loginType=" + loginType + "&iconUrl=" + iconUrl + "&phone=" + phone + "&nickName=" + nickName + "&timestamp=" + timestamp + "&sign="+ sign;
    }

}
