/*
 * Demo game screen driving the union SDK. Each pay button hides the controls, shows a progress bar
 * and starts a payment with a fixed charge; the pay callback restores the controls and toasts the
 * code and message. The collect button reports fixed sample role data. The logout button opens a
 * confirmation dialog whose positive choice logs out and leaves the app.
 */
package cn.cw.unionanzhisdkdemo;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.cw.unionsdk.open.CollectInfo;
import cn.cw.unionsdk.open.PayInfo;
import cn.cw.unionsdk.open.UnionAnzhiSdk;
import cn.cw.unionsdk.open.UnionPayListener;
import cn.cw.unionsdk.open.UnionSdk;

public class GameActivity extends Activity implements View.OnClickListener{
	Button pay1000;
	Button pay500;
	Button pay200;
	Button pay100;
	Button pay50;
	Button pay30;
	Button pay10;
	Button collectBtn;
	Button logoutBtn;
	ProgressBar bar;
	UnionSdk unionSdk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);

		pay1000 = (Button) findViewById(R.id.pay_charge_1000);
		pay500 = (Button) findViewById(R.id.pay_charge_500);
		pay200 = (Button) findViewById(R.id.pay_charge_200);
		pay100 = (Button) findViewById(R.id.pay_charge_100);
		pay50 = (Button) findViewById(R.id.pay_charge_50);
		pay30 = (Button) findViewById(R.id.pay_charge_30);
		pay10 = (Button) findViewById(R.id.pay_charge_10);
		collectBtn = (Button) findViewById(R.id.collect_btn);
		logoutBtn = (Button) findViewById(R.id.logout_btn);
		bar = (ProgressBar) findViewById(R.id.game_progress);

		pay1000.setOnClickListener(this);
		pay500.setOnClickListener(this);
		pay200.setOnClickListener(this);
		pay100.setOnClickListener(this);
		pay50.setOnClickListener(this);
		pay30.setOnClickListener(this);
		pay10.setOnClickListener(this);
		collectBtn.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);

		// Fetched once from the union SDK singleton; pay, collectData and the logout dialog all go
		// through this field.
		unionSdk = UnionAnzhiSdk.getInstance();
	}

	@Override
	public void onClick(View v) {
		// Charges differ from the id labels: pay_charge_1000 pays 648, _500 pays 328, _200 pays
		// 198, _100 pays 138, _50 pays 68, _30 pays 30 and _10 pays 1. Unlisted ids do nothing.
		switch (v.getId()) {
		case R.id.collect_btn:
			collectData();
			break;
		case R.id.logout_btn:
			logout();
			break;
		case R.id.pay_charge_1000:
			pay(648);
			break;
		case R.id.pay_charge_500:
			pay(328);
			break;
		case R.id.pay_charge_200:
			pay(198);
			break;
		case R.id.pay_charge_100:
			pay(138);
			break;
		case R.id.pay_charge_50:
			pay(68);
			break;
		case R.id.pay_charge_30:
			pay(30);
			break;
		case R.id.pay_charge_10:
			pay(1);
			break;
		}
	}

	/**
	 * Does not log out directly; it only shows the confirmation dialog.
	 */
	private void logout() {
		onBackPressedCancel();
	}

	private void pay(int charge) {
		// Hides every button first so no second payment or logout can start while this one is
		// pending; they stay hidden until the pay listener is called.
		hide();
		// Apart from charge, every order detail is a fixed sample value.
		PayInfo payInfo = new PayInfo(charge, "153", "\u00c2\u00ef\u00dc\u00c2\u00ec\u00c5\u00c2\u00ea\u00e7\u00c1\u00df\u221e", "\u00c2\u00d6\u00d6\u00c2\u00c4\u00ba\u00ca\u00e8\u00e8\u00cb\u00f8\u221e", "123-456");
		unionSdk.pay(GameActivity.this, payInfo, new UnionPayListener() {

			@Override
			public void callback(int code, String msg) {
				Log.i("pay", "code=" + code + " msg=" + msg);
				// runOnUiThread puts show() and the toast on the UI thread, whichever thread the
				// SDK calls back on.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						show();
						Toast.makeText(GameActivity.this, "code=" + code
								+ " msg=" + msg, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});

	}

	private void collectData() {
		// Sends fixed sample values; nothing is shown to the user afterwards.
		CollectInfo collectInfo = new CollectInfo(2, "10000025", "\u00ca\u00b5\u00e3\u00cb\u00d8\u00ef",
				"create role");
		unionSdk.collectData(GameActivity.this, collectInfo);
	}

	/**
	 * Inverse of hide(): both must list the same views, or a button stays hidden after a payment.
	 */
	private void show() {
		pay1000.setVisibility(View.VISIBLE);
		pay500.setVisibility(View.VISIBLE);
		pay200.setVisibility(View.VISIBLE);
		pay100.setVisibility(View.VISIBLE);
		pay50.setVisibility(View.VISIBLE);
		pay30.setVisibility(View.VISIBLE);
		pay10.setVisibility(View.VISIBLE);
		collectBtn.setVisibility(View.VISIBLE);
		logoutBtn.setVisibility(View.VISIBLE);
		bar.setVisibility(View.GONE);
	}

	private void hide() {
		pay1000.setVisibility(View.GONE);
		pay500.setVisibility(View.GONE);
		pay200.setVisibility(View.GONE);
		pay100.setVisibility(View.GONE);
		pay50.setVisibility(View.GONE);
		pay30.setVisibility(View.GONE);
		pay10.setVisibility(View.GONE);
		collectBtn.setVisibility(View.GONE);
		logoutBtn.setVisibility(View.GONE);
		bar.setVisibility(View.VISIBLE);
	}

	/**
	 * 弹出对话框，确定后注销并退出
	 */
	public void onBackPressedCancel() {

		// The neutral button's handler is empty, so tapping it only closes the dialog, as
		// AlertDialog buttons do by default.
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle("\u2030\u00f8\u00b0\u00ca\u00c5\u00d8\u00ca\u00e8\u00ea\u00c1\u00a7\u222b")
				.setMessage("\u00ca\u00c7\u00ae\u00c1\u00b0\u00c6\u00c2\u00c6\u00f6\u00cb\u00b6\u00c5\u00c8\u00c4\u00c4\u00c2\u00e1\u222b\u00ca\u220f\u220f\u00ca\u00e0\u00e8\u00c2\u00ea\u00f3?")
				.setPositiveButton("\u00c1\u00b0\u00c6\u00c2\u00c6\u00f6",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// A null listener means the logout outcome is not observed before
								// exit() runs right after.
								unionSdk.logout(GameActivity.this, null);
								exit();
							}
						})
				.setNeutralButton("\u00c2\u00e8\u00f1\u00ca\u2202\u00e0",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
		dialog.show();

	}

	private void exit() {
		// ECLAIR_MR1 is API level 7, so this branch covers API 8 and up: the home screen is
		// brought forward, then System.exit(0) ends the process.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			System.exit(0);
		} else { // API 7 及以下通过 restartPackage 退出
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());
		}
	}
}
