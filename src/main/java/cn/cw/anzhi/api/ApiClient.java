/*
 * Builds one form-parameter map per server call and hands it to PostRequester, together with a
 * response handler that parses the reply and reports to the caller's ResponseCallback. Each public
 * method sets the protocol number and its own fields. Many of them first call addCommonParams for
 * platform, language, SDK version, model, OS version and packet id. Most calls go through
 * sendRequest, which looks up the URL for the protocol number in UrlCache. activate and
 * reportAppVersion instead post unencrypted to the fixed init URL, and fetchDownloadUrl and
 * uploadAvatar post to a URL the caller supplies. activate and reportAppVersion also wipe the
 * stored account and config before sending, so calling either discards any current login.
 */
package cn.cw.anzhi.api;

import android.content.Context;

import cn.cw.anzhi.net2.PostRequester;
import cn.cw.anzhi.model.ActivationModel;
import cn.cw.anzhi.model.Avatar;
import cn.cw.anzhi.model.LoginInfo;
import cn.cw.anzhi.model.PayChannel;
import cn.cw.anzhi.model.ValidateCodeResponse;
import cn.cw.anzhi.net.AccountLoginHandler;
import cn.cw.anzhi.net.ActivationHandler;
import cn.cw.anzhi.net.AvatarHandler;
import cn.cw.anzhi.net.DownloadUrlHandler;
import cn.cw.anzhi.net.IconHandler;
import cn.cw.anzhi.net.InitHandler;
import cn.cw.anzhi.net.LoginHandler;
import cn.cw.anzhi.net.PayHandler;
import cn.cw.anzhi.net.PayRecordHandler;
import cn.cw.anzhi.net.PhoneCodeHandler;
import cn.cw.anzhi.net.ProductListHandler;
import cn.cw.anzhi.net.QuickRegisterHandler;
import cn.cw.anzhi.net.ResponseCallback;
import cn.cw.anzhi.net.ResponseListener;
import cn.cw.anzhi.net.ServerListHandler;
import cn.cw.anzhi.net.SimpleResponseHandler;
import cn.cw.anzhi.util.AppPrefs;
import cn.cw.anzhi.util.Constants;
import cn.cw.anzhi.util.DeviceInfo;
import cn.cw.anzhi.util.LogUtil;
import cn.cw.anzhi.util.StringUtils;
import cn.cw.anzhi.util.UrlCache;

import java.util.HashMap;
import java.util.Map;

public class ApiClient {
	protected static final String TAG = ApiClient.class.getSimpleName();

	/**
	 * Request parameter names used by the methods below; the server reads them by these exact
	 * keys. sendRequest reads the protocol back with the literal "protocol", so KEY_PROTOCOL must
	 * keep that value.
	 */
	public static final String KEY_PROTOCOL = "protocol";
	public static final String KEY_PLAT = "plat";
	public static final String KEY_LANGUAGE = "language";
	public static final String KEY_SDK_VERSION_ID = "sdkversionid";
	public static final String KEY_MODEL = "model";
	public static final String KEY_SYS_VERSION = "sysversion";
	public static final String KEY_DEVICE_CODE = "devicecode";
	public static final String KEY_IMEI = "imei";

	public static final String KEY_IMSI = "imsi";
	public static final String KEY_MAC = "mac";
	public static final String KEY_RESOLUTION = "resolution";
	public static final String KEY_PACKET_ID = "packetid";
	public static final String KEY_APP_ID = "appid";
	public static final String KEY_USER_ID = "userid";
	/**
	 * Every method that takes a sessionId argument sends it under this key.
	 */
	private final static String KEY_SESSION_ID = "sessionid";
	public final static String KEY_APP_SERVER_ID = "appserverid";
	public final static String ZERO = "0";

