/*
 * Runs a registration screen with two routes: manual registration from a typed account and
 * password, and quick registration where the server issues the credentials. Manual input must pass
 * validateInput before ApiClient.register is called. A LoginInfo reply stores the account name in
 * AppPrefs, stores the password only when the "isSave" preference is true, and rewrites the saved
 * session account. Quick registration keeps the issued credentials in fields that
 * onSaveInstanceState preserves, shows them in a dialog that cannot be cancelled, and only after
 * confirmation does completeQuickRegister save the session, notify the login listener and close
 * the screen.
 */
package cn.cw.anzhi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.cw.anzhi.api.ApiClient;
import cn.cw.anzhi.api.RefreshNotifier;
import cn.cw.anzhi.api.SessionStore;
import cn.cw.anzhi.base.BaseActivity;
import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.model.LoginInfo;
import cn.cw.anzhi.model.QuickRegisterResponse;
import cn.cw.anzhi.net.ResponseCallback;
import cn.cw.anzhi.open.AnzhiPlatform;
import cn.cw.anzhi.open.CwLogin;
import cn.cw.anzhi.ui.RegisterView;
import cn.cw.anzhi.util.AppPrefs;
import cn.cw.anzhi.util.ResourceIds;
import cn.cw.anzhi.util.StringUtils;

/**
 * 页面！注册界面.
 */
public class PlRegisterActivity extends BaseActivity implements View.OnClickListener {

	/** 穿越参数备注key:保存的注册账号 */
	public static final String saveUsernameKey="save_username";
	/** 穿越参数备注key:保存的注册密码 */
	public static final String savePwdKey="save_pwd";

	/** 注册界面视图 */
	private RegisterView registerView;

