/*
 * Handles the first step of resetting a password: the user enters an account and a phone number,
 * asks for a code, then types the code to continue. sendCode checks the account and phone and asks
 * the server for a code. It stores the returned code in AppPrefs and starts a 40-second
 * CountdownTask on a new thread, which reports ticks to handler so the get-code button stays
 * disabled while counting. submitReset checks all three fields, including that the typed code
 * matches the stored one, and has the server verify them. It then opens PlResetPwdActivity with
 * the same values. The countdown thread and task are static, so a screen created while a countdown
 * is running takes it over in onCreate.
 */
package cn.cw.anzhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.cw.anzhi.api.ApiClient;
import cn.cw.anzhi.api.CountdownTask;
import cn.cw.anzhi.base.BaseActivity;
import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.model.ValidateCodeResponse;
import cn.cw.anzhi.net.ResponseCallback;
import cn.cw.anzhi.ui.ResetPasswordView;
import cn.cw.anzhi.util.AppPrefs;
import cn.cw.anzhi.util.ResourceIds;
import cn.cw.anzhi.util.StringUtils;

/**
 * 页面！忘记密码界面: 获取验证码、校验后进入重置密码界面.
 */
public class PlForgetPwdActivity extends BaseActivity implements View.OnClickListener {

	/** 验证码倒计时秒数变更 */
	private static final int MSG_COUNTDOWN = 0x91;

	/** 倒计时在界面关闭后仍继续，重新打开时接上 */
	private static Thread countdownThread;
	/**
	 * Replaced together with countdownThread on each successful send. Its handler is pointed at
	 * the current screen in onCreate and cleared in onDestroy.
	 */
	private static CountdownTask countdownTask;

	/** 忘记密码界面 */
	private ResetPasswordView forgetView;

	/**
	 * These three fields are overwritten on every checkInput call, and the callbacks of sendCode
	 * and submitReset read them afterwards.
	 */
	private String username;
	private String phone;
	private String validateCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		forgetView = new ResetPasswordView(this);
		setContentView(forgetView);
		forgetView.getLeftBtn().setOnClickListener(this);
		forgetView.getConfirmBtn().setOnClickListener(this);
		forgetView.getGetCodeBtn().setOnClickListener(this);
		// If a countdown from an earlier screen is still running, disable the button now and route
		// the remaining ticks to this screen's handler so the label keeps counting.
		if (null != countdownThread && countdownThread.isAlive()) {
			forgetView.getGetCodeBtn().setClickable(false);
			forgetView.getGetCodeBtn().setBackgroundResource(ResourceIds.DrawableRes.codeBtnDisabled);
			countdownTask.setHandler(handler);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static task must not keep this screen; onCreate hands it the next one's handler.
		if (null != countdownTask) {
			countdownTask.setHandler(null);
		}
	}

	@Override
	public void onClick(View v) {
		// The left button and the back key both open the login screen and finish this one.
		if (v.equals(forgetView.getLeftBtn())) {
			// 返回登录.
			jumpToActivity(this, PlLoginActivity.class);
		} else if (v.equals(forgetView.getGetCodeBtn())) {
			sendCode();
		} else if (v.equals(forgetView.getConfirmBtn())) {
			submitReset();
		}
	}

	/**
	 * 获取验证码.
	 */
	private void sendCode() {
		// No code is needed yet, so checkInput(false) checks only the account and the phone
		// format.
		if (!checkInput(false)) {
			return;
		}
		showProgress(null);
		ApiClient.sendPhoneCode(this, 0L, "", username, phone, ValidateCodeResponse.BindType.forget,
				new ResponseCallback() {
					@Override
					public void onSuccess(BaseResponse response) {
						hideProgress();
						if (response instanceof ValidateCodeResponse) {
							// 本地存储服务器返回的验证码，用于后续校验
							AppPrefs.getInstance(PlForgetPwdActivity.this).putEncryptedString("phone_pwd_code",
									((ValidateCodeResponse) response).getValidateCode());
							showTip("验证码已发送.");
							// A new task and thread are created on every successful send. The
							// button becomes unclickable when the handler receives a tick whose
							// count is above zero.
							countdownTask = new CountdownTask(handler, 40, MSG_COUNTDOWN);
							countdownThread = new Thread(countdownTask);
							countdownThread.start();
						}
					}

					@Override
					public void onError(int errorCode, String message) {
						hideProgress();
						showErrorCode(errorCode);
					}
				});
	}

