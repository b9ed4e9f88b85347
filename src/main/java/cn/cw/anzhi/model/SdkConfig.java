/*
 * Holds client configuration: addresses for login, payment, accounts and download statistics, an
 * exchange rate and currency, a server-selection flag, and update URL, type and tip text. It is
 * built empty or parsed from a tilde-separated key=value string, and toString writes the same
 * layout back. A few getters are aliases under other names that return the same fields.
 */
package cn.cw.anzhi.model;

import cn.cw.anzhi.util.StringUtils;

/**
 * SDK 配置数据，由 "~" 分隔的 key=value 串解析
 * 
 */
public class SdkConfig extends BaseResponse {

    private String downloadUrl; // 下载统计服务器地址

    private String content; // 配置服务器内容
    private String loginUrl; // 登录认证服务器地址
    private String payUrl; // 计费服务器地址


    private String accountUrl; // 账号服务器地址
    private float rate; // 汇率
    private String currency; // 货币

    private boolean serverFlag;// 是否游戏服务器选择
    private String updateUrl;// 更新地址
    private int updateFlag;// 更新标识
    private String tipInfo;// 升级提示信息

    public SdkConfig(String msg) {
        // Delegates to the no-argument constructor, so base setup runs before parsing; an empty
        // msg, as judged by StringUtils.isEmpty, leaves every field at its default, with rate 0.0
        // and updateFlag 0.
        this();
        if (!StringUtils.isEmpty(msg)) {
            String[] arrs = msg.split("~");
            String[] tempArrs;
            // Segments are applied in order, so a repeated key keeps its last value; keys are case
            // sensitive and mix lower case (loginurl, payurl) with camel case (serverFlag,
            // updateUrl).
            for (String arr : arrs) {
                tempArrs = arr.split("=");
                if (tempArrs.length == 2) {
                    if ("content".equals(tempArrs[0])) {
                        this.content = tempArrs[1];
                    } else if ("loginurl".equals(tempArrs[0])) {
                        this.loginUrl = tempArrs[1];
                    } else if ("payurl".equals(tempArrs[0])) {
                        this.payUrl = tempArrs[1];
                    } else if ("accounturl".equals(tempArrs[0])) {
                        this.accountUrl = tempArrs[1];
                    } else if ("downloadurl".equals(tempArrs[0])) {
                        this.downloadUrl = tempArrs[1];
                    } else if ("rate".equals(tempArrs[0])) {
                        // Float.parseFloat here and Integer.parseInt below throw
                        // NumberFormatException on malformed text, which escapes the constructor
                        // so no object is returned.
                        this.rate = Float.parseFloat(tempArrs[1]);
                    } else if ("currency".equals(tempArrs[0])) {
                        this.currency = tempArrs[1];
                    } else if ("serverFlag".equals(tempArrs[0])) {
                        // Only "true" in any letter case sets the flag; other values leave it
                        // false.
                        this.serverFlag = Boolean.parseBoolean(tempArrs[1]);
                    } else if ("updateUrl".equals(tempArrs[0])) {
                        this.updateUrl = tempArrs[1];
                    } else if ("updateFlag".equals(tempArrs[0])) {
                        this.updateFlag = Integer.parseInt(tempArrs[1]);
                    } else if ("tipinfo".equals(tempArrs[0])) {
                        this.tipInfo = tempArrs[1];
                    }
                }
            }
        }
    }

    public SdkConfig() {
        super();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payurl) {
        this.payUrl = payurl;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginurl) {
        this.loginUrl = loginurl;
    }

    public String getAccountUrl() {
        return accountUrl;
    }

    public void setAccountUrl(String accounturl) {
        this.accountUrl = accounturl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadurl) {
        this.downloadUrl = downloadurl;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Alias for getCurrency.
     */
    public String getCurrencyName() { return getCurrency(); }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public boolean isServerFlag() {
        return serverFlag;
    }

    /**
     * Alias for isServerFlag.
     */
    public boolean isServerSelectEnabled() { return isServerFlag(); }

    public void setServerFlag(boolean serverFlag) {
        this.serverFlag = serverFlag;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public int getUpdateFlag() {
        return updateFlag;
    }

    /**
     * Alias for getUpdateFlag.
     */
    public int getUpdateType() { return getUpdateFlag(); }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    public String getTipInfo() {
        return tipInfo;
    }

    public void setTipInfo(String tipinfo) {
        this.tipInfo = tipinfo;
    }

    @Override
    public String toString() {
        // Writes the same "~" layout; null fields print as the text "null".
        return "content=" + content + "~payurl=" + payUrl + "~loginurl=" + loginUrl + "~accounturl=" + accountUrl
                 + "~downloadurl=" + downloadUrl
                + "~rate=" + rate + "~currency=" + currency + "~serverFlag=" + serverFlag + "~updateUrl=" + updateUrl + "~updateFlag=" + updateFlag
                + "~tipinfo=" + tipInfo;
    }
    

}
