/*
 * Builds login parameters and sends login POSTs through HttpUtil on one worker thread, reporting
 * to a ResponseListener with the same codes as GetRequester. With a single thread, requests run
 * one at a time in submission order. cancel stops the executor for good, so this instance cannot
 * send again afterward.
 */
package cn.cw.anzhi.net2;

import android.accounts.NetworkErrorException;
import android.content.Context;

import cn.cw.anzhi.model.LoginInfo;
import cn.cw.anzhi.net.ResponseListener;
import cn.cw.anzhi.util.AppPrefs;
import cn.cw.anzhi.util.Constants;
import cn.cw.anzhi.util.DeviceInfo;
import cn.cw.anzhi.util.ErrorCodes;
import cn.cw.anzhi.util.StringUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoginRequester {

	private ExecutorService executor = Executors.newFixedThreadPool(1);

	/**
	 * 创建登录参数
	 */
	public Map<String, String> buildLoginParams(Context context,
			String usrname, String pwd, String serverId) {
		// 保存登录方式
		AppPrefs.getInstance(context).putEncryptedString(
				"login_type", LoginInfo.LoginType.chuangwan.name());

		// Besides building the map, buildLoginParams stores the login type in AppPrefs, so calling
		// it changes saved state even if no request follows.
		Map<String, String> params = new HashMap<String, String>();
		// 登录参数

		// 公共参数
		params = addCommonParams(context, params);

		// None of the keys set from here on matches a common key, so no common value is
		// overwritten; username and password go in as given.
		params.put("protocol", String.valueOf(100003));
		// 设备代码
		params.put("devicecode", DeviceInfo.getAndroidId(context));
		params.put("username", usrname);
		params.put("password", pwd);
		params.put("appserverid", serverId);
		params.put("appid", Constants.APP_ID);
		params.put("userpoint", "1");
		params.put("iosflag", "0");
		return params;
	}

	/**
	 * Adds platform, language, SDK version, model, OS version and packet id to the given map in
	 * place and returns that same map.
	 */
	private static Map<String, String> addCommonParams(Context context,
			Map<String, String> params) {
		// 公共参数
		// 平台标识
		params.put("plat", DeviceInfo.getPlatformId());
		// 语言标识
		params.put("language", DeviceInfo.getCountryCode());
		// 版本标识
		params.put("sdkversionid", String.valueOf(2));
		// 设备型号
		params.put("model", DeviceInfo.getPhoneModel());
		// 系统版本
		params.put("sysversion", DeviceInfo.getOsVersion());
		// 包ID
		params.put("packetid", Constants.PACKET_ID);
		return params;
	}

	/**
	 * 发送登录请求
	 */
	public void request(final Context context, final String url, final Map<String, String> secretParams,
			final String parameter, final byte[] requestBody,
			final ResponseListener listener, final Object state, final String enc, final boolean encryption) {

		// Always POST, and each task waits behind any request still running on the one thread.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String resp = HttpUtil.request(context, url,
							"POST", secretParams, parameter,
							requestBody, enc, encryption);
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
		});
	}

	public void cancel() {
		// Tries to interrupt a running request and drops queued ones without telling their
		// listeners; any later request call throws RejectedExecutionException.
		executor.shutdownNow();
	}
}
