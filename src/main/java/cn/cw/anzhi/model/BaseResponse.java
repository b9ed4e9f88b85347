/*
 * Status and error code shared by server replies. getErrorCode is only another name for getError
 * and reads the same field; both ints are 0 until a setter runs.
 */
package cn.cw.anzhi.model;

/**
 * 服务器返回数据的基类: status 为 200 表示成功, 否则 error 为错误码
 */
public class BaseResponse {
    private int status; // 状态
    private int error; // 错误码

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getErrorCode() {
        return getError();
    }
}
