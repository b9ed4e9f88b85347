/*
 * Base class for platform screens. In onCreate it loads ResourceIds and registers with
 * ActivityTracker, and in onDestroy it unregisters. It also provides helpers for toasts, one
 * shared progress dialog, alert dialogs and starting screens, and the toast, progress and dialog
 * helpers all post through runOnUiThread. Many methods are only other names: every show...(String)
 * ends in showToast, the error-code ones in showError(int), the hide ones in dismissProgress, and
 * the dialog ones in the eight-argument showDialog.
 */
package cn.cw.anzhi.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.cw.anzhi.util.ErrorCodes;
import cn.cw.anzhi.util.ResourceIds;
import cn.cw.anzhi.util.StringUtils;

/**
 * 平台界面的基类。提示、进度框、对话框的方法可在任意线程调用，都会转到UI线程执行。
 */
public class BaseActivity extends Activity {
	/**
	 * Created on the first showProgress and reused after that; it is only touched inside
	 * runOnUiThread.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 按名字查找平台的资源id
		ResourceIds.load(this);
		// Registered so that ActivityTracker.reset can finish this screen.
		ActivityTracker.add(this);
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy so the tracker no longer holds this screen.
		ActivityTracker.remove(this);
		super.onDestroy();
	}

	/**
	 * 显示进度框；已显示时只更换文字，msg 为 null 时显示"加载中..."
	 */
	public void showProgress(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Not cancelable, so the back key does not close it; only dismissProgress does.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(BaseActivity.this);
					progressDialog.setCancelable(false);
				}
				progressDialog.setMessage(msg == null ? "加载中..." : msg);
				// A second call only changes the text and never shows a second dialog.
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			}
		});
	}

	public void showLoading(String msg) {
		showProgress(msg);
	}

	protected void dismissProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Does nothing if the dialog was never created or is already hidden.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	public void hideLoading() {
		dismissProgress();
	}

	public void hideProgress() {
		dismissProgress();
	}

	/**
	 * 显示提示文字
	 */
	public void showToast(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void showTip(String msg) {
		showToast(msg);
	}

	public void showMessage(String msg) {
		showToast(msg);
	}

	public void showHint(String msg) {
		showToast(msg);
	}

	public void showErrorTip(String msg) {
		showToast(msg);
	}

	public void showAlert(String msg) {
		showToast(msg);
	}

	public void showError(String msg) {
		showToast(msg);
	}

	/**
	 * 显示错误码对应的提示
	 */
	public void showError(int errorCode) {
		// The text comes from ErrorCodes for this code.
		showToast(ErrorCodes.getErrorMessage(errorCode));
	}

	public void showErrorCode(int errorCode) {
		showError(errorCode);
	}

	public void showErrorToast(int errorCode) {
		showError(errorCode);
	}

	/**
	 * 显示对话框；按钮文字为空时不显示该按钮
	 */
	public void showDialog(final boolean cancelable, final int iconResId, final String title, final String msg,
			final String posText, final DialogInterface.OnClickListener posListener,
			final String negText, final DialogInterface.OnClickListener negListener) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
				builder.setCancelable(cancelable);
				builder.setIcon(iconResId);
				builder.setTitle(title);
				builder.setMessage(msg);
				// For example, showTipDialog passes "" as negText, so only the positive button
				// appears.
				if (!StringUtils.isEmpty(posText)) {
					builder.setPositiveButton(posText, posListener);
				}
				if (!StringUtils.isEmpty(negText)) {
					builder.setNegativeButton(negText, negListener);
				}
				builder.show();
			}
		});
	}

	public void showAlertDialog(boolean cancelable, int iconResId, String title, String msg,
			String posText, DialogInterface.OnClickListener posListener,
			String negText, DialogInterface.OnClickListener negListener) {
		showDialog(cancelable, iconResId, title, msg, posText, posListener, negText, negListener);
	}

	public void showConfirmDialog(boolean cancelable, int iconResId, String title, String msg,
			String posText, DialogInterface.OnClickListener posListener,
			String negText, DialogInterface.OnClickListener negListener) {
		showDialog(cancelable, iconResId, title, msg, posText, posListener, negText, negListener);
	}

	/**
	 * 两个选择的对话框
	 */
	public void showDialog(int iconResId, String title, String msg,
			String posText, DialogInterface.OnClickListener posListener,
			String negText, DialogInterface.OnClickListener negListener) {
		// The two-choice form is always cancelable.
		showDialog(true, iconResId, title, msg, posText, posListener, negText, negListener);
	}

	public void showChoiceDialog(int iconResId, String title, String msg,
			String posText, DialogInterface.OnClickListener posListener,
			String negText, DialogInterface.OnClickListener negListener) {
		showDialog(iconResId, title, msg, posText, posListener, negText, negListener);
	}

	/**
	 * 一个按钮的提示对话框
	 */
	public void showTipDialog(String msg, String btnText, DialogInterface.OnClickListener listener) {
		// Not cancelable, with no icon (0), the title 提示 and a single button.
		showDialog(false, 0, "提示", msg, btnText, listener, "", null);
	}

	/**
	 * 错误码对应的提示对话框
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// The dialog id is used as an error code, so Activity.showDialog(code) shows that code's
		// message with an OK button.
		return new AlertDialog.Builder(this).setTitle("提示")
				.setMessage(ErrorCodes.getErrorMessage(id))
				.setPositiveButton("确定", null).create();
	}

	/**
	 * 打开界面
	 */
	public void openActivity(Context context, Class<?> cls) {
		openActivity(context, cls, null);
	}

	public void openActivity(Context context, Class<?> cls, Bundle extras) {
		Intent intent = new Intent(context, cls);
		// null extras start the screen with no extras.
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
	}

	public void openActivityWithExtras(Context context, Class<?> cls, Bundle extras) {
		openActivity(context, cls, extras);
	}

	/**
	 * 转到界面并关闭当前界面
	 */
	public void jumpTo(Context context, Class<?> cls) {
		openActivity(context, cls);
		// finish runs after startActivity, so the new screen opens and this one closes.
		finish();
	}

	public void jumpToActivity(Context context, Class<?> cls) {
		jumpTo(context, cls);
	}
}
