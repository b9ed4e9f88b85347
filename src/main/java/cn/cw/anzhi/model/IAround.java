/*
 * Holds an authorization result: open id, access token, lifetime, timestamp, plus state and error
 * fields. It travels in two forms. As text, toString writes four fields as &-joined key=value
 * pairs and the String constructor reads them back through parsePairs. As a Parcel, all seven
 * fields are written and read in one fixed order. The text form drops state, error and
 * errorDescription, so an object rebuilt from it has those null. Weibo reuses parsePairs for its
 * own text form.
 */
package cn.cw.anzhi.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.cw.anzhi.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 遇见授权结果, 由授权回调地址的参数得到
 */
public class IAround implements Parcelable {
    private String openId;
    private String accessToken;
    private long expiresIn; // 有效期(毫秒)
    private String state;
    private String error;
    private String errorDescription;
    private long timestamp; // 授权时间

    /**
     * Used by CREATOR, which then fills the fields directly.
     */
    public IAround() {
    }

    /** 解析由 toString 得到的串 */
    public IAround(String msg) {
        // Keys read here must match the names toString writes; a missing key leaves the String
        // field null, and the long fields go through StringUtils.parseLong.
        Map<String, String> pairs = parsePairs(msg);
        this.openId = pairs.get("openId");
        this.accessToken = pairs.get("accessToken");
        this.expiresIn = StringUtils.parseLong(pairs.get("expiresIn"));
        this.timestamp = StringUtils.parseLong(pairs.get("timestamp"));
    }

    /** 拆分 "&" 分隔的 key=value 串; 不是恰好一个 "=" 的项略过 */
    static Map<String, String> parsePairs(String msg) {
        Map<String, String> pairs = new HashMap<String, String>();
        // Empty input gives an empty map; a later duplicate key replaces the earlier one.
        if (!StringUtils.isEmpty(msg)) {
            for (String arr : msg.split("&")) {
                // "a=b" splits into two parts and is kept. "a=" gives one part, because split
                // drops trailing empty strings, and is skipped like "a=b=c", so values must hold
                // no "&" or "=".
                String[] temps = arr.split("=");
                if (temps.length == 2) {
                    pairs.put(temps[0], temps[1]);
                }
            }
        }
        return pairs;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUserId() {
        return getOpenId();
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpires() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "openId=" + openId + "&accessToken=" + accessToken + "&expiresIn=" + expiresIn + "&timestamp=" + timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes must stay in the order createFromParcel reads them; changing one side alone
        // shifts every later field.
        dest.writeString(openId);
        dest.writeString(accessToken);
        dest.writeLong(expiresIn);
        dest.writeString(state);
        dest.writeString(error);
        dest.writeString(errorDescription);
        dest.writeLong(timestamp);
    }

    public static final Parcelable.Creator<IAround> CREATOR = new Parcelable.Creator<IAround>() {
        @Override
        public IAround createFromParcel(Parcel source) {
            IAround iAround = new IAround();
            iAround.openId = source.readString();
            iAround.accessToken = source.readString();
            iAround.expiresIn = source.readLong();
            iAround.state = source.readString();
            iAround.error = source.readString();
            iAround.errorDescription = source.readString();
            iAround.timestamp = source.readLong();
            return iAround;
        }

        @Override
        public IAround[] newArray(int size) {
            return new IAround[size];
        }
    };
}
