/*
 * Stand-in for the com.brarofen sign-in and billing SDK's pay service (not served by any
 * registry). It shows no screen and answers at once: an order is created, and its payment stays
 * unpaid. Only tests set paid.
 */
package com.brarofen.paysdkimpl;

import android.app.Activity;

import com.brarofen.login.AccountHelper;
import com.brarofen.paydef.OrderCallBack;
import com.brarofen.paydef.PayCallBack;
import com.brarofen.paydef.WandouOrder;
import com.brarofen.paydef.WandouPay;

public class WandouPayImpl implements WandouPay {

	/** When set, payments succeed. */
	public static boolean paid;
	/** The last order created. */
	public static WandouOrder lastOrder;

	public WandouPayImpl(String appId, String appKey, String callbackUrl) {
	}

	public void createOrder(Activity act, WandouOrder order, OrderCallBack callback) {
		lastOrder = order;
		callback.onSuccess(order);
	}

	public void pay(Activity act, WandouOrder order, PayCallBack callback) {
		if (paid) {
			order.state = 4;
			callback.onSuccess(AccountHelper.user, order);
		} else {
			order.message = "unpaid";
			callback.onError(AccountHelper.user, order);
		}
	}
}
