/*
 * QQ authorization result, passed between components as a Parcelable. Its fields are filled
 * through setters, and the open id setter is named setOpenid. key and expiresIn have setters but
 * no getters here. writeToParcel and createFromParcel move the four fields in one fixed order:
 * openId, accessToken, key, expiresIn.
 */
package cn.cw.anzhi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * QQ授权结果, 由回调地址#后的参数得到
 */
public class QQ implements Parcelable {
    private String openId;
    private String accessToken;
    private String key;
    private long expiresIn; // 有效期

    public String getOpenId() {
        return openId;
    }

    public void setOpenid(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    @Override
    public String toString() {
        // 不含登录凭证
        return "QQ [openId=" + openId + ", expiresIn=" + expiresIn + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the read order in createFromParcel; adding a field on one side only shifts
        // every later value.
        dest.writeString(openId);
        dest.writeString(accessToken);
        dest.writeString(key);
        dest.writeLong(expiresIn);
    }

    public static final Parcelable.Creator<QQ> CREATOR = new Parcelable.Creator<QQ>() {
        @Override
        public QQ createFromParcel(Parcel source) {
            // Fields are assigned directly, which the creator can do because it sits inside the
            // class.
            QQ qq = new QQ();
            qq.openId = source.readString();
            qq.accessToken = source.readString();
            qq.key = source.readString();
            qq.expiresIn = source.readLong();
            return qq;
        }

        @Override
        public QQ[] newArray(int size) {
            return new QQ[size];
        }
    };
}
