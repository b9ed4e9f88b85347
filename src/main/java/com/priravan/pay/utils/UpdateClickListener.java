/*
 * Dialog button listener that starts a new DownloadThread on every click, passing this listener so
 * the thread can reach payments.
 */
package com.priravan.pay.utils;

import android.content.DialogInterface;

/**
 * 立即更新/下载
 * 
 */
class UpdateClickListener implements DialogInterface.OnClickListener {

	final AnzhiPayments payments;

	UpdateClickListener(AnzhiPayments payments) {
		this.payments = payments;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new DownloadThread(this).start();
	}
}
