/*
 * Stand-in for the com.brarofen sign-in and billing SDK's pay service (not served by any
 * registry).
 */
package com.brarofen.paydef;

import android.app.Activity;

public interface WandouPay {

	void createOrder(Activity act, WandouOrder order, OrderCallBack callback);

	void pay(Activity act, WandouOrder order, PayCallBack callback);
}