	/**
	 * Either answers at once from stored state or sends the activation request; the callback hears
	 * back through one of the two paths.
	 */
	public static void activate(final Context context, String sign,
			ResponseCallback responseCallback) {
		// A non-empty stored "activation" value decides whether a request is sent at all.
		String activation = AppPrefs.getInstance(context).getEncryptedString(
				"activation", new String[0]);
		// Runs before the activation check, so the cached config and the logged-in account are
		// dropped even when no request follows. saveInitInfo(null) also nulls the in-memory
		// config, which clear alone would keep.
		SessionStore.saveInitInfo(context, null);
		SessionStore.clear(context);
		if (!StringUtils.isEmpty(activation)) {
			// The callback gets an empty ActivationModel immediately, with no network call and no
			// handler involved.
			responseCallback.onSuccess(new ActivationModel());
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params = addCommonParams(context, params);
			params.put(KEY_PROTOCOL, String.valueOf(100001));
			params.put(KEY_APP_ID, Constants.APP_ID);
			params.put(KEY_DEVICE_CODE, DeviceInfo.getAndroidId(context));
			params.put(KEY_IMEI, DeviceInfo.getImei(context));
			params.put(KEY_IMSI, DeviceInfo.getImsi(context));
			params.put(KEY_MAC, DeviceInfo.getMacAddress(context));
			params.put(KEY_RESOLUTION, DeviceInfo.getScreenSize(context));
			params.put("sign", sign);
			// Bypasses sendRequest, so UrlCache is not consulted; the request goes to the init URL
			// with encryption off.
			ApiClient.sendRequestToUrl(context, Constants.INIT_URL,
					params, false, new ActivationHandler(context,
							responseCallback));
		}
	}

	/** 登陆请求 **/
	public static void register(final Context context,
			final String usrname, final String pwd,
			ResponseCallback responseCallback) {
		// Sends the username and password with device identifiers. appserverid and userpoint are
		// fixed to "0" and "1" here rather than taken from the caller. The reply goes to
		// AccountLoginHandler, the same handler loginWithServer uses.
		Map<String, String> params = new HashMap<String, String>();
		params = addCommonParams(context, params);
		params.put(KEY_PROTOCOL, String.valueOf(100002));
		params.put("username", usrname);
		params.put("password", pwd);
		params.put(KEY_DEVICE_CODE, DeviceInfo.getAndroidId(context));
		params.put(KEY_APP_SERVER_ID, "0");
		params.put("userpoint", "1");
		params.put(KEY_APP_ID, Constants.APP_ID);
		params.put(KEY_IMEI, DeviceInfo.getImei(context));
		params.put(KEY_IMSI, DeviceInfo.getImsi(context));
		params.put(KEY_MAC, DeviceInfo.getMacAddress(context));
		params.put(KEY_RESOLUTION, DeviceInfo.getScreenSize(context));
		// iosflag "0" is sent by register, by each login method and by reportAppVersion, but not
		// by quickRegister.
		params.put("iosflag", "0");
		ApiClient.sendRequest(context, params, new AccountLoginHandler(context,
				responseCallback));
	}

	public static void loginWithServer(final Context context,
			final String username, final String pwd, final String appserverid,
			final int loginPoint, ResponseCallback responseCallback) {
		// The login type is saved before the request is sent, so it is recorded even if the
		// request then fails. Each login method below does the same with its own type.
		AppPrefs.getInstance(context).putEncryptedString(
				"login_type", LoginInfo.LoginType.chuangwan.name());
		Map<String, String> params = new HashMap<String, String>();
		params = addCommonParams(context, params);
		params.put(KEY_PROTOCOL, String.valueOf(100003));
		// Unlike register, no IMEI, IMSI, MAC or resolution is added.
		params.put(KEY_DEVICE_CODE, DeviceInfo.getAndroidId(context));
		params.put("username", username);
		params.put("password", pwd);
		params.put(KEY_APP_SERVER_ID, appserverid);
		params.put(KEY_APP_ID, Constants.APP_ID);
		params.put("userpoint", String.valueOf(loginPoint));
		params.put("iosflag", "0");
		// AccountLoginHandler here, while the openid/token logins below use LoginHandler.
		ApiClient.sendRequest(context, params, new AccountLoginHandler(context,
				responseCallback));
	}

