/*
 * Status and error code of a server reply; both are 0 until their setters run, so 200 must be set
 * explicitly.
 */
package cn.cw.unionsdk.model;

/**
 * 服务器返回的状态和错误码
 */
public class BaseResponse {

    // 状态, 200为成功
    private int status;

    // 错误码
    private int error;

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
}
