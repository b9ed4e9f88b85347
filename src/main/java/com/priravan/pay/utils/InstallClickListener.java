/*
 * Dialog button listener that asks the payments object, reached through the PaymentHandler, to
 * install its APK; which button was pressed is ignored.
 */
package com.priravan.pay.utils;

import android.content.DialogInterface;

/**
 * 立即安装安智支付服务
 * 
 */
class InstallClickListener implements DialogInterface.OnClickListener {

	private final PaymentHandler handler;

	InstallClickListener(PaymentHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		handler.payments.installApk();
	}
}
