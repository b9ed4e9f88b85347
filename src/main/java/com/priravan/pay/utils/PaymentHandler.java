/*
 * Runs the payment flow's steps on the handler's thread, keyed by msg.what: 7 starts it, 4 and 8
 * ask about updating or downloading, 1 to 3 show download progress and launch the installer, 5 and
 * 9 send the order, 6 and 0xA close the dialog, 0xB re-runs the version check, and 0 offers to
 * install the copied APK. Most cases close a showing progressDialog and null the field before
 * showing anything else, because case 1 builds a new dialog only when the field is null.
 */
package com.priravan.pay.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 消息处理
 * 
 */
class PaymentHandler extends Handler {

	final AnzhiPayments payments;

	PaymentHandler(AnzhiPayments payments) {
		this.payments = payments;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// 关闭进度对话框
			if (payments.progressDialog != null
					&& payments.progressDialog.isShowing()) {
				payments.progressDialog.dismiss();
				payments.progressDialog = null;
			}
			AlertDialog.Builder notice = new AlertDialog.Builder(payments.context);
			notice.setMessage("为保证您的交易安全，需要您安装安智支付服务，才能进行付款。点击确定，立即安装。");
			notice.setPositiveButton("确定", new InstallClickListener(this));
			notice.setNegativeButton("返回", new ReturnClickListener(this));
			notice.show();
			break;
		case 1:// 开始下载新版本插件
			// The first message 1 (arg1 0) creates the dialog; a later one sets the maximum to
			// arg1 while the dialog is showing and does nothing otherwise.
			if (payments.progressDialog == null) {
				payments.progressDialog = new ProgressDialog(payments.context);// 进度条，在下载的时候实时更新进度，提高用户友好度
				payments.progressDialog.setTitle("提示");
				payments.progressDialog.setMessage("正在连接网络，请稍等...");
				payments.progressDialog
						.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				payments.progressDialog.setCancelable(false);
				payments.progressDialog.show();
			} else if (payments.progressDialog != null
					&& payments.progressDialog.isShowing()) {
				payments.progressDialog.setMessage("正在快速下载中，请稍等...");
				payments.progressDialog.setMax(msg.arg1);
			}
			break;
		case 2:
			if (payments.progressDialog != null
					&& payments.progressDialog.isShowing()) {
				// Progress accumulates: after chunks of 2048 and 904 bytes it reads 2952.
				payments.progressDialog
						.setProgress((payments.progressDialog.getProgress()
								+ msg.arg1));
			}
			break;
		case 3:// 跳转至安装界面
			if (payments.progressDialog != null
					&& payments.progressDialog.isShowing()) {
				payments.progressDialog.cancel();
				payments.progressDialog = null;
			}
			payments.installApk();
			break;
		case 4:// 询问是否更新版本,0-更新插件；其他-下载插件
			if (payments.progressDialog != null
					&& payments.progressDialog.isShowing()) {
				payments.progressDialog.cancel();
				payments.progressDialog = null;
			}
			payments.showNoticeDialog(msg.arg1);
			break;
		case 5:// 发送支付信息
			payments.sendPayIntent();
			break;
		case 6:// 从服务器下载apk失败，跳过
			if (payments.progressDialog != null
					&& payments.progressDialog.isShowing()) {
				payments.progressDialog.cancel();
				payments.progressDialog = null;
			}
			Toast.makeText(payments.context, "连接服务器失败！", Toast.LENGTH_SHORT)
					.show();
			break;
		case 7:// 验证支付服务
			// A false result means the service is not installed, and nothing more happens here.
			if (payments.ensurePayServiceInstalled()) {
				if (payments.autoUpgrade) {// 检查本地环境
					payments.checkEnvironment();
				} else {
					// Without auto-upgrade the order goes straight to the service after only a
					// network check.
					if (payments.isNetworkAvailable()) {
						payments.sendPayIntent();
					} else {
						Toast.makeText(payments.context, "没有可用的网络，无法完成支付！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		case 8:// 询问是否更新版本,0-更新插件；其他-下载插件
			if (payments.progressDialog != null
					&& payments.progressDialog.isShowing()) {
				payments.progressDialog.cancel();
				payments.progressDialog = null;
			}
			payments.showNoticeDialog(msg.arg1);
			break;
		case 9:
			Toast.makeText(payments.context, "更新版本失败！", Toast.LENGTH_SHORT)
					.show();// 更新插件失败，跳过
			if (payments.progressDialog != null
					&& payments.progressDialog.isShowing()) {
				payments.progressDialog.cancel();
				payments.progressDialog = null;
			}
			// A failed update does not block payment: the order is sent anyway.
			payments.sendPayIntent();
			break;
		case 0xA:
			if (payments.progressDialog != null
					&& payments.progressDialog.isShowing()) {
				// dismiss, unlike cancel, does not fire the ProgressCancelListener that
				// checkVersion sets.
				payments.progressDialog.dismiss();
				payments.progressDialog = null;
			}
			break;
		case 0xB:
			payments.checkVersion();
			break;
		}
	}
}
