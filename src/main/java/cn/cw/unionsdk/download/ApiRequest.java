/*
 * Builds the request parameters for device activation, update checks, login, order creation and
 * data collection, and sends each one as an asynchronous POST. Each public method fills a map,
 * tags it with a numeric protocol code and passes a handler that receives the response. Activation
 * and the update check add an MD5 signature and go straight to GlobalConfig.serverUrl without
 * encryption. Login, pay and collect go through sendByProtocol, which looks up the URL by protocol
 * code and sends them encrypted. The shared inputs are GlobalConfig's appid, channel and signkey,
 * and the stored "activation" preference.
 */
package cn.cw.unionsdk.download;

import android.content.Context;

import cn.cw.unionsdk.handler.ActivationHandler;
import cn.cw.unionsdk.handler.InitHandler;
import cn.cw.unionsdk.handler.LoginHandler;
import cn.cw.unionsdk.handler.OrderHandler;
import cn.cw.unionsdk.handler.ResultCallback;
import cn.cw.unionsdk.handler.StatusHandler;
import cn.cw.unionsdk.net.HttpListener;
import cn.cw.unionsdk.net.HttpSender;
import cn.cw.unionsdk.open.CollectInfo;
import cn.cw.unionsdk.open.PayInfo;
import cn.cw.unionsdk.open.UnionLogin;
import cn.cw.unionsdk.util.DeviceInfo;
import cn.cw.unionsdk.util.GlobalConfig;
import cn.cw.unionsdk.util.Logger;
import cn.cw.unionsdk.util.Md5Util;
import cn.cw.unionsdk.util.PreferenceStore;
import cn.cw.unionsdk.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * http 网络请求管理类
 */
public class ApiRequest {
	private static final String TAG = ApiRequest.class.getSimpleName();
	// 基本行为KEY

	private static final String devicecode_key = "devicecode";
	private static final String plat_key = "plat";
	private static final String appid_key = "appid";
	private static final String protocol_key = "protocol";

	private static final String resolution_key = "resolution";
	private static final String imei_key = "imei";
	private static final String imsi_key = "imsi";
	private static final String mac_key = "mac";
	private static final String model_key = "model";
	private static final String sysversion_key = "sysversion";
	private static final String sdkversionid_key = "sdkversionid";
	private static final String language_key = "language";
	private static final String cooperationIdKey = "cooperationid";


	/**
	 * Sent as the "iosflag" login parameter. It is always "0".
	 */
	public static final String iosflag = "0";

