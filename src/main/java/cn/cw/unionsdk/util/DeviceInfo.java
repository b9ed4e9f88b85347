/*
 * Static helpers that read device, system, network and package details and return them as strings
 * for request parameters. Most helpers fall back to a placeholder ("0", "0*0", "0:0:0:0:0:0",
 * "other", "1.0.0") so the parameter maps get a value even when the platform returns nothing. The
 * telephony lookups need the phone-state permission, and the screen helpers only work when given
 * an Activity.
 */
package cn.cw.unionsdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

/**
 * 设备信息，主要是硬件的一些标示信息
 */
public class DeviceInfo
{
    /**
     * 平台标记 (1:安卓)
     */
    public static String getPlatType()
    {
        // The platform flag is a constant "1".
        return "1";
    }

    /**
     * 语言识别码
     * 默认 ： 1
     * 中文：2
     * 台湾：3
     * @return
     */
    public static String getLocalLanguage()
    {
        // Starts from the default flag "1". The flag is chosen by country, not language: a CN
        // locale gives "2", TW gives "3", and everything else, including an empty country, gives
        // "1".
        String localLanguage_flag = "1";
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        if (StringUtil.isEmpty(country))
        {
            return localLanguage_flag;
        }
        if (country.equalsIgnoreCase("CN"))
        {
            localLanguage_flag = "2";
        } else if (country.equalsIgnoreCase("TW"))
        {
            localLanguage_flag = "3";
        } else
        {
            localLanguage_flag = "1";
        }

        return localLanguage_flag;
    }


