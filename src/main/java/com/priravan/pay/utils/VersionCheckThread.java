package com.priravan.pay.utils;

/**
 * 后台线程，检测版本：有新版本安装包地址时询问更新或下载，否则用已安装的版本支付
 * 
 */
class VersionCheckThread extends Thread {

	private final AnzhiPayments payments;

	VersionCheckThread(AnzhiPayments payments) {
		this.payments = payments;
	}

	@Override
	public void run() {
		if (payments.extraInfo != null && payments.latestVersion > payments.version) {
			// 0-更新插件；其他-下载插件
			payments.handler.obtainMessage(4, payments.version > 0 ? 0 : 1, 0).sendToTarget();
		} else if (payments.version > 0) {
			payments.handler.sendEmptyMessage(0xA);
			payments.handler.sendEmptyMessage(5);
		} else {
			// 没有可安装的版本
			payments.handler.sendEmptyMessage(6);
		}
	}
}
