/*
 * Receives payment broadcasts and forwards each one to the callback held by the payments object,
 * choosing which callback method to call by the state extra.
 */
package com.priravan.pay.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收安智支付服务的支付结果广播(com.priravan.pay.receiver_action)。
 * state 为 begin、success、fail 或 end，对应回调的各个方法；
 * which、orderId、price、failMsg 为回调的参数。
 */
class PayResultReceiver extends BroadcastReceiver {

	private final AnzhiPayments payments;

	PayResultReceiver(AnzhiPayments payments) {
		this.payments = payments;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String state = intent.getStringExtra("state");
		// which and price default to 0 when the broadcast lacks them. An unknown or missing state
		// calls nothing. payments.callback must be set before a known state arrives.
		int which = intent.getIntExtra("which", 0);
		String orderId = intent.getStringExtra("orderId");
		if ("begin".equals(state)) {
			payments.callback.onPaymentsBegin();
		} else if ("success".equals(state)) {
			payments.callback.onPaymentsSuccess(which, orderId, intent.getFloatExtra("price", 0));
		} else if ("fail".equals(state)) {
			payments.callback.onPaymentsFail(which, orderId, intent.getStringExtra("failMsg"));
		} else if ("end".equals(state)) {
			payments.callback.onPaymentsEnd();
		}
	}
}
