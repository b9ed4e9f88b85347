/*
 * Stand-in for the com.galnovio billing SDK (not served by any registry). It shows no screen and
 * creates no Handler (it is called on threads without a Looper): a payment answers unpaid at once,
 * with the signed-in account or null. Only tests set paid.
 */
package com.galnovio.sdk.pay;

import android.content.Context;

import com.galnovio.sdk.pay.model.Order;
import com.galnovio.sdk.uc.GfanUCenter;

public class GfanPay {

	/** When set, payments succeed. */
	public static boolean paid;
	/** The last order paid for. */
	public static Order lastOrder;

	private static GfanPay instance;

	public static synchronized GfanPay getInstance(Context context) {
		if (instance == null) {
			instance = new GfanPay();
		}
		return instance;
	}

	public void init() {
	}

	public void pay(Order order, GfanPayCallback callback) {
		lastOrder = order;
		if (paid) {
			callback.onSuccess(GfanUCenter.user, order);
		} else {
			callback.onError(GfanUCenter.user);
		}
	}

	public void onDestroy() {
	}
}