	/**
	 * openid and token take the place of username and password. The field set matches loginWithQq
	 * and loginWithWeibo, which differ only in protocol number, saved login type and the type of
	 * openId.
	 */
	public static void loginWithIaround(final Context context,
			final String openId, final String token, final String appserverid,
			final int loginPoint, ResponseCallback responseCallback) {
		AppPrefs.getInstance(context).putEncryptedString(
				"login_type", LoginInfo.LoginType.iaround.name());
		Map<String, String> params = new HashMap<String, String>();
		params = addCommonParams(context, params);
		params.put(KEY_PROTOCOL, String.valueOf(100004));
		params.put("openid", openId);
		params.put("token", token);
		params.put(KEY_DEVICE_CODE, DeviceInfo.getAndroidId(context));
		params.put(KEY_APP_SERVER_ID, appserverid);
		params.put("userpoint", String.valueOf(loginPoint));
		params.put(KEY_APP_ID, Constants.APP_ID);
		params.put(KEY_IMEI, DeviceInfo.getImei(context));
		params.put(KEY_IMSI, DeviceInfo.getImsi(context));
		params.put(KEY_RESOLUTION, DeviceInfo.getScreenSize(context));
		params.put(KEY_MAC, DeviceInfo.getMacAddress(context));
		params.put("iosflag", "0");
		ApiClient.sendRequest(context, params, new LoginHandler(context,
				responseCallback));
	}

	public static void loginWithQq(final Context context,
			final String openId, final String token, final String appserverid,
			final int loginPoint, ResponseCallback responseCallback) {
		AppPrefs.getInstance(context).putEncryptedString(
				"login_type", LoginInfo.LoginType.qq.name());
		Map<String, String> params = new HashMap<String, String>();
		params = addCommonParams(context, params);
		params.put(KEY_PROTOCOL, String.valueOf(110005));
		params.put("openid", openId);
		params.put("token", token);
		params.put(KEY_DEVICE_CODE, DeviceInfo.getAndroidId(context));
		params.put(KEY_APP_ID, Constants.APP_ID);
		params.put(KEY_APP_SERVER_ID, appserverid);
		params.put("userpoint", String.valueOf(loginPoint));
		params.put(KEY_IMEI, DeviceInfo.getImei(context));
		params.put(KEY_IMSI, DeviceInfo.getImsi(context));
		params.put(KEY_RESOLUTION, DeviceInfo.getScreenSize(context));
		params.put(KEY_MAC, DeviceInfo.getMacAddress(context));
		params.put("iosflag", "0");
		ApiClient.sendRequest(context, params, new LoginHandler(context,
				responseCallback));
	}

	/**
	 * openId arrives as a long and is sent as its decimal text, e.g. 123456 becomes "123456".
	 */
	public static void loginWithWeibo(final Context context,
			final long openId, final String token, final String appserverid,
			final int loginPoint, ResponseCallback responseCallback) {
		AppPrefs.getInstance(context).putEncryptedString(
				"login_type", LoginInfo.LoginType.weibo.name());
		Map<String, String> params = new HashMap<String, String>();
		params = addCommonParams(context, params);
		params.put(KEY_PROTOCOL, String.valueOf(110006));
		params.put("openid", String.valueOf(openId));
		params.put("token", token);
		params.put(KEY_DEVICE_CODE, DeviceInfo.getAndroidId(context));
		params.put(KEY_APP_ID, Constants.APP_ID);
		params.put(KEY_APP_SERVER_ID, appserverid);
		params.put("userpoint", String.valueOf(loginPoint));
		params.put(KEY_IMEI, DeviceInfo.getImei(context));
		params.put(KEY_IMSI, DeviceInfo.getImsi(context));
		params.put(KEY_RESOLUTION, DeviceInfo.getScreenSize(context));
		params.put(KEY_MAC, DeviceInfo.getMacAddress(context));
		params.put("iosflag", "0");
		ApiClient.sendRequest(context, params, new LoginHandler(context,
				responseCallback));
	}

	public static void queryServerList(final Context context,
			String appserverid, ResponseCallback responseCallback) {
		// Only protocol, packet id, server id and app id are sent: no common parameters and no
		// device or session fields.
		Map<String, String> params = new HashMap<String, String>();
		params.put(KEY_PROTOCOL, String.valueOf(100007));
		params.put(KEY_PACKET_ID, Constants.PACKET_ID);
		params.put(KEY_APP_SERVER_ID, appserverid);
		params.put(KEY_APP_ID, Constants.APP_ID);
		ApiClient.sendRequest(context, params, new ServerListHandler(
				responseCallback));
	}

