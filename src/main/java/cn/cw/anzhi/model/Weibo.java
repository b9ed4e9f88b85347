/*
 * Sina Weibo authorization result. Unlike QQ and IAround, its Parcel form is its text form:
 * writeToParcel writes the single string from toString, and createFromParcel rebuilds the object
 * through the String constructor, which parses that text with IAround.parsePairs. toString and the
 * constructor must use the same four key names, and a field added to one but not the other is lost
 * across a Parcel.
 */
package cn.cw.anzhi.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.cw.anzhi.util.StringUtils;

import java.util.Map;

/**
 * 新浪微博授权结果, 由授权回调地址的参数得到
 */
public class Weibo implements Parcelable {
    private String accessToken;
    private String uid;
    private long expiresIn; // 有效期(毫秒)
    private long timestamp; // 授权时间

    public Weibo() {
    }

    /** 解析由 toString 得到的串 */
    public Weibo(String msg) {
        // A value holding "&" or "=" breaks its pair apart, so that field reads back as missing.
        Map<String, String> pairs = IAround.parsePairs(msg);
        this.accessToken = pairs.get("accessToken");
        this.uid = pairs.get("uid");
        this.expiresIn = StringUtils.parseLong(pairs.get("expiresIn"));
        this.timestamp = StringUtils.parseLong(pairs.get("timestamp"));
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Example: token t, uid 42, expiresIn 3600 and timestamp 5 give
        // "accessToken=t&uid=42&expiresIn=3600&timestamp=5", the exact text the constructor
        // parses.
        return "accessToken=" + accessToken + "&uid=" + uid + "&expiresIn=" + expiresIn + "&timestamp=" + timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toString());
    }

    public static final Parcelable.Creator<Weibo> CREATOR = new Parcelable.Creator<Weibo>() {
        @Override
        public Weibo createFromParcel(Parcel source) {
            return new Weibo(source.readString());
        }

        @Override
        public Weibo[] newArray(int size) {
            return new Weibo[size];
        }
    };
}
