/*
 * Response model that adds one value, key, to BaseResponse.
 */
package cn.cw.anzhi.model;

/**
 * 激活返回的数据
 */
public class ActivationModel extends BaseResponse {
    private String key; // 激活码

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