	/**
	 * Uses the same fixed server id "0" and login point 1 as register. The reply is parsed
	 * by QuickRegisterHandler.
	 */
	public static void quickRegister(final Context context,
			ResponseCallback responseCallback) {
		Map<String, String> params = new HashMap<String, String>();
		// No username or password: the request carries only the common parameters, device
		// identifiers and the fixed server id and login point.
		params = addCommonParams(context, params);
		params.put(KEY_PROTOCOL, String.valueOf(100008));
		params.put(KEY_DEVICE_CODE, DeviceInfo.getAndroidId(context));
		params.put(KEY_APP_SERVER_ID, "0");
		params.put(KEY_APP_ID, Constants.APP_ID);
		params.put("userpoint", "1");
		params.put(KEY_IMEI, DeviceInfo.getImei(context));
		params.put(KEY_IMSI, DeviceInfo.getImsi(context));
		params.put(KEY_MAC, DeviceInfo.getMacAddress(context));
		params.put(KEY_RESOLUTION, DeviceInfo.getScreenSize(context));
		ApiClient.sendRequest(context, params, new QuickRegisterHandler(
				context, responseCallback));
	}

	public static void fetchAppList(final Context context, int page,
			ResponseCallback responseCallback) {
		// Fills the same six fields addCommonParams would, written out by hand, plus the device
		// code and the page. The page is sent as text, e.g. 2 becomes "2".
		Map<String, String> params = new HashMap<String, String>();
		params.put(KEY_PROTOCOL,
				String.valueOf(100009));
		params.put(KEY_PACKET_ID, Constants.PACKET_ID);
		params.put(KEY_PLAT, DeviceInfo.getPlatformId());
		params.put(KEY_DEVICE_CODE, DeviceInfo.getAndroidId(context));
		params.put(KEY_LANGUAGE, DeviceInfo.getCountryCode());
		params.put(KEY_SDK_VERSION_ID, String.valueOf(2));
		params.put(KEY_MODEL, DeviceInfo.getPhoneModel());
		params.put(KEY_SYS_VERSION, DeviceInfo.getOsVersion());
		params.put("page", String.valueOf(page));
		ApiClient.sendRequest(context, params, new ProductListHandler(
				responseCallback));
	}

	/**
	 * synchronized on the ApiClient class, so two threads cannot build and dispatch download-url
	 * requests at once; no other method here takes that lock.
	 */
	public static synchronized void fetchDownloadUrl(Context context,
			final long userId, final String sessionId, final int appId,
			String url, ResponseCallback responseCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(KEY_PROTOCOL,
				String.valueOf(100010));
		params.put(KEY_USER_ID, String.valueOf(userId));
		params.put(KEY_SESSION_ID, sessionId);
		// appId comes from the argument, not from Constants.APP_ID as elsewhere.
		params.put(KEY_APP_ID, String.valueOf(appId));
		// Posts to the caller-supplied url with encryption on, and passes appId to
		// DownloadUrlHandler along with the callback.
		ApiClient.sendRequestToUrl(context, url, params, true,
				new DownloadUrlHandler(context, appId, responseCallback));
	}

	public static void pay(final Context context, final long userId,
			final String sessionID, final PayChannel payTpye,
			final String subject, String serverId, String payBill,
			String cardNo, String cardPwd, String customInfo,
			ResponseCallback responseCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(KEY_PROTOCOL, String.valueOf(100011));
		params.put(KEY_USER_ID, String.valueOf(userId));
		params.put(KEY_SESSION_ID, sessionID);
		params.put(KEY_APP_ID, Constants.APP_ID);
		params.put(KEY_PACKET_ID, Constants.PACKET_ID);
		params.put(KEY_APP_SERVER_ID, serverId);
		// paytype is the channel's numeric type from PayChannel.getType().
		params.put("paytype", String.valueOf(payTpye.getType()));
		params.put("subject", subject);
		// payBill must be whole-number text and is multiplied by 100 before sending, e.g. "6"
		// becomes "600". A value such as "6.5" makes parseInt throw NumberFormatException, so no
		// request is sent.
		params.put("paybill", String.valueOf(Integer.parseInt(payBill) * 100));
		params.put("cardno", cardNo);
		params.put("cardpwd", cardPwd);
		params.put("custominfo", customInfo);
		ApiClient.sendRequest(context, params, new PayHandler(responseCallback));
	}

