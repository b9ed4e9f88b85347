/*
 * Background thread whose only job is to call copyLocalPluginToCache, which keeps that work off
 * the caller's thread.
 */
package com.priravan.pay.utils;

/**
 * 后台线程，没有安装安智支付服务时取出随包的安装包
 * 
 */
class PayAppCheckThread extends Thread {

	private final AnzhiPayments payments;

	PayAppCheckThread(AnzhiPayments payments) {
		this.payments = payments;
	}

	@Override
	public void run() {
		payments.copyLocalPluginToCache();
	}
}
