/*
 * Enumerates payment channels, each tied to an integer code, with lookups from code to constant
 * and from constant to a display name.
 */
package cn.cw.anzhi.model;

public enum PayChannel {
    none(0),
    alipay(1),
    tenpay(2),
    cmcc(3),
    ctcc(4),
    cucc(5),
    jcard(7),
    unionpay(8);

    int type = 0;

    PayChannel(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Codes 1 to 5, 7 and 8 map to their constants; 0, 6 and any other value fall back to none.
     */
    public static PayChannel fromType(int type) {
        PayChannel payChannel = none;
        switch (type) {
            case 1:
                payChannel = alipay;
                break;
            case 2:
                payChannel = tenpay;
                break;
            case 3:
                payChannel = cmcc;
                break;
            case 4:
                payChannel = ctcc;
                break;
            case 5:
                payChannel = cucc;
                break;
            case 7:
                payChannel = jcard;
                break;
            case 8:
                payChannel = unionpay;
                break;
            default:
                break;
        }
        return payChannel;
    }

    /** 获取支付方式的名称 */
    public static String getChannelName(PayChannel type) {
        // Only alipay, tenpay and unionpay get a name; every other channel returns the empty
        // string, and a null argument throws NullPointerException at the enum switch.
        String typeName = "";
        switch (type) {
            case alipay:    // 支付宝支付
                typeName = "支付宝";
                break;
            case tenpay:    // 财付通支付
                typeName = "财付通";
                break;
            case unionpay:  // 银联卡支付
                typeName = "银联卡";
                break;
            default:
                break;
        }
        return typeName;
    }
}
