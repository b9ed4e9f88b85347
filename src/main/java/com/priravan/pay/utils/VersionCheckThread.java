/*
 * Background thread that checks payments.version: a positive version posts messages 0xA and then 5
 * to the handler, in that order, while zero or a negative version posts 6.
 */
package com.priravan.pay.utils;

/**
 * 后台线程，检测版本：没有新版本的来源，已安装时用已安装的版本支付，否则报告失败
 * 
 */
class VersionCheckThread extends Thread {

	private final AnzhiPayments payments;

	VersionCheckThread(AnzhiPayments payments) {
		this.payments = payments;
	}

	@Override
	public void run() {
		if (payments.version > 0) {
			payments.handler.sendEmptyMessage(0xA);
			payments.handler.sendEmptyMessage(5);
		} else {
			// 没有可安装的版本
			payments.handler.sendEmptyMessage(6);
		}
	}
}
