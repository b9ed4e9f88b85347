/*
 * Runs downloadApk on a background thread with the URL in payments.extraInfo; any exception,
 * including no network or a failed write, is reported as handler message 6.
 */
package com.priravan.pay.utils;

import android.util.Log;

/**
 * 后台线程，下载新版本
 * 
 */
class DownloadThread extends Thread {

	private final UpdateClickListener owner;

	DownloadThread(UpdateClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			this.owner.payments.downloadApk(this.owner.payments.extraInfo);
		} catch (Exception e) {
			// 连接服务器失败
			this.owner.payments.handler.sendEmptyMessage(6);
			Log.e("AnzhiPayments", e.toString());
		}
	}
}
