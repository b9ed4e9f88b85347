/*
 * Collects an account and a phone number, requests an SMS code, checks the typed code against the
 * one stored from the server reply, then has the server verify all three and passes them to
 * ResetPwdActivity. A successful code request starts a CountdownTask on a static thread. It posts
 * MSG_COUNTDOWN with the remaining count in arg1, and the handler keeps the send button disabled
 * until that count reaches zero. Because the task and thread are static they outlive this screen,
 * so onCreate reattaches a running task to the new handler. checkInput reloads the username, phone
 * and validateCode fields from the form on every call.
 */
package cn.cw.anzhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.cw.anzhi.api.ApiClient;
import cn.cw.anzhi.api.CountdownTask;
import cn.cw.anzhi.base.BaseActivity;
import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.model.ValidateCodeResponse;
import cn.cw.anzhi.net.ResponseCallback;
import cn.cw.anzhi.ui.ForgotPasswordView;
import cn.cw.anzhi.util.AppPrefs;
import cn.cw.anzhi.util.ResourceIds;
import cn.cw.anzhi.util.StringUtils;

/**
 * 忘记密码界面
 *
 */
public class ForgetPwdActivity extends BaseActivity implements
		android.view.View.OnClickListener{

	/** 用户账户 */
	private String username;
	/** 手机号码 */
	private String phone;
	
	/** 验证码 */
	private String validateCode;
	
	/** 重新发送验证码倒计时 */
	private int countdown = 0;
	
	/** 验证码倒计时秒数变更 */
	private static final int MSG_COUNTDOWN = 0x90;
	
	/**
	 * Static so a countdown survives re-creation of the screen; each successful send replaces
	 * both.
	 */
	private static Thread countdownThread;
	private static CountdownTask countdownTask;

	private ForgotPasswordView forgetView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		forgetView = new ForgotPasswordView(this);
		setContentView(forgetView);
		bindListeners();

		// While a countdown still runs, the button is greyed at once; the label text returns with
		// the next tick sent to the new handler.
		if (null != countdownThread && countdownThread.isAlive()) {
			forgetView.getGetCodeBtn().setClickable(false);
			forgetView.getGetCodeBtn().setBackgroundResource(
					ResourceIds.DrawableRes.codeBtnDisabled);
			countdownTask.setHandler(handler);
		}
	}

	private void bindListeners() {
		forgetView.getLeftBtn().setOnClickListener(this);
		forgetView.getConfirmBtn().setOnClickListener(this);
		forgetView.getGetCodeBtn().setOnClickListener(this);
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
		if (v.equals(forgetView.getLeftBtn())) {
			finish();
		} else if(v.equals(forgetView.getGetCodeBtn())){
			sendCode();
		} else if(v.equals(forgetView.getConfirmBtn())){
			submitReset();
		}
	}
	
	/**
	 * The loading indicator is shown before validation, so a failed check must hide it again.
	 */
	private void sendCode() {
		showLoading(null);
		// false skips the code checks, since no code exists yet.
		if(!checkInput(false)){
			hideLoading();
			return;
		}
		ApiClient.sendPhoneCode(ForgetPwdActivity.this,0L,"",username, phone,
				ValidateCodeResponse.BindType.forget,new ResponseCallback() {
					@Override
					public void onSuccess(BaseResponse t) {
						hideLoading();
						if (t instanceof ValidateCodeResponse) {
							ValidateCodeResponse response = (ValidateCodeResponse) t;
							// 本地存储服务器返回的验证码，用于后续校验
							AppPrefs.getInstance(ForgetPwdActivity.this)
									.putEncryptedString("phone_pwd_code",
											response.getValidateCode());
							// 开始验证码超时计时
							showMessage("验证码已发送.");
							// Built with the current handler, 40 and MSG_COUNTDOWN. The stored
							// code above is what checkInput later compares against.
							countdownTask = new CountdownTask(handler, 40,
									MSG_COUNTDOWN);
							countdownThread = new Thread(countdownTask);
							countdownThread.start();
						}
					}

					@Override
					public void onError(int errorCode, String message) {
						hideLoading();
						showErrorCode(errorCode);
					}
				});
	}
	
	/**
	 * The typed code is checked against the stored one before any network call. The server is
	 * contacted only if all local checks pass.
	 */
	private void submitReset() {
		if (!checkInput(true)) {
			return;
		}
		ApiClient.verifyPhoneForReset(ForgetPwdActivity.this,username, phone, validateCode,
				new ResponseCallback() {
					@Override
					public void onSuccess(BaseResponse t) {
						// Moves to the main thread before starting ResetPwdActivity with the
						// account, phone and code as extras, then closes this screen.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Bundle bundle = new Bundle();
								bundle.putString("intent_username", username);
								bundle.putString("intent_phone", phone);
								bundle.putString("intent_validatecode", validateCode);
								Intent intent = new Intent(ForgetPwdActivity.this,
										ResetPwdActivity.class);
								intent.putExtras(bundle);
								startActivity(intent);
								finish();
							}
						});
						
					}

					@Override
					public void onError(int errorCode, String message) {
						showErrorCode(errorCode);
					}
				});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_COUNTDOWN:
				// A positive arg1 disables the button and shows the count in the codeCountdown
				// text. Zero or less re-enables the button and hides the text.
				countdown = msg.arg1;
				if (countdown > 0) {
					forgetView.getGetCodeBtn().setClickable(false);
					forgetView.getGetCodeBtn().setBackgroundResource(
							ResourceIds.DrawableRes.codeBtnDisabled);
					forgetView.getGetCodeTv().setVisibility(View.VISIBLE);
					forgetView.getGetCodeTv().setText(
							getResources().getString(ResourceIds.StringRes.codeCountdown,
									String.valueOf(countdown)));
				} else {
					forgetView.getGetCodeBtn().setClickable(true);
					forgetView.getGetCodeBtn().setBackgroundResource(
							ResourceIds.DrawableRes.codeBtnNormal);
					forgetView.getGetCodeTv().setVisibility(View.INVISIBLE);
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 输入参数检查
	 *
	 * @return true 输入参数检查通过
	 * 		false 输入参数检查失败
	 */
	private boolean checkInput(boolean haveCode) {
		// Checks run in order and only the first failure is shown. The phone must be exactly 11
		// digits, so a 10-digit number fails the format check. With haveCode the typed code must
		// equal the stored one exactly.
		boolean result = false;
		username = forgetView.getAccountEt().getText()
				.toString();
		phone = forgetView.getPhoneEt().getText().toString();
		validateCode = forgetView.getCodeEt()
				.getText().toString();
		if (StringUtils.isEmpty(username)) {
			showMessage("请输入账号.");
		}else if (StringUtils.isEmpty(phone)) {
			showMessage("请输入手机号码.");
		} else if (11 != phone.length() || !TextUtils.isDigitsOnly(phone)) {
			showMessage("手机号码格式不正确.");
		} else if (haveCode) {
			if (StringUtils.isEmpty(validateCode)) {
				showMessage("请输入验证码.");
			} else {
				String code = AppPrefs.getInstance(ForgetPwdActivity.this)
						.getEncryptedString("phone_pwd_code", "");
				if (!code.equals(validateCode)) {
					showMessage("输入的验证码不正确.");
				} else {
					result = true;
				}
			}
		} else {
			result = true;
		}

		return result;
	}
}
