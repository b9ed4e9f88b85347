/*
 * Payment partners named by the server. fromPartner needs the exact lower-case constant name, so
 * "Yeepay" or null give none.
 */
package cn.cw.anzhi.model;

/**
 * 充值卡订单返回的支付商户(typeid)
 */
public enum PayMethod {
    none, shenzhoufu, yeepay;

    /**
     * 不认识的名字返回 none
     */
    public static PayMethod fromPartner(String partner) {
        try {
            return PayMethod.valueOf(partner);
        } catch (Exception e) {
        }
        return none;
    }
}
