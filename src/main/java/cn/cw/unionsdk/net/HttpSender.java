/*
 * Runs HTTP requests through HttpClient.openUrl, one new thread per call, and reports the outcome
 * to an HttpListener. An empty response counts as a failure. I/O and network exceptions are mapped
 * to ErrorCode values. post is a shortcut for request with method "POST" and no custom object.
 */
package cn.cw.unionsdk.net;

import android.accounts.NetworkErrorException;
import android.content.Context;

import cn.cw.unionsdk.util.ErrorCode;
import cn.cw.unionsdk.util.StringUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

/**
 * http post get 请求工具类
 */
public class HttpSender {

	/**
	 * post 异步发送请求
	 * 
	 * @param context
	 *            上下文
	 * @param url
	 *            地址
	 * @param params
	 *            请求参数
	 * @param data
	 *            上传数据
	 * @param listener
	 *            请求结果兼听
	 */
	public void post(Context context, String url, Map<String, String> params, String postParam, byte[] data,
			HttpListener listener, String enc, boolean isEnc) {

		// customObj is passed as null, so onComplete always receives null as its object for POST
		// calls.
		request(context, url, params,postParam, data, "POST", listener, null, enc, isEnc);
	}

	/**
	 * 在新线程中执行
	 * 
	 * @param context
	 *            上下文
	 * @param url
	 *            地址
	 * @param params
	 *            请求参数
	 * @param httpMethod
	 *            访问方式
	 * @param listener
	 *            请求结果 回调
	 * @param customObj
	 *            定制对象,回调会返回这个对象
	 */
	public void request(final Context context, final String url, final Map<String, String> params,final String data, final byte[] bytes,
			final String httpMethod, final HttpListener listener, final Object customObj, final String enc, final boolean isEnc) {
		// The listener is called on this background thread, not the main thread. A listener that
		// updates views has to hand the work over to the UI thread itself.
		new Thread() {
			@Override
			public void run() {
				try {
					String resp = HttpClient.openUrl(context, url, httpMethod, params,data,bytes,enc,isEnc);
					// An empty response is reported as ERROR_SERVER_BUSY, with a
					// NullPointerException carrying the message.
					if (StringUtil.isEmpty(resp)) {
						listener.onException(
								ErrorCode.ERROR_SERVER_BUSY,
								new NullPointerException("服务器没有返回数据."));
					} else {
						listener.onComplete(resp, customObj);
					}
				} catch (FileNotFoundException e) {
					// FileNotFoundException is a subclass of IOException, and both map to
					// ERROR_SERVER. Runtime exceptions are not caught here, so the listener is not
					// called for them.
					listener.onException(ErrorCode.ERROR_SERVER, e);
				} catch (IOException e) {
					listener.onException(ErrorCode.ERROR_SERVER, e);
				} catch (NetworkErrorException e) {
					// A network-disconnect exception is reported with its own code, separate from
					// server errors.
					listener.onException(ErrorCode.ERROR_NETWORK_DISCONNECT, e);
				}
			}
		}.start();
	}
}
