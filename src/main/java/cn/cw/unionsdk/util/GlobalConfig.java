/*
 * Shared static configuration read across the SDK: server URLs, timeouts, the bill unit, encodings
 * and storage paths. It also holds mutable process-wide state read by ApiRequest: serverUrl,
 * signkey, the cached appid and the channel. The appid is loaded lazily from preferences and is
 * written to memory and preferences together.
 */
package cn.cw.unionsdk.util;

import android.content.Context;
import android.os.Environment;

import cn.cw.unionsdk.model.ChannelType;

public class GlobalConfig
{

    public static final int sdkVersionCode = 1;

    /**
     * A public mutable flag; any code can change it at runtime.
     */
    public static boolean debugger = false;

    // post方式
    public static final String METHOD_POST = "post";
    // get方式
    public static final String METHOD_GET = "get";

    /**
     * 服务器地址
     */
    public static String serverUrl = "http://sdk.unionapi.example/weplay";

    /**
     * Alternative server endpoints. serverUrl starts with the same value as prodUrl and is
     * mutable, so it can be pointed at one of these.
     */
    public static final String testUrl = "http://test.sdk.unionapi.example/Weplay-Interface/weplay";
    public static final String prodUrl = "http://sdk.unionapi.example/weplay";
    public static final String devUrl = "http://dev.sdk.unionapi.example/Weplay-Interface/weplay";

    // 连接的超时时间
    public static final int connect_timeout = 10000;
    /**
     * Both timeouts are in milliseconds: 10 s to connect and 25 s to read.
     */
    public static final int read_timeout = 25000;

    // 计费单位
    public static final int BILL_UNIT = 100;

    // 标题栏高
    public static final int TITLE_HEIGHT = 45;

    // UTF-8
    public static final String ENC_UTF_8 = "UTF-8";
    // GBK
    public static final String ENC_GBK = "GBK";
    // MD5
    public static final String MD5 = "MD5";

    //程序根目录
    public static final String default_external = new StringBuilder().append(
            Environment.getExternalStorageDirectory().getPath()).append(
            "/unionsdk").toString();

    /**
     * Resolved once when the class loads, from the external storage root plus "/unionsdk/down".
     */
    public static final String apk_download_path = new StringBuilder().append(
            default_external).append("/down").toString();

    /**
     * 签名key
     */
    public static String signkey = "";

    /**
     * In-memory cache of the app id. An empty value means it has not been loaded yet.
     */
    private static String appid = "";

    public static String getAppId(Context context)
    {
        // Loaded from preferences on first use, defaulting to "0". Any non-empty result, including
        // "0", is cached and preferences are not read again.
        if (StringUtil.isEmpty(appid))
        {
            appid = PreferenceStore.getInstance(context).getString("appid", "0");
        }
        return appid;
    }

    public static void setAppId(Context context, String id)
    {
        // Updates the cache and preferences together, so later getAppId calls and later runs see
        // the new id.
        appid = id;
        PreferenceStore.getInstance(context).saveString("appid", appid);
    }

    /**
     * 渠道
     */
    public static ChannelType channel = ChannelType.none;
}