	public static void reportPayResult(Context context, long userId,
			String sessionId, String serverId, String orderNum,
			String result, ResponseCallback responseCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(KEY_PROTOCOL, String.valueOf(100012));
		params.put(KEY_USER_ID, String.valueOf(userId));
		params.put(KEY_SESSION_ID, sessionId);
		params.put(KEY_APP_ID, Constants.APP_ID);
		params.put(KEY_PACKET_ID, Constants.PACKET_ID);
		params.put(KEY_APP_SERVER_ID, serverId);
		params.put("ordernum", orderNum);
		params.put("result", result);
		// ordernum and result are passed through unchanged, and SimpleResponseHandler reports the
		// reply.
		ApiClient.sendRequest(context, params, new SimpleResponseHandler(
				responseCallback));
	}

	public static void logout(Context context, long userid,
			String sessionId, ResponseCallback responseCallback) {
		// Sends only the user id and session id. The locally stored account is not touched here.
		Map<String, String> params = new HashMap<String, String>();
		params.put(KEY_PROTOCOL, String.valueOf(100013));
		params.put(KEY_USER_ID, String.valueOf(userid));
		params.put(KEY_SESSION_ID, sessionId);
		ApiClient.sendRequest(context, params, new SimpleResponseHandler(
				responseCallback));
	}

	public static void changePassword(Context context, String userid,
			String sessionId, String username,
			String oldpassword, String newpassword,
			ResponseCallback responseCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(KEY_PROTOCOL, String.valueOf(100014));
		// userid is a String here and is sent as given, unlike the long user ids that other
		// methods convert with String.valueOf.
		params.put(KEY_USER_ID, userid);
		params.put(KEY_SESSION_ID, sessionId);
		params.put("username", username);
		params.put("oldpassword", oldpassword);
		params.put("newpassword", newpassword);
		ApiClient.sendRequest(context, params, new SimpleResponseHandler(
				responseCallback));
	}