	/** 临时保存账号的变量 */
	private String username;
	/** 临时保存密码的变量 */
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature has to run before setContentView, which is why the window setup
		// comes before the view is built.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 恢复上次内存被系统回收前保存的数据.
		if(savedInstanceState!=null){
			// Brings back the credentials from a quick registration so they survive the system
			// recreating the activity; on a first launch both fields stay null.
			username=savedInstanceState.getString(saveUsernameKey);
			password=savedInstanceState.getString(savePwdKey);
		}
		// 获取视图和视图的初始化.
		registerView=new RegisterView(this);
		setContentView(registerView);
		// 初始化监听.
		initListeners();
	}

	/**
	 * 初始化监听.
	 */
	private void initListeners(){
		registerView.getBarView().getLeftBtn().setOnClickListener(this);
		registerView.getAutoRegBtn().setOnClickListener(this);
		registerView.getRegBtn().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by equality against the views held by registerView; a click from any
		// other view does nothing.
		if(v.equals(registerView.getBarView().getLeftBtn())){
			// 回到登录界面.
			jumpToActivity(this, PlLoginActivity.class);
		}else if(v.equals(registerView.getAutoRegBtn())){
			// 自动注册.
			quickRegister();
		}else if(v.equals(registerView.getRegBtn())){
			// 注册.
			register();
		}
	}

	/**
	 * 注册方法.
	 */
	private void register(){
		// This local username shadows the field of the same name, so manual registration never
		// changes the values kept for quick registration.
		final String username=registerView.getAccountEt().getText().toString();
		final String pwd=registerView.getPwdEt().getText().toString();
		String repwd=registerView.getRepwdEt().getText().toString();

		// 校验.
		if(!validateInput(username, pwd, repwd)){
			return;
		}

		showProgress("正在注册...");

		ApiClient.register(this, username, pwd, new ResponseCallback() {

			@Override
			public void onSuccess(BaseResponse response) {

				PlRegisterActivity.this.hideProgress();
				// Only a LoginInfo reply is treated as success; any other reply just hides the
				// progress. Nothing in this callback closes the screen after a manual
				// registration.
				if(response instanceof LoginInfo){
					// 注册成功，标记提示绑定手机标识为false.
					AppPrefs.getInstance(PlRegisterActivity.this).putBoolean("tip_bind_phone", false);
					// 保存登录账号.
					AppPrefs.getInstance(PlRegisterActivity.this).putEncryptedString("username", username);
					// 判断是否需要记住密码，默认不记住.
					boolean isSave = AppPrefs.getInstance(PlRegisterActivity.this).getBoolean("isSave", false);
					// 保存登录密码.
					if(isSave){
						AppPrefs.getInstance(PlRegisterActivity.this).putEncryptedString("password", pwd);
					}
					//获取保存的登录账号.
					LoginInfo loginInfo=SessionStore.getAccount(PlRegisterActivity.this);
					//重新保存注册账号.
					loginInfo.setUsername(username);
					// The account read back from SessionStore keeps all its other data; only its
					// username is replaced before it is saved again.
					SessionStore.saveAccount(PlRegisterActivity.this, loginInfo);
					//发出登录状态变化通知.
					RefreshNotifier.notifyTab(RefreshNotifier.RefreshType.tab_log_change);

				}
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				PlRegisterActivity.this.hideProgress();
				PlRegisterActivity.this.showErrorCode(errorCode);
			}
		});

	}

	/**
	 * 自动注册.
	 */
	private void quickRegister(){

		showProgress(null);
		ApiClient.quickRegister(this, new ResponseCallback() {

			@Override
			public void onSuccess(BaseResponse response) {
				PlRegisterActivity.this.hideProgress();
				if(response instanceof QuickRegisterResponse){

					// Declared final so the dialog button's listener can pass it on to
					// completeQuickRegister.
					final QuickRegisterResponse quickRegisterResponse=(QuickRegisterResponse)response;
					// 临时保存自动注册获得的登录账号和密码.
					username=quickRegisterResponse.getUsername();
					password=quickRegisterResponse.getPassword();

					// 保存账号到本地.
					AppPrefs.getInstance(PlRegisterActivity.this).putEncryptedString("username", username);
					// 判断是否需要记住密码，默认不记住.
					boolean isSave = AppPrefs.getInstance(PlRegisterActivity.this).getBoolean("isSave", false);
					// 保存登录密码.
					if(isSave){
						AppPrefs.getInstance(PlRegisterActivity.this).putEncryptedString("password", password);
					}
					// The dialog is built and shown through runOnUiThread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String message="你的账号为：" +username+ "\n你的密码为：" + password+"\n\n请保存好您的账号和密码";
							// Cancelable is false, so the single button is the only way out of the
							// dialog and the only route to completeQuickRegister.
							AlertDialog dialog=new AlertDialog.Builder(PlRegisterActivity.this)
									.setTitle("提示")
									.setMessage(message)
									.setIcon(ResourceIds.DrawableRes.dialogIcon)
									.setCancelable(false)
									.setPositiveButton("完成并登录", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											dialog.dismiss();
											completeQuickRegister(quickRegisterResponse);
										}
									}).create();
							dialog.show();
						}
					});
				}
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				PlRegisterActivity.this.hideProgress();
				PlRegisterActivity.this.showErrorCode(errorCode);
			}
		});
	}

	/**
	 * 自动注册完成并登录.
	 * @param quickRegisterResponse 登录注册响应信息.
	 */
	private void completeQuickRegister(QuickRegisterResponse quickRegisterResponse){
		// Builds a new session from the quick-registration reply rather than reading the stored
		// account, with the phone-binding flag set to false.
		LoginInfo loginInfo=new LoginInfo();
		loginInfo.setUserId(quickRegisterResponse.getUserId());
		loginInfo.setAppServer(quickRegisterResponse.getAppServer());
		loginInfo.setAppPort(quickRegisterResponse.getAppPort());
		loginInfo.setSessionId(quickRegisterResponse.getSessionId());
		loginInfo.setBandPhoneFlag(false);
		loginInfo.setIconUrl(quickRegisterResponse.getIconUrl());
		loginInfo.setPhone(quickRegisterResponse.getPhone());
		loginInfo.setOpenid(quickRegisterResponse.getOpenid());
		loginInfo.setTimestamp(quickRegisterResponse.getTimestamp());
		loginInfo.setSign(quickRegisterResponse.getSign());
		loginInfo.setUsername(quickRegisterResponse.getUsername());
		SessionStore.saveAccount(PlRegisterActivity.this, loginInfo);
		RefreshNotifier.notifyTab(RefreshNotifier.RefreshType.tab_log_change);
		// The login listener is optional; when one is set it receives the same openid, server,
		// port, timestamp, sign and username, with start set to false.
		if(AnzhiPlatform.getInstance().getLoginListener()!=null){
			CwLogin cwLogin=new CwLogin();
			cwLogin.setOpenId(loginInfo.getOpenid());
			cwLogin.setIp(loginInfo.getAppServer());
			cwLogin.setPort(loginInfo.getAppPort());
			cwLogin.setTimestamp(loginInfo.getTimestamp());
			cwLogin.setSign(loginInfo.getSign());
			cwLogin.setStart(false);
			cwLogin.setUsername(loginInfo.getUsername());
			AnzhiPlatform.getInstance().getLoginListener().callback(cwLogin);
		}
		// Runs whether or not a listener was notified.
		finish();
	}

	/**
	 * 注册校验.
	 * @param username 账号.
	 * @param password 密码.
	 * @param confirmPwd 重复密码.
	 * @return 是否通过校验.
	 */
	private boolean validateInput(String username,String password,String confirmPwd){
		// The checks run in order and the first failure sets the message. For example, an account
		// "abc" fails on length (3 < 6) even if the password is also empty. Lengths count UTF-16
		// chars.
		String errorMessage = "";
		boolean can=true;
		if (StringUtils.isEmpty(username)) {
			errorMessage = "账号不能为空.";
			can=false;
		} else if (username.length() < 6) {
			errorMessage = "账号不能小于6位.";
			can=false;
		} else if (StringUtils.isEmpty(password)) {
			errorMessage = "密码不能为空.";
			can=false;
		} else if (password.length() < 6) {
			errorMessage = "密码不能小于6位.";
			can=false;
		} else if (StringUtils.isEmpty(confirmPwd)) {
			errorMessage = "请重复输入密码.";
			can=false;
		} else if (!password.equals(confirmPwd)) {
			errorMessage = "重复密码不一致.";
			can=false;
		}
		// 判断密码中是否有超出单字节范围的字符，有就不允许注册.
		if (can) {
			// 获取组成密码的每个字符的单个字符数组.
			char[] pwds = password.toCharArray();
			for (char c : pwds) {
				// Any char above 255 is rejected: 'é' (233) passes, while '中' (20013) fails with
				// the format message.
				if (c > 255) {
					errorMessage = "密码格式错误.";
					can=false;
					break;
				}
			}
		}
		if(!can){
			showTip(errorMessage);
		}
		return can;
	}

	/**
	 * 保存当前界面数据.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(saveUsernameKey, username);
		// If no quick registration has happened yet, both values are stored as null.
		outState.putString(savePwdKey, password);
	}

	/**
	 * 当点击返回键时，退出当前界面，返回至登录界面.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=true;
		// Every back press is consumed (true) and goes to the login screen; other keys get the
		// default handling.
		if(KeyEvent.KEYCODE_BACK==keyCode){
			jumpToActivity(this, PlLoginActivity.class);
		}else{
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
