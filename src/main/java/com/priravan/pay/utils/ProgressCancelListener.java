/*
 * When the user cancels the progress dialog, clears the payments object's progressDialog field so
 * that it no longer points at the cancelled dialog.
 */
package com.priravan.pay.utils;

import android.content.DialogInterface;

/**
 * 取消了检测版本的进度对话框
 * 
 */
class ProgressCancelListener implements DialogInterface.OnCancelListener {

	private final AnzhiPayments payments;

	ProgressCancelListener(AnzhiPayments payments) {
		this.payments = payments;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		payments.progressDialog = null;
	}
}