	public static void sendPhoneCode(Context context, long userId,
			String sessionId, String username, String phone,
			ValidateCodeResponse.BindType type, ResponseCallback responseCallback) {
		// Before a new code is requested, the stored code for that purpose is blanked:
		// "phone_pwd_code" for the forget type, "phone_bind_code" for every other type. type must
		// not be null, or this equals call throws NullPointerException.
		if (type.equals(ValidateCodeResponse.BindType.forget)) {
			AppPrefs.getInstance(context).putEncryptedString(
					"phone_pwd_code", "");
		} else {
			AppPrefs.getInstance(context).putEncryptedString(
					"phone_bind_code", "");
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put(KEY_PROTOCOL, String.valueOf(100015));
		params.put(KEY_USER_ID, String.valueOf(userId));
		params.put(KEY_SESSION_ID, sessionId);
		params.put("username", username);
		params.put("phone", phone);
		params.put("type", type.getType());
		// PhoneCodeHandler parses the reply. verifyPhoneCode sends the received code back with the
		// same user, phone and type.
		ApiClient.sendRequest(context, params, new PhoneCodeHandler(
				responseCallback));
	}

	public static void verifyPhoneCode(Context context, long userId,
			String sessionId, String username, String phone,
			ValidateCodeResponse.BindType type, String code, ResponseCallback responseCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(KEY_PROTOCOL, String.valueOf(100016));
		params.put(KEY_USER_ID, String.valueOf(userId));
		params.put(KEY_SESSION_ID, sessionId);
		params.put("username", username);
		params.put("phone", phone);
		// The user-entered code goes under "validatecode", the same key the reset calls use.
		params.put("validatecode", code);
		params.put("type", type.getType());
		ApiClient.sendRequest(context, params, new SimpleResponseHandler(
				responseCallback));
	}

	public static void queryPayRecords(Context context, long userId,
			String sessionId, ResponseCallback responseCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(KEY_PROTOCOL, String.valueOf(100017));
		params.put(KEY_USER_ID, String.valueOf(userId));
		params.put(KEY_SESSION_ID, sessionId);
		params.put(KEY_APP_ID, Constants.APP_ID);
		ApiClient.sendRequest(context, params, new PayRecordHandler(
				responseCallback));
	}

	public static void verifyPhoneForReset(Context context, String username,
			String phone, String validatecode,
			ResponseCallback responseCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(KEY_PROTOCOL, String.valueOf(100018));
		// The reset calls take no user or session: user id is fixed to "0" and no session id is
		// sent. resetPassword does the same.
		params.put(KEY_USER_ID, "0");
		params.put("username", username);
		params.put("phone", phone);
		params.put("validatecode", validatecode);
		ApiClient.sendRequest(context, params, new SimpleResponseHandler(
				responseCallback));
	}

	public static void resetPassword(Context context, String username,
			String phone, String validatecode, String newpassword,
			ResponseCallback responseCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(KEY_PROTOCOL, String.valueOf(100019));
		params.put(KEY_USER_ID, "0");
		params.put("username", username);
		params.put("phone", phone);
		params.put("validatecode", validatecode);
		// The validation code is sent again together with the new password, so the caller must
		// still hold the code it used with verifyPhoneForReset.
		params.put("newpassword", newpassword);
		ApiClient.sendRequest(context, params, new SimpleResponseHandler(
				responseCallback));
	}

	public static void queryAvatarSlot(Context context, long userId,
			String sessionId, ResponseCallback responseCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(KEY_PROTOCOL, String.valueOf(110023));
		params.put(KEY_USER_ID, String.valueOf(userId));
		params.put(KEY_SESSION_ID, sessionId);
		params.put(KEY_APP_ID, Constants.APP_ID);
		params.put(KEY_PACKET_ID, Constants.PACKET_ID);
		// AvatarHandler parses the reply. uploadAvatar and fetchAvatar take an Avatar that
		// supplies the path, the file name and, for upload, the target URL.
		ApiClient.sendRequest(context, params,
				new AvatarHandler(responseCallback));
	}

	public static void uploadAvatar(Context context, long userId,
			String sessionId, Avatar queryAvatar, byte[] data,
			ResponseCallback responseCallback) {
		LogUtil.info(TAG, "uploadAvatar");
		Map<String, String> params = new HashMap<String, String>();
		params.put(KEY_PROTOCOL,
				String.valueOf(110024));
		params.put(KEY_USER_ID, String.valueOf(userId));
		params.put(KEY_SESSION_ID, sessionId);
		params.put(KEY_APP_ID, Constants.APP_ID);
		params.put(KEY_PACKET_ID, Constants.PACKET_ID);
		params.put("path", queryAvatar.getPath());
		params.put("filename", queryAvatar.getFileName());
		// Bypasses sendRequest. The image bytes go as the request body to the Avatar's own URL
		// with encryption on, and path and filename travel as form fields. queryAvatar must not be
		// null.
		new PostRequester().request(context, queryAvatar.getUrl(),
				params, null, data, new SimpleResponseHandler(
						responseCallback), "UTF-8", true);
	}

	public static void fetchAvatar(Context context, long userId,
			String sessionId, Avatar queryAvatar,
			ResponseCallback responseCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(KEY_PROTOCOL,
				String.valueOf(110025));
		params.put(KEY_USER_ID, String.valueOf(userId));
		params.put(KEY_SESSION_ID, sessionId);
		params.put(KEY_APP_ID, Constants.APP_ID);
		params.put(KEY_PACKET_ID, Constants.PACKET_ID);
		params.put("path", queryAvatar.getPath());
		params.put("filename", queryAvatar.getFileName());
		// Unlike uploadAvatar, this goes through sendRequest and its UrlCache lookup, and
		// IconHandler receives the context.
		ApiClient.sendRequest(context, params, new IconHandler(context,
				responseCallback));
	}

	public static void queryOrder(Context context, long userId,
			String sessionId, String ordernum,
			ResponseCallback responseCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(KEY_PROTOCOL, String.valueOf(110026));
		params.put(KEY_USER_ID, String.valueOf(userId));
		params.put(KEY_SESSION_ID, sessionId);
		params.put(KEY_APP_ID, Constants.APP_ID);
		params.put(KEY_PACKET_ID, Constants.PACKET_ID);
		params.put("ordernum", ordernum);
		ApiClient.sendRequest(context, params, new SimpleResponseHandler(
				responseCallback));
	}

	public static void reportAppVersion(Context context, String sign, ResponseCallback responseCallback) {
		// Same reset as in activate: the cached config and account are dropped first. Unlike
		// activate, the request is always sent.
		SessionStore.saveInitInfo(context, null);
		SessionStore.clear(context);
		Map<String, String> params = new HashMap<String, String>();
		params = addCommonParams(context, params);
		// Goes through sendRequestToUrl with encryption off, so sendRequest's plaintext check is
		// never consulted for this number.
		params.put(KEY_PROTOCOL,
				String.valueOf(120020));
		params.put(KEY_APP_ID, Constants.APP_ID);
		params.put("appversion", DeviceInfo.getVersionName(context));
		params.put(KEY_DEVICE_CODE, DeviceInfo.getAndroidId(context));
		params.put(KEY_IMEI, DeviceInfo.getImei(context));
		params.put(KEY_MAC, DeviceInfo.getMacAddress(context));
		params.put("iosflag", "0");
		params.put("sign", sign);
		ApiClient.sendRequestToUrl(context, Constants.INIT_URL,
				params, false, new InitHandler(context, responseCallback));
	}

	/**
	 * 添加公共参数
	 * */
	private static Map<String, String> addCommonParams(Context context,
			Map<String, String> params) {
		// Writes into the map it is given and returns that same map, so a caller's reassignment
		// keeps the same object. Callers add their own keys afterwards, and those would replace
		// any of these six on a clash. sdkversionid is always "2".
		params.put(KEY_PLAT, DeviceInfo.getPlatformId());
		params.put(KEY_LANGUAGE, DeviceInfo.getCountryCode());
		params.put(KEY_SDK_VERSION_ID, String.valueOf(2));
		params.put(KEY_MODEL, DeviceInfo.getPhoneModel());
		params.put(KEY_SYS_VERSION, DeviceInfo.getOsVersion());
		params.put(KEY_PACKET_ID, Constants.PACKET_ID);
		return params;
	}

	public static void reportRoleInfo(Context context, long userId, String sessionId, int dataflag, String serverid, String rolename, String extend, ResponseCallback responseCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(KEY_PROTOCOL, String.valueOf(120029));
		params.put(KEY_USER_ID, String.valueOf(userId));
		params.put(KEY_SESSION_ID, sessionId);
		params.put(KEY_APP_ID, Constants.APP_ID);
		params.put(KEY_PACKET_ID, Constants.PACKET_ID);
		params.put(KEY_DEVICE_CODE, DeviceInfo.getAndroidId(context));
		params.put("dataflag", String.valueOf(dataflag));
		// The server id goes under "serverid" here, not under the appserverid key the other calls
		// use.
		params.put("serverid", serverid);
		params.put("rolename", rolename);
		params.put("extend", extend);
		ApiClient.sendRequest(context, params, new SimpleResponseHandler(responseCallback));
	}
	
	/**
	 * 按协议号发送请求
	 * @param context
	 * @param params
	 * @param listener
	 */
	private static void sendRequest(Context context, Map<String, String> params,
			ResponseListener listener) {
		// 0 is only a starting value; if the protocol cannot be parsed, the method returns before
		// using it.
		int protocolId = 0;
		try {
			// A missing or non-numeric protocol makes parseInt throw NumberFormatException. The
			// method then returns without sending and without calling the listener, so the
			// caller's callback is never invoked.
			protocolId = Integer.parseInt(params.get("protocol"));
			LogUtil.info(TAG, "请求协议=" + protocolId);
		} catch (NumberFormatException e) {
			return;
		}
		// Each protocol number has its own endpoint, which is looked up here rather than passed in
		// by the caller.
		String url = UrlCache.getUrl(protocolId);
		// 这两个协议以明文发送
		boolean isEncrypted = true;
		// Only these two numbers turn encryption off; every other protocol, e.g. 100013 for
		// logout, is sent encrypted.
		if (100001 == protocolId) {
			isEncrypted = false;
		} else if (100020 == protocolId) {
			isEncrypted = false;
		}
		// Both middle arguments are null, so no body bytes are sent, unlike uploadAvatar, which
		// passes its data in the second. The charset is always UTF-8.
		new PostRequester().request(context, url, params, null, null,
				listener, "UTF-8", isEncrypted);
	}

	/**
	 * 向指定地址发送请求
	 * @param context
	 * @param url
	 * @param params
	 * @param isEncrypted
	 * @param listener
	 */
	private static void sendRequestToUrl(Context context, String url,
			Map<String, String> params, boolean isEncrypted,
			ResponseListener listener) {
		// Used where the URL is not looked up by protocol: the init URL for activate and
		// reportAppVersion, and a caller-given URL for fetchDownloadUrl. The caller decides
		// whether the request is encrypted.
		new PostRequester().request(context, url, params, null, null,
				listener, "UTF-8", isEncrypted);
	}
}
