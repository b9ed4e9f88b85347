/*
 * Runs one HTTP request per call on a new background thread through HttpUtil, and reports the
 * outcome to a ResponseListener from that thread. A non-empty body goes to onResponse with the
 * caller's state, and an empty body or an exception goes to onError with an ErrorCodes value.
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

public class GetRequester {

	public void request(final Context context, final String url, final Map<String, String> secretParams,
			final String parameter, final ResponseListener listener, final String enc, final boolean encryption) {
		// Defaults to GET with a null state, so onResponse receives null as its second argument.
		request(context, url, secretParams, parameter, "GET", listener, null, enc, encryption);
	}

	public void request(final Context context, final String url, final Map<String, String> secretParams,
			final String parameter, final String httpMethod, final ResponseListener listener,
			final Object state, final String enc, final boolean encryption) {
		
		new Thread() {
			@Override
			public void run() {
				try {
					String resp = HttpUtil.request(context, url, httpMethod,
							secretParams, parameter, null, enc, encryption);
					// An empty body counts as a failure and is reported as ERROR_CODE_1000.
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
