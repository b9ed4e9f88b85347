/*
 * Works like GetRequester but also hands a request body to HttpUtil. Each call starts its own
 * thread, so concurrent calls finish in no fixed order, and the outcome reaches the
 * ResponseListener on that thread.
 */
package cn.cw.anzhi.net2;

import android.accounts.NetworkErrorException;
import android.content.Context;

import cn.cw.anzhi.net.ResponseListener;
import cn.cw.anzhi.util.ErrorCodes;
import cn.cw.anzhi.util.StringUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

public class PostRequester {

	public void request(final Context context, final String url, final Map<String, String> secretParams,
			final String parameter, final byte[] requestBody, final ResponseListener listener, final String enc, final boolean encryption) {
		// Defaults to POST with a null state; the body may be null, as both pay launchers pass it.
		request(context, url, secretParams, parameter, requestBody, "POST", listener, null, enc, encryption);
	}

	public void request(final Context context, final String url, final Map<String, String> secretParams,
			final String parameter, final byte[] requestBody, final String httpMethod, final ResponseListener listener,
			final Object state, final String enc, final boolean encryption) {

		new Thread() {
			@Override
			public void run() {
				try {
					String resp = HttpUtil.request(context, url, httpMethod,
							secretParams, parameter, requestBody, enc, encryption);
					// An empty body maps to ERROR_CODE_1000, I/O failures map to ERROR_SERVER and
					// NetworkErrorException maps to ERROR_CODE_2000.
					if (StringUtils.isEmpty(resp)) {
						listener.onError(ErrorCodes.ERROR_CODE_1000,
								new NullPointerException("服务器没有返回数据."));
					} else {
						listener.onResponse(resp, state);
					}
				} catch (FileNotFoundException e) {
					listener.onError(ErrorCodes.ERROR_SERVER, e);
				} catch (IOException e) {
					listener.onError(ErrorCodes.ERROR_SERVER, e);
				} catch (NetworkErrorException e) {
					listener.onError(ErrorCodes.ERROR_CODE_2000, e);
				}
			}
		}.start();

	}
}
