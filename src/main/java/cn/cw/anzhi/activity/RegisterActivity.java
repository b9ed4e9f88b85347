/*
 * Creates an account in one of two ways. One is a form checked by validateInput and sent with
 * ApiClient.register. The other is a one-tap quick register, whose generated name and password are
 * shown in a dialog before logging in. On success both paths save the username in AppPrefs, save
 * the password only when "isSave" is true, update the SessionStore account and, if AnzhiPlatform
 * has a login listener, pass it a CwLogin built from the response. The quick-register name and
 * password are kept in fields that survive recreation via onSaveInstanceState. The bar's left
 * button and the back key both return to LoginActivity.
 */
package cn.cw.anzhi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import cn.cw.anzhi.api.ApiClient;
import cn.cw.anzhi.api.SessionStore;
import cn.cw.anzhi.base.BaseActivity;
import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.model.LoginInfo;
import cn.cw.anzhi.model.QuickRegisterResponse;
import cn.cw.anzhi.net.ResponseCallback;
import cn.cw.anzhi.open.AnzhiPlatform;
import cn.cw.anzhi.open.CwLogin;
import cn.cw.anzhi.ui.RegisterView2;
import cn.cw.anzhi.util.AppPrefs;
import cn.cw.anzhi.util.ResourceIds;
import cn.cw.anzhi.util.StringUtils;

