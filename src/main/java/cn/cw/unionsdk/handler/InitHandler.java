/*
 * Parses the init reply into an InitConfig and reports it through ResultCallback. After
 * URL-decoding and JSON parsing, a success status fills in the update fields (url, updateurl,
 * updateflag, tipinfo) and the payment fields (callbackurl, merid, unionappid, unionappkey, rate).
 * The returned url is then registered as the address for three protocol ids, and only after that
 * does onSuccess run. Other statuses report the "error" value, and a malformed body reports
 * ERROR_JSON_PARSE.
 */
package cn.cw.unionsdk.handler;

import android.content.Context;

import cn.cw.unionsdk.model.InitConfig;
import cn.cw.unionsdk.download.ProtocolUrls;
import cn.cw.unionsdk.util.ErrorCode;
import cn.cw.unionsdk.util.JsonUtil;
import cn.cw.unionsdk.util.StringUtil;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import cn.cw.unionsdk.net.HttpListener;

public class InitHandler implements HttpListener {

	Context context;
	// 回调
	private ResultCallback callback;

	public InitHandler(Context context, ResultCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onComplete(String ret, Object o) {
		if (!StringUtil.isEmpty(ret)) {
			try {
				// A decoding failure leaves ret undecoded, so parsing is still attempted on the
				// raw text.
				ret = URLDecoder.decode(ret, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			JSONObject jsonObj = new JSONObject(ret);
			int status = jsonObj.getInt("status");
			InitConfig init = new InitConfig();
			init.setStatus(status);
			if (ErrorCode.STATUS_SUCCESS_CODE == status) {
				String content = JsonUtil
						.getString(jsonObj, "content");
				init.setContent(content);

				// 强更/更新url
				init.setUrl(JsonUtil.getString(jsonObj, "url"));
				init.setUpdateUrl(JsonUtil.getString(jsonObj,
						"updateurl"));
				init.setUpdateFlag(JsonUtil.getInt(jsonObj,
						"updateflag"));
				init.setTipinfo(JsonUtil.getString(jsonObj, "tipinfo"));

				// 回调url/商户id/appid/appkey/比例
				init.setCallbackUrl(JsonUtil.getString(jsonObj,
						"callbackurl"));
				init.setMerid(JsonUtil.getString(jsonObj, "merid"));
				init.setUnionAppId(JsonUtil.getString(jsonObj,
						"unionappid"));
				init.setUnionAppKey(JsonUtil.getString(jsonObj,
						"unionappkey"));
				init.setRate(JsonUtil.getInt(jsonObj, "rate"));

				// Runs before onSuccess, so listeners reacting to a successful init already see
				// the updated protocol URLs.
				applyProtocolUrls(init);
				callback.onSuccess(init);
			} else {
				// A reply without "error" throws here and is reported as ERROR_JSON_PARSE.
				int error = jsonObj.getInt("error");
				init.setError(error);
				callback.onFail(init.getError(), "");
			}

		} catch (JSONException e) {
			e.printStackTrace();
			callback.onFail(ErrorCode.ERROR_JSON_PARSE, e.getMessage());
		}
	}

	@Override
	public void onException(int errorCode, Exception ex) {
		callback.onFail(errorCode, ex.getMessage());
	}

	/**
	 * Maps the single url from the config to protocol ids 120032, 120033 and 120034; a null config
	 * changes nothing.
	 */
	public static void applyProtocolUrls(InitConfig init) {
		if (init != null) {
			ProtocolUrls.setProtocolUrl(120032,
					init.getUrl());
			ProtocolUrls.setProtocolUrl(120033,
					init.getUrl());
			ProtocolUrls.setProtocolUrl(120034,
					init.getUrl());
		}
	}
}
