/*
 * Handlers report a parsed response to onSuccess, or an error code and message to onFail.
 */
package cn.cw.unionsdk.handler;

import cn.cw.unionsdk.model.BaseResponse;

public interface ResultCallback {
	public void onSuccess(final BaseResponse baseResponse);

	public void onFail(final int errorCode, final String msg);

}
