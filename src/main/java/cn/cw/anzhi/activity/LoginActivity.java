/*
 * Shows a full-screen login screen that signs the user in with an account and password, or through
 * IAround, Weibo or QQ authorization, then hands the result to the platform's login listener and
 * closes. onCreate builds the LoginView, restores the saved username and remember-password flag
 * from AppPrefs, may start loading the server list, and can continue an IAround login passed in
 * the starting intent. The third-party flows launch helper activities with startActivityForResult.
 * Their results come back through onActivityResult, which fetches the user's profile and then
 * calls an ApiClient login with the current server id, and the success callbacks pass the response
 * on to onLoginSuccess. The isServerLoading flag is shared by loadServerList, onClick and doLogin,
 * so that login and repeat requests are held back while a server-list request is in flight.
 */
package cn.cw.anzhi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;

import cn.cw.anzhi.api.ApiClient;
import cn.cw.anzhi.api.ServerIdProvider;
import cn.cw.anzhi.api.SessionStore;
import cn.cw.anzhi.base.BaseActivity;
import cn.cw.anzhi.login.IAroundAuth;
import cn.cw.anzhi.login.LoginCallback;
import cn.cw.anzhi.login.QQAuth;
import cn.cw.anzhi.login.QQInfo;
import cn.cw.anzhi.login.WeiboAuth;
import cn.cw.anzhi.login.WeiboInfo;
import cn.cw.anzhi.model.Area;
import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.model.ChannelsResponse;
import cn.cw.anzhi.model.IAround;
import cn.cw.anzhi.model.LoginInfo;
import cn.cw.anzhi.model.QQ;
import cn.cw.anzhi.model.Server;
import cn.cw.anzhi.model.Weibo;
import cn.cw.anzhi.net.ResponseCallback;
import cn.cw.anzhi.open.AnzhiPlatform;
import cn.cw.anzhi.open.CwErrorCode;
import cn.cw.anzhi.open.CwLogin;
import cn.cw.anzhi.ui.LoginView;
import cn.cw.anzhi.util.AppPrefs;
import cn.cw.anzhi.util.ErrorCodes;
import cn.cw.anzhi.util.LogUtil;
import cn.cw.anzhi.util.ResourceIds;
import cn.cw.anzhi.util.StringUtils;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = LoginActivity.class.getSimpleName();
	private LoginView loginView;

	// 是否记住密码
	private boolean isRememberPwd;
	// 是否正在加载服务器列表标志,true表示正在加载
	private boolean isServerLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView further down, because Android
		// rejects window features requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		LogUtil.warn(TAG, "onCreate");

		// If platform init failed, a dialog whose only button finishes the activity is shown, but
		// onCreate carries on and still builds the view. In that state initViews also hides the
		// server picker.
		if (!AnzhiPlatform.getInstance().isInitSuc()) {
			showDialog(false, 0, "提示", "初始化失败,请稍后尝试.", "确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 关闭登录界面
					finish();
				}
			}, "", null);
		}

		loginView = new LoginView(this);
		setContentView(loginView);

		// 初始化视图
		initViews();
		// 绑定事件监听
		bindListeners();

		if (null != getIntent()) {
			// A caller can start this screen with an IAround authorization already in hand. A
			// non-empty token is stored under "login_iaround", where checkIAroundAuth reuses it,
			// and login starts at once. Otherwise an auth-failed message is shown, and it includes
			// the provider's description only when both the error and the error description are
			// set.
			IAround aroundInfo = (IAround) getIntent().getParcelableExtra("iaround");
			if (null != aroundInfo) {
				LogUtil.info(TAG, "授权资料");
				if (!StringUtils.isEmpty(aroundInfo.getAccessToken())) {
					AppPrefs.getInstance(this).putEncryptedString("login_iaround",aroundInfo.toString());
					loginWithIAround(aroundInfo);
				}else{
					String error = getResources().getString(ResourceIds.StringRes.auth_failed);
					if(!StringUtils.isEmpty(aroundInfo.getError()) && !StringUtils.isEmpty(aroundInfo.getErrorDescription())){
						error = getResources().getString(ResourceIds.StringRes.auth_failed_with_reason,aroundInfo.getErrorDescription());
					}
					showError(error);
				}
			}
		}
	}

	private void initViews() {
		if (!SessionStore.getInitInfo(this).isServerSelectEnabled()) {
			// 不支持选服
			loginView.getServiceLayout().setVisibility(View.GONE);
		}

		// On first run there is no "isSave" key, so it is written as true and remember-password
		// starts out checked.
		if (!AppPrefs.getInstance(this).contains("isSave")) {
			// 默认记录用户密码
			AppPrefs.getInstance(this).putBoolean("isSave",true);
		}
		// 设置是否记住密码
		isRememberPwd = AppPrefs.getInstance(this).getBoolean("isSave",false);
		// The checkbox is set before bindListeners attaches its change listener, so this initial
		// set does not rewrite "isSave" or wipe the stored password.
		loginView.getAccountCb().setChecked(isRememberPwd);

		String lastAccount = AppPrefs.getInstance(this).getEncryptedString("username", "");
		loginView.getAccountEt().setText(lastAccount);

		// The server picker is shown only when platform init succeeded and server selection is
		// enabled. This decides the layout's visibility on its own, whatever the earlier check
		// did.
		if (AnzhiPlatform.getInstance().isInitSuc() && SessionStore.getInitInfo(this).isServerSelectEnabled()) {
			loginView.getServiceLayout().setVisibility(View.VISIBLE);
			// 初始化服务器列表
			loadServerList();
		} else {
			// 隐藏服务器选择
			loginView.getServiceLayout().setVisibility(View.GONE);
		}
	}

	/**
	 * All clickable controls share this activity as their listener, and onClick tells them apart
	 * by view identity.
	 */
	private void bindListeners() {
		loginView.getLoginBtn().setOnClickListener(this);
		loginView.getForgetPwdTv().setOnClickListener(this);
		loginView.getRegBtn().setOnClickListener(this);
		loginView.getIaroundIv().setOnClickListener(this);
		loginView.getWeiboIv().setOnClickListener(this);
		loginView.getQqIv().setOnClickListener(this);
		// When server selection is disabled the service field gets no listener, so clicks on it do
		// nothing.
		if (SessionStore.getInitInfo(this).isServerSelectEnabled()) {
			// 在平台支持选服的前提下，才使用选服
			loginView.getServiceEt().setOnClickListener(this);
		}
		loginView.getLeftBtn().setOnClickListener(this);

		loginView.getAccountCb().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// 是否记住密码改变时
				AppPrefs.getInstance(LoginActivity.this).putBoolean("isSave",isChecked);
				// Unchecking wipes the stored password at once. Checking it again does not bring
				// the password back; it is stored again only after the next successful doLogin.
				if (!isChecked) {
					AppPrefs.getInstance(LoginActivity.this).putEncryptedString("password", "");
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		LogUtil.warn(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		LogUtil.warn(TAG, "onStop");
		super.onStop();
	}

	@Override
	protected void onStart() {
		LogUtil.warn(TAG, "onStart");
		super.onStart();
	}

	@Override
	protected void onRestart() {
		LogUtil.warn(TAG, "onRestart");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		LogUtil.warn(TAG, "onResume");
		super.onResume();
		
		// This read runs on every resume, so returning from ForgetPwdActivity or another screen
		// refills the field from storage. After a 1002 error the stored value is empty.
		String pwd = AppPrefs.getInstance(this).getEncryptedString("password", "");
		// isRememberPwd is set only once, in initViews. Toggling the checkbox updates the
		// preference but does not change what is refilled here until the activity is recreated.
		if (isRememberPwd) {
			loginView.getPwdEt().setText(pwd);
		}
	}

	@Override
	protected void onPause() {
		LogUtil.warn(TAG, "onPause");
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// 登录
		if (v.equals(loginView.getLoginBtn())) {
			doLogin();
		}
		// 注册账号
		else if (v.equals(loginView.getRegBtn())) {
			startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			// Registration replaces this screen, while forgot-password opens above it, so pressing
			// back there returns here.
			finish();
		}
		// 忘记密码
		else if (v.equals(loginView.getForgetPwdTv())) {
			startActivity(new Intent(LoginActivity.this, ForgetPwdActivity.class));
		}
		// 选择服务器
		else if (v.equals(loginView.getServiceEt())) {
			// When SessionStore's channels already have a current area, ChannelActivity opens, and
			// its RESULT_CHANNEL_SELECTED result refreshes the text in onActivityResult. Otherwise
			// the list is requested again unless a request is already running.
			if (SessionStore.getChannels().getCurArea() != null) {
				Intent intent = new Intent(this, ChannelActivity.class);
				startActivityForResult(intent, 0);
			} else {
				// 服务器列表加载中
				if (isServerLoading) {
					showTip("服务器列表正在加载中....");
					return;
				}
				// 使服务器列表重新加载
				loadServerList();
			}
		}
		// 遇见登录
		else if (v.equals(loginView.getIaroundIv())) {
			// Passing true lets checkIAroundAuth offer a stored token that is not close to expiry.
			checkIAroundAuth(true);
		}
		// 微博登录
		else if (v.equals(loginView.getWeiboIv())) {
			checkWeiboAuth(true);
		}
		// QQ登录
		else if (v.equals(loginView.getQqIv())) {
			// QQ always goes through QQActivity and has no stored-token shortcut like IAround and
			// Weibo. Its result comes back as RESULT_QQ_LOGIN.
			Intent intent = new Intent(this, QQActivity.class);
			intent.putExtra("from_page", QQActivity.FROM_PAGE_APP);
			startActivityForResult(intent, 0);
		}
		// 左按钮
		else if (v.equals(loginView.getLeftBtn())) {
			// The left button behaves like the back key in onKeyDown: it notifies the cancel
			// listener, if one is set, and then closes.
			if(null != AnzhiPlatform.getInstance().getCancelLogListener()){
				AnzhiPlatform.getInstance().getCancelLogListener().callback(CwErrorCode.CW_CANCEL_LOGIN);
			}
			finish();
		}
	}

	/** 执行登录操作 **/
	private void doLogin() {
		// Password login waits until the server-list request started by loadServerList has
		// answered.
		if (isServerLoading) {
			showTip("正在加载服务器列表中...");
			return;
		}
		
		final String username = loginView.getAccountEt().getText().toString();
		final String pwd = loginView.getPwdEt().getText().toString();
		// validateInput shows its own message, so a plain return is enough here.
		boolean isValidate = validateInput(username, pwd);
		if (!isValidate) {
			return;
		}
		// 显示进度框
		showProgress("正在登录...");
		// 保存最后输入的用户名
		AppPrefs.getInstance(this).putEncryptedString("username", username);

		// The trailing 1 is passed unchanged to every ApiClient login call in this class.
		String serverId = ServerIdProvider.getInstance().getServerId(this);
		ApiClient.loginWithServer(this, username, pwd, serverId, 1, new ResponseCallback() {
			@Override
			public void onSuccess(BaseResponse response) {
				// 隐藏进度框
				dismissProgress();
				// 保存最后输入的用户名
				AppPrefs.getInstance(LoginActivity.this).putEncryptedString("username", username);
				// 保存密码
				if (AppPrefs.getInstance(LoginActivity.this).getBoolean("isSave",false)) {
					AppPrefs.getInstance(LoginActivity.this).putEncryptedString("password", pwd);
				}

				// Only a LoginInfo response goes on. Any other response type just dismisses the
				// progress dialog and leaves the screen open.
				if (response instanceof LoginInfo) {
					LoginInfo loginInfo = (LoginInfo) response;
					// 保存登录信息
					LoginInfo wplayAccount = SessionStore.getAccount(LoginActivity.this);
					wplayAccount.setUsername(username);
					SessionStore.saveAccount(LoginActivity.this,wplayAccount);
					LogUtil.info(TAG, "登录数据="+ wplayAccount.toString());
					//登陆成功处理
					onLoginSuccess(loginInfo);
				}
			}

			@Override
			public void onError(int errorCode, String errorInfo) {
				// 隐藏进度框
				dismissProgress();
				// 清空session信息
				SessionStore.clear(LoginActivity.this);
				
				// For 1002, which the comment treats as a wrong password, the stored password is
				// wiped and the field is emptied through runOnUiThread, since views must be
				// changed on the UI thread.
				if(ErrorCodes.ERROR_CODE_1002 == errorCode){
					// 密码错误情况,清空密码
					AppPrefs.getInstance(LoginActivity.this).putEncryptedString("password", "");
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loginView.getPwdEt().setText("");
						}
					});
				}

				// 显示失败信息
				showError(errorCode);
			}
		});
	}

	/***
	 * 遇见登录
	 * 
	 * @param aroundInfo
	 */
	private void loginWithIAround(final IAround aroundInfo) {
		// This check also covers the dialog path in checkIAroundAuth, which passes a token read
		// back from storage.
		if (StringUtils.isEmpty(aroundInfo.getAccessToken())) {
			showTip("授权失败,请重新登录.");
			return;
		}

		// 清空登录信息
		SessionStore.saveAccount(this, null);

		// 显示进度框
		showProgress("获取遇见个人信息...");

		// This is a two-step flow: the profile fetch must succeed before the platform login runs
		// with the openId and access token. The fetched object itself is not used, and the
		// progress text is swapped without closing the dialog.
		IAroundAuth.fetchUserInfo(this, aroundInfo, new LoginCallback() {
			@Override
			public void onSuccess(Object obj) {
				// 显示进度框
				showProgress("正在登录...");
				
				String serverId = ServerIdProvider.getInstance().getServerId(LoginActivity.this);
				ApiClient.loginWithIaround(LoginActivity.this, aroundInfo.getOpenId(), aroundInfo.getAccessToken(), serverId, 1, new ResponseCallback() {
					@Override
					public void onSuccess(BaseResponse response) {
						// 隐藏进度框
						dismissProgress();

						// 登录信息处理
						onLoginSuccess(response);
					}

					@Override
					public void onError(int errorCode, String errorInfo) {
						LogUtil.info(TAG, "遇见登录失败");
						// 隐藏进度框
						dismissProgress();

						// 显示错误信息
						showError(errorCode);
					}
				});
			}

			@Override
			public void onFailure(int errorCode, String errorInfo) {
				LogUtil.info(TAG, "获取个人信息失败" + errorCode);
				// 隐藏进度框
				dismissProgress();

				// 清空session信息
				SessionStore.clear(LoginActivity.this);
				
				// For 200006, which the comment treats as an authorization failure, no message is
				// shown. Instead authorization restarts with checkExpires false, which always
				// opens IAroundActivity without offering the stored token. Other failures show
				// errorInfo when present, otherwise the code.
				if (200006 == errorCode) {
					// 授权失败,重新授权
					checkIAroundAuth(false);
				} else {
					if (!StringUtils.isEmpty(errorInfo)) {
						showError(errorInfo);
					} else {
						showError(errorCode);
					}
				}
			}
		});
	}

	/***
	 * 校验遇见授权
	 */
	private void checkIAroundAuth(boolean checkExpires) {
		LogUtil.info(TAG, "进入遇见授权");
		// With checkExpires true, a token saved under "login_iaround" is tried first, and
		// IAroundActivity opens only when none is stored or it is too close to expiry.
		if (checkExpires) {
			String iaroundStr = AppPrefs.getInstance(this).getEncryptedString("login_iaround", "");
			if (StringUtils.isEmpty(iaroundStr)) {
				Intent intent = new Intent(this, IAroundActivity.class);
				intent.putExtra("from_page", IAroundActivity.FROM_PAGE_RETURN);
				startActivityForResult(intent, 0);
				return;
			}

			final IAround iAround = new IAround(iaroundStr);
			// The remaining validity is timestamp plus expires minus now, and the comparison with
			// currentTimeMillis treats all of them as milliseconds. Direct login is offered only
			// when more than 43,200,000 ms (12 hours) remain. With expires of 86,400,000 ms, 10
			// hours after saving leaves 14 hours, so the dialog appears; after 13 hours only 11
			// remain, so reauthorization opens.
			if ((iAround.getTimestamp() + iAround.getExpires()) - System.currentTimeMillis() > 43200000L) {
				// 显示提示框
				showDialog(0, "提示", "选择登录方式.", "直接登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						loginWithIAround(iAround);
					}
				}, "切换账号", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(LoginActivity.this, IAroundActivity.class);
						intent.putExtra("from_page", IAroundActivity.FROM_PAGE_RETURN);
						startActivityForResult(intent,0);
					}
				});
			} else {
				Intent intent = new Intent(this, IAroundActivity.class);
				intent.putExtra("from_page", IAroundActivity.FROM_PAGE_RETURN);
				startActivityForResult(intent, 0);
			}
		}else{
			Intent intent = new Intent(this, IAroundActivity.class);
			intent.putExtra("from_page", IAroundActivity.FROM_PAGE_RETURN);
			startActivityForResult(intent, 0);
		}
	}

	/** 微博登陆 **/
	private void loginWithWeibo(final Weibo weibo) {
		if (StringUtils.isEmpty(weibo.getAccessToken())) {
			showTip("授权失败,请重新登录.");
			return;
		}

		// 清空登录信息
		SessionStore.saveAccount(this, null);

		// 显示进度框
		showProgress("获取微博个人信息...");

		WeiboAuth.fetchUserInfo(this, weibo, new LoginCallback() {
			@Override
			public void onSuccess(Object obj) {
				// The login goes on only when the profile is a WeiboInfo with a positive id. A
				// non-positive id shows Weibo's own error text when present, otherwise a generic
				// failure.
				if (obj instanceof WeiboInfo) {
					WeiboInfo weiboInfo = (WeiboInfo) obj;
					if (weiboInfo.getId() > 0) {
						// 显示进度框
						showProgress("正在登录...");
						
						String serverId = ServerIdProvider.getInstance().getServerId(LoginActivity.this);
						// Weibo uses the same loginWithServer call as password login, with the
						// Weibo uid in the username slot and the access token in the password
						// slot.
						ApiClient.loginWithServer(LoginActivity.this, weibo.getUid(),weibo.getAccessToken(), serverId, 1, new ResponseCallback() {
							@Override
							public void onSuccess(BaseResponse response) {
								// 隐藏进度框
								dismissProgress();

								// 登录信息处理
								onLoginSuccess(response);
							}

							@Override
							public void onError(int errorCode, String errorInfo) {
								// 隐藏进度框
								dismissProgress();
								// 显示错误信息
								showError(errorCode);
							}
						});
					} else {
						if (!StringUtils.isEmpty(weiboInfo.getError())) {
							// 隐藏进度对话框
							dismissProgress();

							// 显示失败信息
							showError(weiboInfo.getError());
						} else {
							// 隐藏进度对话框
							dismissProgress();
							// 显示错误信息
							showError("登录失败.");
						}
					}
				}
			}

			@Override
			public void onFailure(int errorCode, String errorInfo) {
				LogUtil.info(TAG, "获取个人信息失败" + errorCode);
				// 清空session信息
				SessionStore.clear(LoginActivity.this);

				// 隐藏进度对话框
				dismissProgress();

				// 显示错误信息
				showError(errorCode);
			}
		});
	}

	/***
	 * 新浪微博授权
	 */
	private void checkWeiboAuth(boolean checkExpires) {
		LogUtil.info(TAG, "进入新浪授权");
		// Only the true branch does anything here; the one caller in this class passes true.
		if (checkExpires) {
			final String weiboStr = AppPrefs.getInstance(this).getEncryptedString("login_weibo", "");
			if (StringUtils.isEmpty(weiboStr)) {
				Intent intent = new Intent(this, WeiboActivity.class);
				intent.putExtra("from_page", WeiboActivity.FROM_PAGE_RETURN);
				startActivityForResult(intent, 0);
				return;
			}

			final Weibo weibo = new Weibo(weiboStr);
			// Unlike IAround, any remaining time is enough. With one minute left, the direct-login
			// dialog is still offered.
			if ((weibo.getTimestamp() + weibo.getExpiresIn()) - System.currentTimeMillis() > 0) {
				// 显示提示框
				showDialog(0, "提示", "选择登录方式.", "直接登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						loginWithWeibo(weibo);
					}
				}, "切换账号", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(LoginActivity.this, WeiboActivity.class);
						intent.putExtra("from_page", WeiboActivity.FROM_PAGE_RETURN);
						startActivityForResult(intent, 0);
					}
				});
			} else {
				Intent intent = new Intent(this, WeiboActivity.class);
				intent.putExtra("from_page", WeiboActivity.FROM_PAGE_RETURN);
				startActivityForResult(intent, 0);
			}
		}
	}

	/** QQ登陆 **/
	private void loginWithQQ(final QQ qq) {
		if (StringUtils.isEmpty(qq.getAccessToken())) {
			showTip("授权失败,请重新登录.");
			return;
		}

		// 清空登录信息
		SessionStore.saveAccount(this, null);

		// 显示进度框
		showProgress("获取QQ个人信息...");

		QQAuth.fetchUserInfo(this, qq, new LoginCallback() {
			@Override
			public void onSuccess(Object obj) {
				// 显示进度框
				showProgress("正在登录...");
				// The QQ login request is made only when the fetched object is a QQInfo, and it
				// uses the QQ openId and access token, not fields of the profile.
				if (obj instanceof QQInfo) {
					String serverId = ServerIdProvider.getInstance().getServerId(LoginActivity.this);
					// 获取QQ基本信息后，用openid和accesstoken登陆
					ApiClient.loginWithQq(LoginActivity.this, qq.getOpenId(),qq.getAccessToken(), serverId, 1, new ResponseCallback() {
						@Override
						public void onSuccess(BaseResponse response) {
							// 隐藏进度框
							dismissProgress();

							// 登录信息处理
							onLoginSuccess(response);
						}

						@Override
						public void onError(int errorCode, String errorInfo) {
							// 隐藏进度框
							dismissProgress();
							// 显示错误信息
							showError(errorCode);
						}
					});
				}
			}

			@Override
			public void onFailure(int errorCode, String errorInfo) {
				LogUtil.info(TAG, "获取QQ个人信息失败" + errorCode);
				// 清空session信息
				SessionStore.clear(LoginActivity.this);

				// 隐藏进度对话框
				dismissProgress();

				// 显示错误信息
				showError(errorCode);
			}
		});
	}

	/**
	 * 校验输入字符合法性
	 * 
	 * @param username
	 * @param pwd
	 * @return
	 */
	private boolean validateInput(String username, String pwd) {
		// The checks run in order and report only the first failure: empty username, username
		// shorter than 6, empty password, password shorter than 6, then the character check. For
		// example, username "abc" gives "账号不能小于6位." whatever the password is.
		boolean isOk = true;
		String msg = "";

		// 检测用户名
		if (StringUtils.isEmpty(username)) {
			msg = "账号不能为空.";
			isOk = false;
		} else if (username.length() < 6) {
			msg = "账号不能小于6位.";
			isOk = false;
		} else if (StringUtils.isEmpty(pwd)) {
			msg = "密码不能为空.";
			isOk = false;
		} else if (pwd.length() < 6) {
			msg = "密码不能小于6位.";
			isOk = false;
		}

		if (isOk) {
			// 如果常规判断通过进行进一步的判断,字符范围限制
			char[] pwds = pwd.toCharArray();
			for (char ch : pwds) {
				// Only char values 0 to 255 are accepted. A password such as "密码123456" passes the
				// length check but fails here, because '密' is above 255.
				if (ch > 255) {
					msg = "密码格式错误.";
					isOk = false;
					break;
				}
			}
		}

		// The message is shown here, so callers only need to check the result.
		if (!isOk) {
			// 显示提示信息
			showError(msg);
		}

		return isOk;
	}

	/** 更新选服服务器信息 **/
	private void updateServiceText() {
		// 默认服务器信息
		ChannelsResponse lastChannels = SessionStore.getChannels();
		if (null != lastChannels) {
			StringBuilder builder = new StringBuilder();
			if (!StringUtils.isEmpty(lastChannels.getDefaultServerArea())
					&& !StringUtils.isEmpty(lastChannels.getDefaultServerName())) {
				builder.append(" ");
				builder.append(lastChannels.getDefaultServerArea());
				builder.append("-");
				builder.append(lastChannels.getDefaultServerName());
			}

			// 当前选择服务器信息
			Area curArea = SessionStore.getChannels().getCurArea();
			Server curServer = SessionStore.getChannels().getCurServer();

			if (curArea != null && curServer != null) {
				builder = new StringBuilder();
				builder.append(" ");
				builder.append(curArea.getName());
				builder.append("-");
				builder.append(curServer.getName() + "(" + curServer.getState()+ ")");
			}

			// 显示服务名信息
			loginView.getServiceEt().setText(builder.toString());
		}
	}

	// --------------------------服务器列表加载--------------------------
	private synchronized void loadServerList() {
		// 服务器列表已存在则直接更新服务器信息
		if (!StringUtils.isEmpty(SessionStore.getChannels().getDefaultServerArea())) {
			// A non-empty default area counts as a loaded list, so only the text is refreshed and
			// no request is sent.
			updateServiceText();
		} else {
			// 标记正在加载服务器列表
			isServerLoading = true;
			// The stored "appserver_id" is sent with the request, and it falls back to "0" when
			// nothing is stored.
			String appserverid = AppPrefs.getInstance(this)
					.getEncryptedString("appserver_id", "0");// 服务器ID,在没选服前为零
			ApiClient.queryServerList(this, appserverid, new ResponseCallback() {
				@Override
				public void onSuccess(BaseResponse response) {
					// The flag is cleared first in both callbacks, so login and re-requests are
					// unblocked whether or not the list arrived. updateServiceText reads
					// SessionStore's channels and not this response object.
					isServerLoading = false;
					if (response instanceof ChannelsResponse) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateServiceText();
							}
						});
					}
				}

				@Override
				public void onError(final int errorCode,String msg) {
					isServerLoading = false;
					// The failure tip is shown only when platform init succeeded. The init-failed
					// case already has its own dialog from onCreate.
					if (AnzhiPlatform.getInstance().isInitSuc()) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showTip("服务器列表加载失败,"+ ErrorCodes.getErrorMessage(errorCode));
							}
						});
					}
				}
			});
		}
	}

	/**
	 * 登录成功后的信息处理
	 */
	private void onLoginSuccess(BaseResponse response){
		// A callback is sent only for a LoginInfo response when a login listener is registered.
		// The CwLogin carries openid, the app server as ip, the port, the timestamp, the sign and
		// the username, with start false. The screen closes only when a listener is present.
		if (response instanceof LoginInfo) {
			LoginInfo loginInfo = (LoginInfo) response;
			
			if(null != AnzhiPlatform.getInstance().getLoginListener()){
				// 登录回调
				CwLogin cwLogin = new CwLogin();
				cwLogin.setOpenId(loginInfo.getOpenid());
				cwLogin.setIp(loginInfo.getAppServer());
				cwLogin.setPort(loginInfo.getAppPort());
				cwLogin.setTimestamp(loginInfo.getTimestamp());
				cwLogin.setSign(loginInfo.getSign());
				cwLogin.setStart(false);
				cwLogin.setUsername(loginInfo.getUsername());
				
				AnzhiPlatform.getInstance().getLoginListener().callback(cwLogin);
				//登陆成功，关闭界面
				finish();
			}
		} 
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, since every helper activity is started with request code 0
		// and returns its own result constant.
		switch (resultCode) {
		case ChannelActivity.RESULT_CHANNEL_SELECTED:
			updateServiceText();
			break;
		case IAroundActivity.RESULT_LOGIN:
			{
				// This branch does the same as the intent handling in onCreate: it stores a
				// non-empty token and logs in, or shows the authorization error.
				IAround aroundInfo = (IAround) data.getParcelableExtra("iaround");
				if (!StringUtils.isEmpty(aroundInfo.getAccessToken())) {
					AppPrefs.getInstance(this).putEncryptedString("login_iaround",aroundInfo.toString());
					loginWithIAround(aroundInfo);
				}else{
					String error = getResources().getString(ResourceIds.StringRes.auth_failed);
					if(!StringUtils.isEmpty(aroundInfo.getError()) && !StringUtils.isEmpty(aroundInfo.getErrorDescription())){
						error = getResources().getString(ResourceIds.StringRes.auth_failed_with_reason,aroundInfo.getErrorDescription());
					}
					showError(error);
				}
			}
			break;
		case WeiboActivity.RESULT_WEIBO_LOGIN:
			{
				Weibo weibo = (Weibo) data.getParcelableExtra("weibo");
				if (null != weibo && !StringUtils.isEmpty(weibo.getAccessToken())) {
					// The Weibo token is kept under "login_weibo" so that checkWeiboAuth can offer
					// direct login next time. The QQ token below is not stored.
					AppPrefs.getInstance(this).putEncryptedString("login_weibo",weibo.toString());
					loginWithWeibo(weibo);
				} else {
					showError("新浪授权失败,请重新尝试.");
				}
			}
			break;
		case QQActivity.RESULT_QQ_LOGIN:
			{
				QQ qq = (QQ) data.getParcelableExtra("qq");
				if (null != qq && !StringUtils.isEmpty(qq.getAccessToken())) {
					loginWithQQ(qq);
				} else {
					showError("QQ授权失败,请重新尝试.");
				}
			}
			break;
		}
	}

	/**按键监听事件**/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isOk = false;
		// The back key consumes the event and returns true after the same cancel callback and
		// finish as the left button. Other keys go to the default handling.
		if(KeyEvent.KEYCODE_BACK == keyCode){
			if(null != AnzhiPlatform.getInstance().getCancelLogListener()){
				AnzhiPlatform.getInstance().getCancelLogListener().callback(CwErrorCode.CW_CANCEL_LOGIN);
			}
			//登录界面按物理返回键,回调取消登录并关闭界面
			finish();
			isOk = true;
		}else{
			isOk = super.onKeyDown(keyCode, event);
		}
		return isOk;
	}
}