	/**
	 * 校验验证码，通过后进入重置密码界面.
	 */
	private void submitReset() {
		// checkInput(true) also compares the typed code with the one sendCode stored, so a
		// mismatch is rejected before any server call.
		if (!checkInput(true)) {
			return;
		}
		ApiClient.verifyPhoneForReset(this, username, phone, validateCode, new ResponseCallback() {
			@Override
			public void onSuccess(BaseResponse response) {
				// Starting the next screen and finishing this one are posted with runOnUiThread,
				// in case the callback runs off the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The reset screen receives exactly the account, phone and code that
						// passed the checks.
						Intent intent = new Intent(PlForgetPwdActivity.this, PlResetPwdActivity.class);
						intent.putExtra(PlResetPwdActivity.intentUsernameKey, username);
						intent.putExtra(PlResetPwdActivity.intentPhoneKey, phone);
						intent.putExtra(PlResetPwdActivity.intentValidateCodeKey, validateCode);
						startActivity(intent);
						finish();
					}
				});
			}

			@Override
			public void onError(int errorCode, String message) {
				// submitReset shows no progress dialog, so this path only reports the error.
				showErrorCode(errorCode);
			}
		});
	}

	/**
	 * Built with the default constructor while the activity is created, so it runs on the UI
	 * thread. Messages whose what is not MSG_COUNTDOWN are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (MSG_COUNTDOWN == msg.what) {
				// arg1 holds the seconds left. For example, 12 keeps the button disabled and shows
				// 12 through codeCountdown, while 0 enables the button again and hides the label.
				boolean counting = msg.arg1 > 0;
				forgetView.getGetCodeBtn().setClickable(!counting);
				forgetView.getGetCodeBtn().setBackgroundResource(
						counting ? ResourceIds.DrawableRes.codeBtnDisabled : ResourceIds.DrawableRes.codeBtnNormal);
				forgetView.getGetCodeTv().setVisibility(counting ? View.VISIBLE : View.INVISIBLE);
				if (counting) {
					forgetView.getGetCodeTv().setText(getResources().getString(ResourceIds.StringRes.codeCountdown,
							String.valueOf(msg.arg1)));
				}
			}
		}
	};

	/**
	 * 输入参数检查，haveCode 时还要检查验证码.
	 */
	private boolean checkInput(boolean haveCode) {
		// All three inputs are read even when haveCode is false, so the fields always hold the
		// latest text.
		username = forgetView.getAccountEt().getText().toString();
		phone = forgetView.getPhoneEt().getText().toString();
		validateCode = forgetView.getCodeEt().getText().toString();
		// msg stays null only if every check passes. The first failing check sets the tip, in this
		// order: account, phone present, phone format, code present, code match.
		String msg = null;
		if (StringUtils.isEmpty(username)) {
			msg = "请输入账号.";
		} else if (StringUtils.isEmpty(phone)) {
			msg = "请输入手机号码.";
		} else if (11 != phone.length() || !TextUtils.isDigitsOnly(phone)) {
			msg = "手机号码格式不正确.";
		} else if (haveCode && StringUtils.isEmpty(validateCode)) {
			msg = "请输入验证码.";
		} else if (haveCode && !validateCode.equals(
				AppPrefs.getInstance(this).getEncryptedString("phone_pwd_code", ""))) {
			msg = "输入的验证码不正确.";
		}
		if (msg != null) {
			showTip(msg);
		}
		return msg == null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means a held back key acts only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			jumpToActivity(this, PlLoginActivity.class);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
