/*
 * Sends one HTTP request through HttpURLConnection and returns the whole reply body as text, and
 * reads a remote file's size. request first refuses to run offline, then builds a query from the
 * encoded map plus the raw parameter string. It then chooses where the query goes: after the
 * address for GET or when an explicit body is given, otherwise as a form body. The connection is
 * always disconnected in finally.
 */
package cn.cw.anzhi.net2;

import android.accounts.NetworkErrorException;
import android.content.Context;

import cn.cw.anzhi.util.NetworkUtils;
import cn.cw.anzhi.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP请求
 */
public class HttpUtil {
	// 连接和读取的超时时间
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 25000;

	/**
	 * 发送请求并返回服务器数据。参数按 enc 编码为表单(key=value&...)，parameter 为已拼好的参数串，接在其后。
	 * GET 时参数放在地址后；POST 时参数为请求体，有 requestBody 时参数放在地址后、requestBody 为请求体。
	 * 没有加密实现，encryption 为 true 时也按明文发送。
	 */
	public static String request(Context context, String url, String method, Map<String, String> secretParams,
			String parameter, byte[] requestBody, String enc, boolean encryption)
			throws IOException, NetworkErrorException {
		// Checked before any connection is opened, so an offline device gets NetworkErrorException
		// rather than an IOException.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			throw new NetworkErrorException("网络不可用");
		}
		StringBuilder query = new StringBuilder();
		if (secretParams != null) {
			for (Map.Entry<String, String> entry : secretParams.entrySet()) {
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(entry.getKey(), enc)).append('=');
				// A null value still writes "key=" with nothing after it.
				if (entry.getValue() != null) {
					query.append(URLEncoder.encode(entry.getValue(), enc));
				}
			}
		}
		if (!StringUtils.isEmpty(parameter)) {
			// parameter is appended as given, not encoded, after an "&" only if the map produced
			// something.
			query.append(query.length() > 0 ? "&" : "").append(parameter);
		}
		boolean isGet = "GET".equalsIgnoreCase(method);
		// Example: GET with {a: "1"} and parameter "b=2", on an address that already holds "?",
		// becomes the address plus "&a=1&b=2". A POST with no requestBody leaves the address alone
		// and sends "a=1&b=2" as the body.
		if ((isGet || requestBody != null) && query.length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			if (isGet) {
				conn.setRequestMethod("GET");
			} else {
				byte[] body = requestBody;
				if (body == null) {
					body = query.toString().getBytes(enc);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + enc);
				} else {
					conn.setRequestProperty("Content-Type", "application/octet-stream");
				}
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				// The declared length must equal the bytes written; it does here because the whole
				// array is written once.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream os = conn.getOutputStream();
				os.write(body);
				os.close();
			}
			// For an error status HttpURLConnection throws IOException here, so only successful
			// replies reach the caller; the body is decoded with the same enc as the request.
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			is.close();
			return new String(out.toByteArray(), enc);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 远程文件的大小(Content-Length)，出错时为 -1
	 */
	public static long getFileSize(URL url) {
		// Requires HTTP_OK. Any other code, a missing Content-Length (parseLong of null throws) or
		// any other exception gives -1. The request uses the default GET, not HEAD.
		long size = -1;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				size = Long.parseLong(conn.getHeaderField("Content-Length"));
			}
		} catch (Exception e) {
			size = -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return size;
	}

	public static long getContentLength(URL url) {
		return getFileSize(url);
	}
}
