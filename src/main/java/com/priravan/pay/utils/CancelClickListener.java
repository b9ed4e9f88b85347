/*
 * Dialog button listener that posts message 5 to the payments handler when it was built with msg
 * 0; any other msg makes the click do nothing.
 */
package com.priravan.pay.utils;

import android.content.DialogInterface;

/**
 * 暂不更新时用已安装的版本支付；取消下载时不支付
 * 
 */
class CancelClickListener implements DialogInterface.OnClickListener {

	private final AnzhiPayments payments;

	private final int msg;

	CancelClickListener(AnzhiPayments payments, int msg) {
		this.payments = payments;
		this.msg = msg;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (msg == 0) {
			payments.handler.sendEmptyMessage(5);
		}
	}
}
