/*
 * Holds an integer application id and a URL string on top of the base response fields, through
 * plain getters and setters.
 */
package cn.cw.anzhi.model;

public class AppInfo extends BaseResponse {
    private int appId;
    private String url;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
