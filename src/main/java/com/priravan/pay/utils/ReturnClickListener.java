/*
 * Dialog button listener that only dismisses its dialog and has no other effect.
 */
package com.priravan.pay.utils;

import android.content.DialogInterface;

/**
 * 不安装安智支付服务，返回
 * 
 */
class ReturnClickListener implements DialogInterface.OnClickListener {

	ReturnClickListener(PaymentHandler handler) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