public class RegisterActivity extends BaseActivity implements OnClickListener
{
	private RegisterView2 registerView;
	/**
	 * Bundle keys under which onSaveInstanceState stores the quick-register name and password,
	 * read back in onCreate.
	 */
	public static final String KEY_USERNAME="save_username";
	public static final String KEY_PWD="save_pwd";
	/**
	 * Set only by quick register; register() uses locals of the same names that shadow these
	 * fields.
	 */
	private String username;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // savedInstanceState is null on a fresh start, so the fields then stay null.
        if(savedInstanceState!=null){
        	username=savedInstanceState.getString(KEY_USERNAME);
        	password=savedInstanceState.getString(KEY_PWD);
        }
		registerView=new RegisterView2(this);
		setContentView(registerView);
		bindListeners();
	}
	private void bindListeners()
	{
		registerView.getBarView().getLeftBtn().setOnClickListener(this);
		registerView.getAutoRegBtn().setOnClickListener(this);
		registerView.getRegBtn().setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		if(view.equals(registerView.getBarView().getLeftBtn())){
			startActivity(new Intent(this,LoginActivity.class));
			finish();
		}else if(view.equals(registerView.getAutoRegBtn())){
			quickRegister();
		}else if(view.equals(registerView.getRegBtn())){
			register();
		}
	}

	private void register() {
		// Final so the callback can still use the typed values after the method returns.
		final String username = registerView.getAccountEt().getText().toString();
		final String pwd = registerView.getPwdEt().getText().toString();
		String repwd = registerView.getRepwdEt().getText().toString();
		// validateInput shows its own error tip, so a failure here just returns.
		if(validateInput(username, pwd, repwd)){
			showLoading("正在注册...");
			ApiClient.register(this, username, pwd,
					new ResponseCallback() {
						@Override
						public void onSuccess(BaseResponse baseResponse) {
							hideLoading();
							// Any other response type only hides the loading view.
							if (baseResponse instanceof LoginInfo) {
								final LoginInfo responseWePlayLogin = (LoginInfo) baseResponse;
								// Reset so RecommendActivity may show the bind-phone tip for the
								// new account.
								AppPrefs.getInstance(RegisterActivity.this).putBoolean(
										"tip_bind_phone", false);
								// 保存帐号密码
								AppPrefs.getInstance(RegisterActivity.this).putEncryptedString(
										"username", username);
								if (AppPrefs.getInstance(RegisterActivity.this).getBoolean(
										"isSave", false)) {
									AppPrefs.getInstance(RegisterActivity.this).putEncryptedString(
											"password", pwd);
								}
								// Loads the stored account, changes only its username and saves it
								// back.
								LoginInfo wePlayLogin = SessionStore.getAccount(RegisterActivity.this);
								wePlayLogin.setUsername(username);
								SessionStore.saveAccount(RegisterActivity.this, wePlayLogin);
								// With no listener the activity stays open after a successful
								// register.
								if (AnzhiPlatform.getInstance()
										.getLoginListener() != null) {
									final CwLogin cwLogin = new CwLogin();
									cwLogin.setOpenId(responseWePlayLogin
											.getOpenid());
									cwLogin.setIp(responseWePlayLogin
											.getAppServer());
									cwLogin.setPort(responseWePlayLogin
											.getAppPort());
									cwLogin.setTimestamp(responseWePlayLogin
											.getTimestamp());
									cwLogin.setSign(responseWePlayLogin
											.getSign());
									cwLogin.setUsername(responseWePlayLogin
											.getUsername());
									AnzhiPlatform.getInstance()
											.getLoginListener().callback(cwLogin);
									finish();
								}
							}
						}

						@Override
						public void onError(int errorCode, String errorMsg) {
							hideLoading();
							showErrorCode(errorCode);
						}
					});
		}
	}

	private void quickRegister() {
		// null message: the loading view is shown without text.
		showLoading(null);
		ApiClient.quickRegister(this,
				new ResponseCallback() {
					@Override
					public void onSuccess(BaseResponse baseResponse) {
						hideLoading();
						if (baseResponse instanceof QuickRegisterResponse) {
							final QuickRegisterResponse quickRegister = (QuickRegisterResponse) baseResponse;
							// Stored in fields, not locals, so onSaveInstanceState can keep them.
							username = quickRegister.getUsername();
							password = quickRegister
									.getPassword();
							AppPrefs.getInstance(RegisterActivity.this).putEncryptedString(
									"username", username);
							if (AppPrefs.getInstance(RegisterActivity.this)
									.getBoolean("isSave", false)) {
								AppPrefs.getInstance(RegisterActivity.this).putEncryptedString(
										"password", password);
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									String alertMsg = "你的账号为：" + username
											+ "\n你的密码为：" + password + "\n\n请保存好您的账号和密码";
									new AlertDialog.Builder(
											RegisterActivity.this)
											.setTitle("提示")
											.setMessage(alertMsg)
											.setIcon(ResourceIds.DrawableRes.dialogIcon)
											.setCancelable(false)
											.setPositiveButton(
													"完成并登录",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
															loginAfterQuickRegister(quickRegister);
														}
													}).create().show();
								}
							});
						}
					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						hideLoading();
						showErrorCode(errorCode);
					}
				});
	}
	
	/**
	 * Builds a new LoginInfo from the quick-register reply with bandPhoneFlag false, saves it as
	 * the session account, notifies any listener with start set to false (register() never sets
	 * start), then always finishes.
	 */
	private void loginAfterQuickRegister(QuickRegisterResponse quickRegister) {
		LoginInfo responseWePlayLogin = new LoginInfo();
		responseWePlayLogin
				.setUserId(quickRegister.getUserId());
		responseWePlayLogin
				.setAppServer(quickRegister.getAppServer());
		responseWePlayLogin
				.setAppPort(quickRegister.getAppPort());
		responseWePlayLogin.setSessionId(quickRegister.getSessionId());
		responseWePlayLogin.setBandPhoneFlag(false);
		responseWePlayLogin.setIconUrl(quickRegister
				.getIconUrl());
		responseWePlayLogin
				.setPhone(quickRegister.getPhone());
		responseWePlayLogin
				.setOpenid(quickRegister.getOpenid());
		responseWePlayLogin
				.setTimestamp(quickRegister.getTimestamp());
		responseWePlayLogin.setSign(quickRegister.getSign());
		responseWePlayLogin
				.setUsername(quickRegister.getUsername());
		SessionStore.saveAccount(this,
				responseWePlayLogin);
		if (null != AnzhiPlatform.getInstance()
				.getLoginListener()) {
			final CwLogin cwLogin = new CwLogin();
			cwLogin.setOpenId(responseWePlayLogin
					.getOpenid());
			cwLogin.setIp(responseWePlayLogin
					.getAppServer());
			cwLogin.setPort(responseWePlayLogin
					.getAppPort());
			cwLogin.setTimestamp(responseWePlayLogin
					.getTimestamp());
			cwLogin.setSign(responseWePlayLogin.getSign());
			cwLogin.setStart(false);
			cwLogin.setUsername(responseWePlayLogin
					.getUsername());
			AnzhiPlatform.getInstance()
					.getLoginListener()
					.callback(cwLogin);
		}
		finish();
	}

	/**
	 * Checks run in order and the first failure sets the message: for username "abc" the tip is
	 * "账号不能小于6位." and the password is not examined.
	 */
	private boolean validateInput(String username,String pwd,String repwd){
		String alertMsg="";
		boolean result=true;
		if(StringUtils.isEmpty(username)){
			alertMsg="账号不能为空.";
			result=false;
		}else if(username.length()<6){
			alertMsg="账号不能小于6位.";
			result=false;
		}else if(StringUtils.isEmpty(pwd)){
			alertMsg="密码不能为空.";
			result=false;
		}else if(pwd.length()<6){
			alertMsg="密码不能小于6位.";
			result=false;
		}else if(StringUtils.isEmpty(repwd)){
			alertMsg="请重复输入密码.";
			result=false;
		}else if(!pwd.equals(repwd)){
			alertMsg="重复密码不一致.";
			result=false;
		}
		if(result==true){
			// Only the password is scanned; any char above 255 rejects it. "密码abcd" has six chars
			// and passes the length check, but '密' is above 255 and fails here.
			char[] chars=pwd.toCharArray();
			for(char ch:chars){
				if(ch>255){
					alertMsg="密码格式错误.";
					result=false;
					break;
				}
			}
		}
		if(!result){
			showErrorTip(alertMsg);
		}
		return result;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both values are null unless quick register has run.
		outState.putString(KEY_USERNAME, username);
		outState.putString(KEY_PWD, password);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=true;
		// A zero repeat count acts once per press; returning true keeps the default back handling
		// from running too.
		if (KeyEvent.KEYCODE_BACK == keyCode
				&& event.getRepeatCount() == 0) {
			startActivity(new Intent(this,
					LoginActivity.class));
			finish();
		}else{
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
