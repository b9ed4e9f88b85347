/*
 * Maps the integer result codes sent to the SDK's listeners to Chinese reason texts, held in a
 * SparseArray filled once in the static initializer. getReason falls back to a default text for
 * any code not put there. That fallback covers EXCEPTION (-1), the 0 sent for unmapped errors, and
 * the 500-series codes.
 */
package cn.cw.unionsdk.open;

import android.util.SparseArray;

public class UnionCode {

    public static final int INIT_OK = 100;//平台初始化成功
    public static final int OAUTH_ERR = 101;//授权失败
    public static final int SERVER_ERR = 102;//服务器繁忙
    public static final int NETWORK_ERR = 103;//网络异常
    public static final int EXCEPTION = -1;//其他异常
    public static final int NOT_INIT_ERR = 104;//平台还未初始化
    public static final int LOG_CANCEL = 105;//取消登录
    public static final int PLATFORM_BACK = 106;//退出平台
    public static final int LOGOUT_OK = 107;//退出登录成功
    public static final int PAY_OK = 108;//支付成功
    public static final int PAY_ERR = 109;//支付失败
    public static final int UNLOGIN = 110;//未登录
    public static final int PLATFORM_NON_EXIST = 111;//平台中心不存在
    public static final int PAY_ORDER_OK = 112;//支付订单生成成功
    public static final int PAY_ORDER_ERR = 113;//支付订单生成失败

    /**
     * Package-private. Codes reported to initWithUpdateCheck's listener: in every channel 500 and
     * 502 go on to the channel's own init, and 501 does not.
     */
    static final int RETRY_CODE_500 = 500;
    static final int RETRY_CODE_501 = 501;
    static final int RETRY_CODE_502 = 502;

    /**
     * Int-keyed with no boxing; only the fourteen codes put below have entries.
     */
    private static SparseArray<String> reasons = new SparseArray<String>();

    static {
        reasons.put(INIT_OK, "平台初始化成功");
        reasons.put(OAUTH_ERR, "授权失败");
        reasons.put(SERVER_ERR, "服务器繁忙");
        reasons.put(NETWORK_ERR, "网络异常");
        reasons.put(NOT_INIT_ERR, "平台还未初始化");
        reasons.put(LOG_CANCEL, "用户取消登录");
        reasons.put(PLATFORM_BACK, "退出平台界面");
        reasons.put(LOGOUT_OK, "退出登录成功");
        reasons.put(PAY_OK, "支付成功");
        reasons.put(PAY_ERR, "支付失败");
        reasons.put(UNLOGIN, "账号未登录");
        reasons.put(PLATFORM_NON_EXIST, "该平台暂时没有平台中心");
        reasons.put(PAY_ORDER_OK, "生成订单成功");
        reasons.put(PAY_ORDER_ERR, "生成订单失败");
    }

    /**
     * Example: getReason(105) returns the cancel-login text, while getReason(0) or getReason(500)
     * returns the undefined-error text.
     */
    public static String getReason(int code) {
        return reasons.get(code, "未定义错误");
    }


}