    /**
     * 设备ID，取自系统设置中的 ANDROID_ID
     */
    public static String getDeviceID(Context context)
    {
        // Unlike IMEI and IMSI, no placeholder is applied here. The value is returned exactly as
        // the settings provider gives it.
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * 国际移动用户识别码 International Mobile Subscriber Identification Number(IMSI)，
     * 是区别移动用户的标志，储存在SIM卡中。唯一
     */
    public static String getIMSI(Context context)
    {
        String imsi = null;
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // An empty subscriber ID, for example with no SIM inserted, is replaced by "0".
        imsi= tm.getSubscriberId();
        if (StringUtil.isEmpty(imsi))
        {
            imsi = "0";
        }
        return imsi;
    }

    /**
     * 国际移动设备识别码 獲取設備的 IMEI 号(International Mobile
     * Equipment Identity，GSM 移动电话识别码)
     * IMEI 是 International Mobile Equipment Identity （国际移动设备标识）
     * 的简称,共有 15 位数字,IMEI 是区别移动设備的标志。
     * 不过设备的 IMEI 一般都叫 Device ID.
     *
     * @param context
     * @return
     */
    public static String getIMEI(Context context)
    {

        String imei = null;
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // An empty device ID is replaced by "0", the same placeholder used for IMSI.
        imei = tm.getDeviceId();

        if (StringUtil.isEmpty(imei))
        {
            imei = "0";
        }

        return imei;
    }

    /**
     * 设备的硬件地址，MAC地址
     *
     * @param context
     * @return
     */
    public static String getMacAddress(Context context)
    {
        // 获取wifi管理器
        WifiManager wifiMng = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // The MAC address comes from the current Wi-Fi connection info. An empty value becomes
        // "0:0:0:0:0:0".
        WifiInfo wifiInfo = wifiMng.getConnectionInfo();
        String macAddress = wifiInfo.getMacAddress();

        if (StringUtil.isEmpty(macAddress))
        {
            macAddress = "0:0:0:0:0:0";
        }
        return macAddress;
    }

    /**
     * 系统版本
     *
     * @return
     */
    public static String getSDKVersion()
    {
        // Returns the numeric API level. getSysVersion below returns the release string instead,
        // and that is the value ApiRequest sends.
        return String.valueOf(Build.VERSION.SDK_INT);
    }


    /**
     * 手机机型(品牌+型号)
     *
     * @return
     */
    public static String getModel()
    {
        // Joins manufacturer and model with a space.
        return new StringBuilder().append(getMake()).append(" ").append(
                Build.MODEL).toString();
    }

    /**
     * 手机品牌
     *
     * @return
     */
    public static String getMake()
    {
        // 手机品牌
        return Build.MANUFACTURER;
    }


    /**
     * 手机系统版本
     *
     * @return
     */
    public static String getSysVersion()
    {
        return Build.VERSION.RELEASE;
    }

    /**
     * 屏幕分辨
     *
     * @param context
     * @return
     */
    public static String getResolution(Context context)
    {
        // Only an Activity gives access to the window manager here. Any other context returns
        // "0*0". A 1080 by 1920 display gives "1080*1920".
        String resolution = "0*0";

        if (context instanceof Activity)
        {
            DisplayMetrics dm = new DisplayMetrics();
            Activity act = (Activity) context;
            act.getWindowManager().getDefaultDisplay().getMetrics(dm);

            resolution = new StringBuilder().append(dm.widthPixels).append("*")
                    .append(dm.heightPixels).toString();

        }
        return resolution;

    }


    /**
     * 屏幕宽度
     *
     * @param context
     * @return
     */
    public static int getWidth(Context context)
    {
        // Returns 0 for a non-Activity context. The value is in pixels as reported by the default
        // display.
        int width = 0;
        if (context instanceof Activity)
        {
            DisplayMetrics dm = new DisplayMetrics();
            Activity act = (Activity) context;
            act.getWindowManager().getDefaultDisplay().getMetrics(dm);

            width = dm.widthPixels;

        }
        return width;

    }

    /**
     * 屏幕高
     *
     * @param context
     * @return
     */
    public static int getHeight(Context context)
    {
        // Returns 0 for a non-Activity context, the same as getWidth.
        int height = 0;
        if (context instanceof Activity)
        {
            DisplayMetrics dm = new DisplayMetrics();
            Activity act = (Activity) context;
            act.getWindowManager().getDefaultDisplay().getMetrics(dm);

            height = dm.heightPixels;

        }
        return height;

    }

    /**
     * Get IP address from first non-localhost interface
     *
     * @return address or empty string
     */
    public static String getIp()
    {
        // Returns the first non-loopback address found on any interface, which may be IPv4 or
        // IPv6. Returns an empty string if there is none or the enumeration fails.
        String ip = "";
        try
        {
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            while (en.hasMoreElements())
            {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements())
                {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress())
                    {
                        ip = inetAddress.getHostAddress().toString();
                        // Returns from inside both loops as soon as one address qualifies, so
                        // later interfaces are never looked at.
                        return ip;
                    }
                }
            }
        } catch (SocketException e)
        {
            Logger.d("TAG", e.toString());
        }
        return ip;
    }

    public static int getAppVersion(Context context)
    {
        // versionCode is 0 if the package lookup fails.
        int version = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    public static String getAppVersionName(Context context)
    {
        // "1.0.0" is returned only when the package lookup throws.
        String versionName = "1.0.0";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    /**
     * 获取用户网络类型
     *
     * @return
     */
    public static String getConnectType(Context context)
    {
        // The preferred-APN content URI, used to read the APN's "user" column for mobile
        // connections.
        Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
        try
        {
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            //何种方式连接的
            NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();

            // No active or usable network is reported as "other".
            if (networkInfo == null || !networkInfo.isAvailable()) {
                return "other";
            }

            int type = networkInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                return "WiFi";
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                // For mobile data, the preferred APN's "user" value is returned if it is
                // non-empty. Otherwise the network's extra info is returned in lower case, or
                // "other" if that is null.
                Cursor c = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
                try {
                    if (c != null) {
                        // The result of moveToFirst is ignored. On an empty cursor getString
                        // throws, the inner catch swallows it, and the method falls through to
                        // "other".
                        c.moveToFirst();
                        String user = c.getString(c.getColumnIndex("user"));
                        if (!TextUtils.isEmpty(user)) {
                            return user;
                        }
                    }
                    String extraInfo = networkInfo.getExtraInfo();
                    return extraInfo != null ? extraInfo.toLowerCase() : "other";
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
            // Connection types other than Wi-Fi and mobile, and mobile lookups that failed, end
            // here.
            return "other";

        } catch (Exception e)
        {
            // Any exception, including a permission denial on the provider query, produces
            // "other".
            return "other";
        }

    }
}