    /**
     * 设备激活
     * @param context
     * @param result 设备激活结果
     */
    public static void activate(Context context,ResultCallback result){

        // A non-empty stored "activation" value means the device is already activated, so the
        // method returns early and never calls result.
        String activation = PreferenceStore.getInstance(context).getString("activation");
        if(!StringUtil.isEmpty(activation)){
            Logger.i(TAG, "设备已经激活，不需要再次激活了");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // buildCommonParams writes into the map it is given and returns that same map, so the
        // reassignment has no other effect.
        params  = buildCommonParams(context,params);
        params.put(protocol_key, String.valueOf(120030));
        params.put("sign", sign(context));
        // This request goes to the fixed server URL rather than a per-protocol URL, and its body
        // is not encrypted.
        sendToUrl(context, GlobalConfig.serverUrl, params, false, new ActivationHandler(context,result));
    }

    /**
     * 检查是否需要升级
     * @param context
     * @param result
     */
    public static void checkUpdate(Context context,ResultCallback result){
        Map<String, String> params = new HashMap<String, String>();
        params  = buildCommonParams(context,params);
        //升级的请求
        params.put(protocol_key, String.valueOf(120031));
        params.put("appversion", DeviceInfo.getAppVersionName(context));
        params.put("connecttype", DeviceInfo.getConnectType(context));
        params.put("sign", sign(context));
        sendToUrl(context, GlobalConfig.serverUrl, params, false, new InitHandler(context,result));
    }

    /**
     * 登陆
     * @param context
     * @param login
     * @param result
     */
    public static void login(
            Context context,
            UnionLogin login,
            ResultCallback result){
        Map<String, String> params = new HashMap<String, String>();
        params  = buildCommonParams(context, params);

        params.put(protocol_key,String.valueOf(120032));
        params.put("username", login.getUsername());
        params.put("nickname",login.getNick());
        params.put("openid",login.getOpenid());
        params.put("token",login.getToken());
        params.put("iosflag",iosflag);

        // Login carries no sign. Protocol 120032 is not in the unencrypted set, so this request is
        // sent encrypted.
        sendByProtocol(context,params,new LoginHandler(context,result));

    }

    /**
     * 生成订单
     * @param context
     * @param info
     * @param result
     */
    public static void pay(
            Context context,
            PayInfo info,
            ResultCallback result){

        Map<String, String> params = new HashMap<String, String>();
        params = buildCommonParams(context, params);

        params.put(protocol_key, String.valueOf(120033));
        // getOpenid is called directly on the session's login object, so a login is expected to
        // exist before pay is called.
        params.put("openid", SessionManager.getInstance().getLogin(context).getOpenid());
        params.put("appserverid", info.getServerId());
        // The price is scaled by BILL_UNIT (100) before sending. For example, a price of 6 is sent
        // as 600 bill units.
        params.put("paybill", String.valueOf(info.getPrice() * GlobalConfig.BILL_UNIT));
        params.put("custominfo", info.getCutsomInfo());

        sendByProtocol(context, params, new OrderHandler(context, result));

    }

    /**
     * 采集
     * @param context
     * @param info
     * @param result
     */
    public static void collect(
            Context context,
            CollectInfo info,
            ResultCallback result){
        // Collect does not call buildCommonParams. Only appid, cooperationid and devicecode are
        // copied over by hand, so language, model, IMEI, IMSI, MAC and resolution are not sent.
        Map<String, String> params = new HashMap<String, String>();

        params.put(protocol_key, String.valueOf(120034));
        params.put("openid", SessionManager.getInstance().getLogin(context).getOpenid());
        params.put("appid", GlobalConfig.getAppId(context));
        params.put("cooperationid", String.valueOf(GlobalConfig.channel.getId()));
        params.put("devicecode", DeviceInfo.getDeviceID(context));
        params.put("dataflag", String.valueOf(info.getDataType()));
        params.put("serverid", info.getServerid());
        params.put("rolename", info.getRolename());
        params.put("extend", info.getExtend());

        sendByProtocol(context, params, new StatusHandler(context, result));

    }
    
    /*
     * 组装公共的部分通用参数
     */
	private static Map<String, String> buildCommonParams(Context context,
			Map<String, String> params) {
		// Puts the app, channel and device fields shared by most requests into params. It
		// overwrites any entries already under these keys.
		params.put(appid_key, GlobalConfig.getAppId(context));
        //处理为 渠道标记
        params.put(cooperationIdKey,String.valueOf(GlobalConfig.channel.getId()));

		// getPlatType always returns "1".
		params.put(plat_key, DeviceInfo.getPlatType());
		params.put(devicecode_key, DeviceInfo.getDeviceID(context));
		params.put(language_key, DeviceInfo.getLocalLanguage());
		params.put(sdkversionid_key, String.valueOf(GlobalConfig.sdkVersionCode));
		params.put(model_key, DeviceInfo.getModel());
		params.put(sysversion_key, DeviceInfo.getSysVersion());

		// These getters substitute placeholders when data is missing: "0" for IMEI and IMSI,
		// "0:0:0:0:0:0" for MAC, and "0*0" for resolution when the context is not an Activity.
		params.put(imei_key, DeviceInfo.getIMEI(context));
		params.put(imsi_key, DeviceInfo.getIMSI(context));
		params.put(mac_key, DeviceInfo.getMacAddress(context));
		params.put(resolution_key, DeviceInfo.getResolution(context));
		return params;
	}

    /**
     * 签名规则: 把appid 和signkey用"|"拼在一起，取MD5。
     * @return
     */
    private static String sign(Context context){
        // The signature is MD5 of appid + "|" + signkey. It depends only on those two values, so
        // it is identical for every signed request from the same app.
        StringBuilder builder = new StringBuilder();
        builder.append(GlobalConfig.getAppId(context)).append("|").append(GlobalConfig.signkey);
        return Md5Util.toMD5(builder.toString());
    }

    /**
     * 根据协议发送加密请求
     */
    private static void sendByProtocol(
            Context context,
            Map<String, String> params,
            HttpListener listener){
        // action stays -1 only until parsing succeeds. If the protocol entry is missing or not
        // numeric, parseInt throws NumberFormatException and the request is dropped without
        // calling the listener.
        int action = -1;
        boolean needEnc = true;
        try {
            action = Integer.parseInt(params.get(protocol_key));
            Logger.i(TAG, "请求协议=" + action+" ProtocolUrl"+ProtocolUrls.getUrl(action));

            //激活和检查升级的请求不加密
            if(120030 == action || 120031 == action){
                needEnc = false;
            }

        } catch (NumberFormatException e) {
            return;
        }
        // No raw post string or byte payload is sent, only the parameter map, encoded as UTF-8.
        new HttpSender().post(context, ProtocolUrls.getUrl(action), params,null, null, listener,GlobalConfig.ENC_UTF_8, needEnc);
    }

    /**
     * 向指定地址发送请求
     */
    private static void sendToUrl(
            Context context,
            String url,
            Map<String, String> params,
            boolean needEnc,
            HttpListener listener){

        // Posts params to the given URL. The caller decides whether the body is encrypted.
        new HttpSender().post(context, url, params, null,null, listener,GlobalConfig.ENC_UTF_8, needEnc);
    }
}
