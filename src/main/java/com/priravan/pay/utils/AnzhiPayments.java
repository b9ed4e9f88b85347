/*
 * Drives a payment request from the host app to the separate payment service app (package
 * com.priravan.pay). pay() validates the order, stores it in fields and posts message 7 to
 * PaymentHandler, which checks that the service is installed, optionally checks permissions,
 * network and version, and finally sends the order as an explicit activity intent. When the
 * service is missing or outdated, its APK is either copied from the bundled assets or downloaded
 * over HTTP into cache/temp.apk, then handed to the system installer. Background threads report
 * only through handler messages, so every dialog and toast runs on the handler's thread. Results
 * come back through a broadcast receiver registered by registerPaymentsCallBack, which must be
 * paired with unregisterPaymentsCallBack.
 */
package com.priravan.pay.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AnzhiPayments {

	/**
	 * Set only by the first registerPaymentsCallBack call made while no receiver is registered.
	 */
	PaymentsInterface callback;

	/**
	 * Single dialog slot shared by the check, download and handler code; anyone replacing it
	 * should first cancel a showing dialog and null the field, because PaymentHandler creates a
	 * new download dialog only when this field is null.
	 */
	ProgressDialog progressDialog;

	Context context;

	/**
	 * This and extraBundle are merged into the pay intent after the standard keys, so an extra
	 * with the same name as a standard key replaces the value sendPayIntent set.
	 */
	private Intent extraIntent = new Intent();;

	private Bundle extraBundle = new Bundle();

	/**
	 * payType through callBackInfo carry the current order from startPay to the later,
	 * asynchronous sendPayIntent; a second pay call before the first reaches the service
	 * overwrites them.
	 */
	private int payType;

	private float price;

	private String desc;

	private String appKey;

	private String appSecret;

	private String testUrl;

	private boolean callBackEnabled;

	private String callBackInfo;

	private boolean showDenomination = true;

	private int payinfoTextColor = 0xFFF7BE0F;

	private int cardInfoTextColor = 0xFFF7BE0F;

	private int otherTextColor = 0xFFFFFFFF;

	private int payinfoBackgroundColor = 0xFF000000;

	/**
	 * When false, the handler skips the permission and version checks and sends the order as soon
	 * as the service is installed and a network is up.
	 */
	boolean autoUpgrade = true;

	private BroadcastReceiver payReceiver = null;

	/**
	 * Created during construction, so it binds to the constructing thread's Looper; construction
	 * must happen on a thread that has one, and every flow message is handled on that thread.
	 */
	Handler handler = new PaymentHandler(this);

	private static AnzhiPayments instance = null;

	float latestVersion;

	// 新版本安装包的下载地址
	String extraInfo;

	public AnzhiPayments(Context context, String appKey, String appSecret,
			String testUrl) {
		super();
		this.context = context;
		this.appKey = appKey;
		this.appSecret = appSecret;
		this.testUrl = testUrl;
	}

	/**
	 * Returns the shared instance; the arguments are used only when none exists, so a later call
	 * with other keys still gets the first configuration until unregisterPaymentsCallBack clears
	 * it. This overload leaves testUrl null.
	 */
	public static AnzhiPayments getInstance(Context context, String appKey,
			String appSecret) {
		if (instance == null) {
			instance = new AnzhiPayments(context, appKey, appSecret, null);
		}
		return instance;
	}

	public static AnzhiPayments getInstance(Context context, String appKey,
			String appSecret, String testUrl) {
		if (instance == null) {
			instance = new AnzhiPayments(context, appKey, appSecret, testUrl);
		}
		return instance;
	}

	/**
	 * 安装新版本
	 */
	final void installApk() {
		// Same cache path that downloadApk and copyLocalPluginToCache write, so whichever of them
		// ran last supplies the package.
		String fileName = context.getCacheDir() + "/temp.apk";
		chmodFile("644", fileName);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Required for startActivity when context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + fileName),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 显示对话框 0-提示更新插件；其他-下载插件
	 */
	void showNoticeDialog(int msg) {
		// 构造对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(msg == 0 ? "更新提示" : "下载提示");
		// Not cancelable, so the flow moves on only through one of the two buttons.
		builder.setCancelable(false);
		builder.setMessage(msg == 0 ? "发现新版本，是否更新？"
				: "为保证您的交易安全，需要您安装安智支付服务，才能进行付款。点击确定，立即下载。");
		// 更新
		builder.setPositiveButton(msg == 0 ? "立即更新" : "确定",
				new UpdateClickListener(this));

		builder.setNegativeButton(msg == 0 ? "暂不更新" : "取消",
				new CancelClickListener(this, msg));
		builder.create().show();
	}

	private void startPay(int which, float payPrice, String payDesc,
			boolean isCallBack, String callBackInfo) {

		// A failed check only logs and toasts; nothing is stored and no message is sent.
		if (payPrice <= 0) {
			Log.e("error", "Error: price <= 0");
			Toast.makeText(context, "Error: price <= 0", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(payDesc)) {
			Toast.makeText(context, "Error: desc is null", Toast.LENGTH_SHORT).show();
			Log.e("error", "Error: desc is null");
			return;
		}
		payType = which;
		price = payPrice;
		desc = payDesc;
		callBackEnabled = isCallBack;
		this.callBackInfo = callBackInfo;

		// 检测本地环境
		handler.sendEmptyMessage(7);
	}

	/**
	 * 下载新版本
	 * 
	 * @throws IOException
	 */
	final synchronized void downloadApk(String updateUrl) throws IOException {
		// 设置正在下载
		handler.sendMessage(handler.obtainMessage(1, 0, 0));
		if (URLUtil.isNetworkUrl(updateUrl)) {
			URL url = new URL(updateUrl);
			Object[] values = fetchContentStream(context, updateUrl);
			// fileSize is 0 when the response was not 200 (the stream is then null) and can be -1
			// when the server sends no Content-Length.
			int fileSize = (Integer) values[0];
			InputStream is = (InputStream) values[1];
			if (is != null) {
				// The earlier message 1 with arg1 0 makes the handler create the progress dialog;
				// this second one, sent once the size is known, sets its maximum, e.g. 5000 for a
				// 5000-byte file.
				handler.sendMessage(handler.obtainMessage(1, fileSize, 0));
				File file = new File(context.getCacheDir() + "/temp.apk");
				FileOutputStream fos = new FileOutputStream(file);
				try {
					// 更新进度
					byte buf[] = new byte[2048];
					int numread = 0;
					// Each chunk's byte count goes out as message 2 and the handler adds it to the
					// current progress, e.g. reads of 2048, 2048 and 904 for a 5000-byte file,
					// though a read may return fewer bytes.
					while ((numread = is.read(buf)) > 0) {
						fos.write(buf, 0, numread);
						fos.flush();
						handler.sendMessage(handler.obtainMessage(2, numread, 0));
					}
				} finally {
					// Both streams close even when a write fails; the IOException then reaches
					// DownloadThread, which reports message 6.
					fos.close();
					is.close();
				}
				// Message 3 closes the dialog and calls installApk.
				handler.sendEmptyMessage(3);
			} else {
				// Non-200 response: message 6 closes the dialog and shows the connection failure
				// toast.
				handler.sendEmptyMessage(6);
			}
		} else {
			// A URL that URLUtil does not accept as a network URL skips the download and re-runs
			// the version check.
			handler.obtainMessage(0xB).sendToTarget();
		}
	}

	private void chmodFile(String permission, String absFile) {
		// exec starts chmod as a separate process and returns without waiting for it or reading
		// its exit status; only an IOException from starting it is caught.
		String command = "chmod " + permission + " " + absFile;
		try {
			Runtime.getRuntime().exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static boolean hasPermission(Context context, String permission) {
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		// Checks the host app's own package, so this reports whether the host manifest grants the
		// permission.
		if (packageManager.checkPermission(permission, packageName) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		return true;
	}

	boolean isNetworkAvailable() {
		// 获取当前活动的网络连接
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// No active network yields false.
		return info != null && info.isAvailable();
	}

	/**
	 * 向安智支付服务发送支付信息
	 */
	final void sendPayIntent() {
		// 显示支付界面
		Intent intent = new Intent("com.priravan.pay.pay_action");
		// Explicit package, so only the payment service app can receive the order; startActivity
		// throws ActivityNotFoundException if no matching activity exists.
		intent.setPackage("com.priravan.pay");
		intent.putExtra("app_key", appKey);
		intent.putExtra("app_secret", appSecret);
		intent.putExtra("test_url", testUrl);
		intent.putExtra("which", payType);
		// Rounds via the float's decimal string to two places, half up: 1.005f becomes "1.005",
		// then 1.01, then 1.01f.
		intent.putExtra("price", new BigDecimal(String.valueOf(price))
				.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());
		intent.putExtra("desc", desc);
		intent.putExtra("isCallBack", callBackEnabled);
		intent.putExtra("callBackInfo", callBackInfo);
		intent.putExtra("isShowDenomination", showDenomination);
		intent.putExtra("PayinfoBackgroundColor",
				payinfoBackgroundColor);
		intent.putExtra("payinfotestcolor", payinfoTextColor);
		intent.putExtra("cardInfoTextColor", cardInfoTextColor);
		intent.putExtra("OtherTextColor", otherTextColor);
		// Added after the standard keys, so same-named extras from the bundle and then the intent
		// replace them.
		intent.putExtras(extraBundle);
		intent.putExtras(extraIntent);
		context.startActivity(intent);
	}

	/**
	 * fetch data from server by get method
	 * 
	 * @param url
	 * @return content length and stream from server (stream is null unless
	 *         the response is 200)
	 */
	final Object[] fetchContentStream(Context context, String url)
			throws IOException {
		System.out.println("inputstreamPost url:" + url);
		InputStream input = null;
		int len = 0;
		// With no network this throws an unchecked exception, which DownloadThread catches like
		// any other failure and turns into message 6.
		if (!isNetworkAvailable()) {
			throw new RuntimeException();
		}
		DefaultHttpClient httpclient = new DefaultHttpClient();

		HttpGet get = new HttpGet(url);

		HttpParams parameters = new BasicHttpParams();

		// 8000 ms limits for connecting and for each wait for data.
		HttpConnectionParams.setConnectionTimeout(parameters, 8000);
		HttpConnectionParams.setSoTimeout(parameters, 8000);

		get.setParams(parameters);

		HttpResponse httpResponse = httpclient.execute(get);

		// Any status other than 200 returns length 0 and a null stream, which downloadApk treats
		// as a failed download.
		if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
			input = httpResponse.getEntity().getContent();
			// getContentLength returns a long, -1 when unknown, truncated here to int.
			len = (int) httpResponse.getEntity().getContentLength();
			System.out.println("inputstreamPost len:" + len);
		}

		return new Object[] { len, input };
	}

	final void checkEnvironment() {
		// Checks run in order and stop at the first failure, which only logs or toasts; the
		// version check starts only when both permissions are granted and a network is up, and
		// ACCESS_NETWORK_STATE is checked first because ConnectivityManager needs it.
		if (!AnzhiPayments.hasPermission(context,
				"android.permission.INTERNET")) {
			Log.e("error", "Permission Denial:android.permission.INTERNET!");
			Toast.makeText(context,
					"Permission Denial:android.permission.INTERNET! ",
					Toast.LENGTH_SHORT).show();
		} else if (!AnzhiPayments.hasPermission(context,
				"android.permission.ACCESS_NETWORK_STATE")) {
			Log.e("error",
					"Permission Denial:android.permission.ACCESS_NETWORK_STATE!");
			Toast.makeText(context,
					"Permission Denial:android.permission.ACCESS_NETWORK_STATE! ",
					Toast.LENGTH_SHORT).show();
		} else if (!isNetworkAvailable()) {
			Toast.makeText(context, "没有可用的网络，无法完成支付！", Toast.LENGTH_SHORT)
					.show();
		} else {
			checkVersion();
		}
	}

	/**
	 * 检测版本
	 */
	final void checkVersion() {
		// Cancels a dialog still showing from an earlier step so replacing the field does not
		// leave it on screen.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		progressDialog = new ProgressDialog(context);
		// Unlike the install-check dialog this one can be cancelled, which invokes
		// ProgressCancelListener.
		progressDialog.setCancelable(true);
		progressDialog
				.setOnCancelListener(new ProgressCancelListener(this));
		progressDialog.setMessage("正在检查版本...");
		progressDialog.show();
		new VersionCheckThread(this).start();
	}

	private boolean isPayAppInstalled() {
		PackageManager manager = context.getPackageManager();
		List<PackageInfo> pkgList = manager.getInstalledPackages(0);
		for (int j = 0; j < pkgList.size(); j++) {
			PackageInfo pI = pkgList.get(j);
			// Package name matched case-insensitively.
			if (pI.packageName.equalsIgnoreCase("com.priravan.pay")) {
				// 只取主、次版本号，如 1.2.3 取 1.2
				version = Float.parseFloat(pI.versionName.replaceFirst("^(\\d+(\\.\\d+)?).*", "$1"));
				return true;
			}
		}
		return false;
	}

	/**
	 * Set as a side effect of isPayAppInstalled; keeps its previous value when the service is not
	 * found.
	 */
	float version;

	final boolean ensurePayServiceInstalled() {
		// Returns false when the service is absent; the non-cancelable dialog then stays up while
		// PayAppCheckThread runs with this instance.
		boolean flag = isPayAppInstalled();
		if (!flag) {
			// 显示检测进度
			progressDialog = new ProgressDialog(context);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("正在检测安智支付服务");
			progressDialog.show();
			PayAppCheckThread thread = new PayAppCheckThread(this);
			thread.start();
		}
		return flag;
	}

	/**
	 * acquire local plugin
	 */
	final void copyLocalPluginToCache() {
		try {
			// Same target as downloadApk, overwritten on each copy.
			String tempFile = context.getCacheDir() + "/temp.apk";

			File file = new File(tempFile);
			FileOutputStream fos = new FileOutputStream(file);

			InputStream is = null;
			try {
				is = context.getAssets().open("AnzhiPayments.apk");

				if (is == null) {
					throw new RuntimeException();
				}

				byte buffer[] = new byte[1024];
				int len = 0;

				// read returns -1 only at end of stream.
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					fos.flush();
				}
			} finally {
				// The finally block closes both streams on success and failure; message 0 is sent
				// only after a complete copy.
				if (is != null) {
					is.close();
				}
				fos.close();
			}
			// 发送消息
			handler.sendEmptyMessage(0);
		} catch (IOException e) {
			// Any IOException, including failure to create the cache file or open the asset, falls
			// back to message 0xB, the version check.
			Log.e("error", "Error AlipayManager copyLocalPluginToCache !!");
			handler.sendMessage(handler.obtainMessage(0xB));
		}
	}

	public void registerPaymentsCallBack(PaymentsInterface callback) {
		// Only a call made while no receiver exists registers it and stores the callback; repeated
		// calls keep the original callback.
		if (payReceiver == null) {
			IntentFilter intentFilter = new IntentFilter(
					"com.priravan.pay.receiver_action");
			payReceiver = new PayResultReceiver(this);
			this.callback = callback;
			// Registered on the stored context, and unregisterPaymentsCallBack unregisters through
			// the same one.
			context.registerReceiver(payReceiver, intentFilter);
		}
	}

	public void unregisterPaymentsCallBack() {
		if (payReceiver != null) {
			context.unregisterReceiver(payReceiver);
			payReceiver = null;
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
			progressDialog = null;
		}
		// Clears the shared instance too, so the next getInstance builds a new object from its
		// arguments with default settings.
		instance = null;
	}

	/**
	 * 设置是否显示运营商/支付点数（默认为true）
	 * 
	 * @param isVisible
	 */
	public void setDenominationVisible(boolean isVisible) {
		this.showDenomination = isVisible;
	}

	/**
	 * 安智支付交互界面文字颜色
	 * 
	 * @param color
	 */
	public void setPayinfoTextColor(int color) {
		// Colors, like the other setters' values, take effect only when sendPayIntent next builds
		// the intent.
		this.payinfoTextColor = color;
	}

	/**
	 * 安智支付交互界面背景颜色
	 * 
	 * @param color
	 */
	public void setPayinfoBackgroundColor(int color) {
		this.payinfoBackgroundColor = color;
	}

	/**
	 * 安智支付输入界面文字颜色
	 * 
	 * @param color
	 */
	public void setCardInfoTextColor(int color) {
		this.cardInfoTextColor = color;
	}

	/**
	 * 安智支付界面其他文字颜色
	 * 
	 * @param color
	 */
	public void setOtherTextColor(int color) {
		this.otherTextColor = color;
	}

	/**
	 * 是否自动更新安智支付应用
	 * 
	 * @param isAutoUpgrade
	 */
	public void setAutoUpgrade(boolean isAutoUpgrade) {
		this.autoUpgrade = isAutoUpgrade;
	}

	/**
	 * 调用安智支付服务时，传递额外参数
	 * 
	 * @param bundle
	 */
	public void setBundle(Bundle bundle) {
		// Replaces rather than merges the earlier bundle; the Intent overload does the same for
		// extraIntent.
		this.extraBundle = bundle;
	}

	/**
	 * 调用安智支付服务时，传递额外参数
	 * 
	 * @param intent
	 */
	public void setBundle(Intent intent) {
		this.extraIntent = intent;
	}

	/**
	 * 支付
	 * 
	 * @param which
	 *            支付类型
	 * @param price
	 *            支付金额
	 * @param desc
	 *            支付描述
	 */
	public void pay(int which, float price, String desc) {
		// Sends the order without callback data.
		this.startPay(which, price, desc, false, null);
	}

	/**
	 * 支付
	 * 
	 * @param which
	 *            支付类型
	 * @param price
	 *            支付金额
	 * @param desc
	 *            支付描述
	 * @param callBackInfo
	 *            回传字段
	 */
	public void pay(int which, float price, String desc, String callBackInfo) {
		// A null or empty callBackInfo is sent as no callback.
		if (TextUtils.isEmpty(callBackInfo)) {
			this.startPay(which, price, desc, false, null);
		} else {
			this.startPay(which, price, desc, true, callBackInfo);
		}
	}
}
