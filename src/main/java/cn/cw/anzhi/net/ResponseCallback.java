/*
 * Receives the parsed result of a request, or its error code and message.
 */
package cn.cw.anzhi.net;

import cn.cw.anzhi.model.BaseResponse;

public interface ResponseCallback {

    /**
     * <p>描述:处理响应成功</p>
     */
    void onSuccess(BaseResponse detail);

    /**
     * <p>描述:处理响应失败</p>
     */
    void onError(int errorCode, String errorMsg);
}
