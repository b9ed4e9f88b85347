package cn.cw.anzhi.api;

import android.content.Context;

import com.priravan.pay.utils.AnzhiPayments;
import com.priravan.pay.utils.PaymentsInterface;

public class AnzhiPayHelper implements PaymentsInterface {
	
	private static AnzhiPayHelper instance;
    private AnzhiPayments anzhiPayments;
    
    public static synchronized AnzhiPayHelper getInstance() {
        if (instance == null) {
        	instance = new AnzhiPayHelper();
        }
        return instance;
    }
	
	/**
	 * The payments object is built only on the first call, so later context, appKey and appSecret values
	 * are ignored; the prompt offers ten coins per unit, e.g. amount 6.0 shows 60.0 coins.
	 */
	public void pay(Context context,String appKey,String appSecret,float amount,String customInfo){
		if (anzhiPayments == null) {
			anzhiPayments = AnzhiPayments.getInstance(context,appKey,appSecret);
		}
		anzhiPayments.registerPaymentsCallBack(this);
		anzhiPayments.setAutoUpgrade(false);
		String content="安智提示：\n您准备支付 的金额为" + amount + "元，总共可兑换" + amount * 10 + "个金币";
		anzhiPayments.pay(1, amount, content,customInfo);
	}

	@Override
	public void onPaymentsBegin() {
		System.out.println("onPaymentsBegin");
	}

	@Override
	public void onPaymentsSuccess(int which, String orderId, float price) {
	    System.out.println("onPaymentsSuccess:which:"+which+";orderId:"+orderId+";price:"+price);
	}

	@Override
	public void onPaymentsFail(int which, String orderId, String failMsg) {
	    System.out.println("onPaymentsFail:which:"+which+";orderId:"+orderId+";failMsg:"+failMsg);
	}

	@Override
	public void onPaymentsEnd() {
		System.out.println("onPaymentsEnd");
	}

}
