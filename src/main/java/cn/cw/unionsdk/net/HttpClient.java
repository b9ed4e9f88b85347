/*
 * Sends form parameters over HttpURLConnection and returns the reply as text, and separately asks
 * a URL for its Content-Length. openUrl first checks that the device has a connected network, then
 * encodes the non-null parameters, then either posts them as the body or appends them as a query
 * string. Both paths use the GlobalConfig timeouts and always disconnect when done.
 */
package cn.cw.unionsdk.net;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.cw.unionsdk.util.GlobalConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * http 连接
 */
public class HttpClient {

	/**
	 * 以表单方式发送参数(按enc编码), 返回服务器的应答文本
	 *
	 * @throws NetworkErrorException 没有可用的网络
	 */
	public static String openUrl(Context context, String url, String method, Map<String, String> params, String data,
			byte[] bytes, String enc, boolean isEnc) throws IOException, NetworkErrorException {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Fails before any connection is opened when there is no active network or it is not
		// connected, so callers get NetworkErrorException here rather than an IOException.
		if (info == null || !info.isConnected()) {
			throw new NetworkErrorException("网络不可用");
		}
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Entries with a null value are skipped, and & goes only between pairs; with UTF-8,
			// {a=1, b=null, c=x y} encodes as a=1&c=x+y. params itself must be non-null.
			if (entry.getValue() != null) {
				form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), enc)).append('=')
						.append(URLEncoder.encode(entry.getValue(), enc));
			}
		}
		boolean post = "POST".equalsIgnoreCase(method);
		// Any method other than POST (case ignored) is sent as a GET with the form on the URL; an
		// empty form still leaves a trailing ?.
		HttpURLConnection conn = (HttpURLConnection) new URL(post ? url : url + "?" + form).openConnection();
		conn.setConnectTimeout(GlobalConfig.connect_timeout);
		conn.setReadTimeout(GlobalConfig.read_timeout);
		try {
			if (post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + enc);
				OutputStream out = conn.getOutputStream();
				// The body is encoded with the same enc that the Content-Type header names, so the
				// server decodes it with the matching charset.
				out.write(form.toString().getBytes(enc));
				out.close();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) != -1;) {
				result.write(buffer, 0, n);
			}
			in.close();
			// The whole reply is buffered in memory before being decoded with enc.
			return result.toString(enc);
		} finally {
			// Runs whether the request succeeded or threw, so the connection is always released.
			conn.disconnect();
		}
	}

	/**
	 * 取网络文件的大小, 失败时返回-1
	 */
	public static long getFileSizeAtURL(URL url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(GlobalConfig.connect_timeout);
			conn.setReadTimeout(GlobalConfig.read_timeout);
			try {
				String length = conn.getHeaderField("Content-Length");
				// A status other than 200, a missing header or any failure, including a malformed
				// number, all give -1.
				return conn.getResponseCode() == HttpURLConnection.HTTP_OK && length != null ? Long.parseLong(length) : -1;
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			return -1;
		}
	}
}
