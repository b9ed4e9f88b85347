/*
 * Callback for payment outcomes; PayResultReceiver invokes its methods for the begin, success,
 * fail and end states.
 */
package com.priravan.pay.utils;

/**
 * 支付结果回调
 */
public interface PaymentsInterface {

	void onPaymentsBegin();

	void onPaymentsSuccess(int which, String orderId, float price);

	void onPaymentsFail(int which, String orderId, String failMsg);

	void onPaymentsEnd();
}
