/*
 * Login screen that fills in the saved account, runs account-and-password login, and finishes
 * third-party logins for iaround, Weibo and QQ. onCreate restores saved values, binds listeners,
 * then checks the launching intent for an authorization result and starts the matching login. Each
 * third-party path saves an empty account, fetches the user's info, calls an ApiClient login with
 * a server id, and on success fires RefreshNotifier.notifyTab with tab_log_change. The "isSave",
 * "username", "password", "login_iaround" and "login_weibo" values in AppPrefs link these paths.
 * restoreSavedLogin registers this activity as the auto-log listener, and onDestroy clears it.
 */
package cn.cw.anzhi.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;

import cn.cw.anzhi.api.ApiClient;
import cn.cw.anzhi.api.RefreshNotifier;
import cn.cw.anzhi.api.RefreshNotifier.RefreshListener;
import cn.cw.anzhi.api.RefreshNotifier.RefreshType;
import cn.cw.anzhi.api.ServerIdProvider;
import cn.cw.anzhi.api.SessionStore;
import cn.cw.anzhi.base.BaseActivity;
import cn.cw.anzhi.login.IAroundAuth;
import cn.cw.anzhi.login.LoginCallback;
import cn.cw.anzhi.login.QQAuth;
import cn.cw.anzhi.login.QQInfo;
import cn.cw.anzhi.login.WeiboAuth;
import cn.cw.anzhi.login.WeiboInfo;
import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.model.ChannelsResponse;
import cn.cw.anzhi.model.IAround;
import cn.cw.anzhi.model.LoginInfo;
import cn.cw.anzhi.model.QQ;
import cn.cw.anzhi.model.Weibo;
import cn.cw.anzhi.net.ResponseCallback;
import cn.cw.anzhi.ui.LoginView2;
import cn.cw.anzhi.util.AppPrefs;
import cn.cw.anzhi.util.ErrorCodes;
import cn.cw.anzhi.util.LogUtil;
import cn.cw.anzhi.util.ResourceIds;
import cn.cw.anzhi.util.StringUtils;

/**
 * 登录界面
 */
public class PlLoginActivity extends BaseActivity implements View.OnClickListener,
		RefreshListener {

	/**
	 * Log tag passed to every LogUtil call in this class.
	 */
	private static final String TAG = PlLoginActivity.class.getSimpleName();
	/**
	 * Root content view built in onCreate; every widget lookup goes through it, so it must exist
	 * before restoreSavedLogin and bindListeners run.
	 */
	private LoginView2 loginView;
	/**
	 * Snapshot of "isSave" taken in restoreSavedLogin; later checkbox changes are written to
	 * AppPrefs, not back to this field.
	 */
	private boolean rememberPassword; // 是否记住密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android needs requestWindowFeature before setContentView, so this comes ahead of setting
		// loginView as content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		LogUtil.info(TAG, "onCreate");
		loginView = new LoginView2(this);
		setContentView(loginView);
		// Restoring before binding means setChecked on the checkbox fires no listener yet, so
		// restoring cannot rewrite "isSave" or wipe the saved password.
		restoreSavedLogin();
		bindListeners();

		// 通过授权登陆
		if (getIntent() != null) {
			IAround iaround = getIntent().getParcelableExtra(
					"iaround");
			Weibo weibo = getIntent().getParcelableExtra("weibo");
			QQ qq = getIntent().getParcelableExtra("qq");
			if (iaround != null) {
				LogUtil.info(TAG, "授权资料" + iaround);
				if (!StringUtils.isEmpty(iaround.getAccessToken())) {
					AppPrefs appPrefs = AppPrefs.getInstance(PlLoginActivity.this);
					// Saving the encrypted toString lets startIAroundAuth later rebuild the
					// IAround with new IAround(String) and offer a direct login.
					appPrefs.putEncryptedString("login_iaround",
							iaround.toString());
					loginWithIAround(iaround);
				} else {
					String message = getResources().getString(
							ResourceIds.StringRes.iaroundAuthFailed);
					// The reason variant is used only when both the error and its description are
					// non-empty; otherwise the generic failure text is shown.
					if (!StringUtils.isEmpty(iaround.getError())
							&& !StringUtils.isEmpty(iaround.getErrorDescription())) {
						message = getResources().getString(
								ResourceIds.StringRes.iaroundAuthFailedWithReason,
								iaround.getErrorDescription());
					}
					showToast(message);
				}
			} else if (weibo != null) {
				if (weibo != null && !StringUtils.isEmpty(weibo.getAccessToken())) {
					AppPrefs appPrefs = AppPrefs.getInstance(PlLoginActivity.this);
					// Stored under "login_weibo" so startWeiboAuth can rebuild it and check its
					// remaining validity.
					appPrefs.putEncryptedString("login_weibo", weibo.toString());
					loginWithWeibo(weibo);
				} else {
					showToast("新浪授权失败,请重新尝试.");
				}
			} else if (qq != null) {
				if (qq != null && !StringUtils.isEmpty(qq.getAccessToken())) {
					// The QQ result is not written to AppPrefs, so the QQ button has no
					// stored-token shortcut.
					loginWithQQ(qq);
				} else {
					showToast("QQ授权失败,请重新尝试.");
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in restoreSavedLogin so the notifier no longer calls
		// onRefresh on this activity.
		RefreshNotifier.clearAutoLogListener();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Matches the clicked view against the instances held by loginView; every button is wired
		// to this handler in bindListeners.
		if (v.equals(loginView.getLoginBtn())) {// 登录
			attemptLogin();
		} else if (v.equals(loginView.getRegBtn())) {// 注册
			openActivity(PlLoginActivity.this, PlRegisterActivity.class);
		} else if (v.equals(loginView.getForgetPwdTv())) {// 忘记密码
			openActivity(PlLoginActivity.this, PlForgetPwdActivity.class);
		} else if (v.equals(loginView.getIaroundIv())) {// 遇见授权
			// true asks startIAroundAuth to offer reuse of a stored authorization that still has
			// enough time left.
			startIAroundAuth(true);
		} else if (v.equals(loginView.getWeiboIv())) {// 新浪微博授权
			startWeiboAuth(true);
		} else if (v.equals(loginView.getQqIv())) {// QQ授权
			// QQ always opens QQActivity directly, with no check of a stored token.
			openActivity(this, QQActivity.class);
		}

	}

	/**
	 * 尝试登录
	 */
	private void attemptLogin() {
		final String username = loginView.getAccountEt().getText().toString();
		final String pwd = loginView.getPwdEt().getText().toString();
		// checkCredentials shows its own toast when input is rejected, so nothing else is shown
		// here.
		if (checkCredentials(username, pwd)) {
			showProgress("正在登录...");
			AppPrefs appPrefs = AppPrefs.getInstance(PlLoginActivity.this);
			// The username is saved before the request, so it is kept even if login fails.
			appPrefs.putEncryptedString("username", username);
			// Account login always sends server id 0, as the string "0".
			int serverId = 0;
			ApiClient.loginWithServer(PlLoginActivity.this, username, pwd,
					String.valueOf(serverId), 1,
					new ResponseCallback() {
						@Override
						public void onSuccess(BaseResponse response) {
							dismissProgress();
							AppPrefs appPrefs = AppPrefs
									.getInstance(PlLoginActivity.this);
							appPrefs.putEncryptedString("username", username);
							// The password is saved only while "isSave" is true; the FALSE default
							// covers a missing key.
							if (AppPrefs.getInstance(PlLoginActivity.this)
									.getBoolean(
											"isSave",
											new Boolean[] { Boolean.FALSE })) {
								appPrefs.putEncryptedString("password", pwd);
							}
							// Only a LoginInfo response updates the stored account's username and
							// notifies the tab.
							if (response instanceof LoginInfo) {
								LoginInfo account = SessionStore
										.getAccount(PlLoginActivity.this);
								account.setUsername(username);
								SessionStore.saveAccount(PlLoginActivity.this,
										account);
								LogUtil.info(TAG, "登录数据=" + account.toString());
								RefreshNotifier
										.notifyTab(RefreshType.tab_log_change);
							}
						}

						@Override
						public void onError(int errCode, String message) {
							dismissProgress();
							// Any login error drops the stored session before the error is shown.
							SessionStore.clear(PlLoginActivity.this);
							// A password error empties the saved password and the visible field;
							// the field update is posted to the UI thread so the widget is touched
							// there, whatever thread runs the callback.
							if (ErrorCodes.PASSWORD_ERROR == errCode) {
								AppPrefs appPrefs = AppPrefs
										.getInstance(PlLoginActivity.this);
								appPrefs.putEncryptedString("password", "");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										loginView.getPwdEt().setText("");
									}
								});
							}
							showErrorToast(errCode);
						}
					});
		}
	}

	/**
	 * 恢复已保存的登录信息
	 */
	private void restoreSavedLogin() {
		// On first launch "isSave" is missing and is set to true, so remembering the password
		// starts switched on.
		if (!AppPrefs.getInstance(PlLoginActivity.this).contains("isSave")) {
			AppPrefs.getInstance(PlLoginActivity.this).putBoolean("isSave",
					true);
		}
		rememberPassword = AppPrefs.getInstance(PlLoginActivity.this)
				.getBoolean("isSave", new Boolean[] { Boolean.FALSE });
		loginView.getAccountCb().setChecked(rememberPassword);
		final String username = AppPrefs.getInstance(PlLoginActivity.this)
				.getEncryptedString("username", "");
		final String pwd = AppPrefs.getInstance(PlLoginActivity.this)
				.getEncryptedString("password", "");
		loginView.getAccountEt().setText(username);
		// The username is always restored; the password only when remembering is on.
		if (rememberPassword) {
			loginView.getPwdEt().setText(pwd);
		}
		// Registers this activity so onRefresh can clear the password field.
		RefreshNotifier.setAutoLogListener(this);
	}

	/** 绑定点击与勾选监听 */
	private void bindListeners() {
		loginView.getLoginBtn().setOnClickListener(this);
		loginView.getForgetPwdTv().setOnClickListener(this);
		loginView.getRegBtn().setOnClickListener(this);
		loginView.getIaroundIv().setOnClickListener(this);
		loginView.getWeiboIv().setOnClickListener(this);
		loginView.getQqIv().setOnClickListener(this);
		loginView.getAccountCb().setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Unchecking also wipes the stored password at once; checking saves
						// nothing until the next successful account login.
						AppPrefs.getInstance(PlLoginActivity.this)
								.putBoolean("isSave", isChecked);
						if (!isChecked) {
							AppPrefs.getInstance(PlLoginActivity.this)
									.putEncryptedString("password", "");
						}
					}
				});
	}

	/**
	 * 遇见授权登陆 调出登录窗口
	 */
	private void loginWithIAround(final IAround iAround) {

		if (!StringUtils.isEmpty(iAround.getAccessToken())) {// 授权成功
			// Saving a null account clears any earlier account before the third-party login
			// starts.
			SessionStore.saveAccount(PlLoginActivity.this, null);
			showProgress("获取个人信息...");
			IAroundAuth.fetchUserInfo(PlLoginActivity.this, iAround,
					new LoginCallback() {
						@Override
						public void onSuccess(Object data) {// 获取信息成功
							// Only the progress text is posted to the UI thread; the server lookup
							// and login call run on the callback's own thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showProgress("正在登录...");
								}
							});
							// Uses the current server from the cached channels if one exists,
							// otherwise the channels' default id; the chosen id is also stored as
							// "appserver_id".
							String serverId = null;
							ChannelsResponse channels = SessionStore
									.getChannels();
							if (channels != null && channels.getCurServer() != null) {
								serverId = channels.getCurServer().getId();
							} else {
								serverId = SessionStore.getChannels()
										.getDefaultServerId();
							}
							AppPrefs appPrefs = AppPrefs.getInstance(PlLoginActivity.this);
							appPrefs.putEncryptedString("appserver_id", serverId);
							/* 登录 */
							ApiClient.loginWithIaround(PlLoginActivity.this,
									iAround.getUserId(), iAround.getAccessToken(),
									String.valueOf(serverId), 1,
									new ResponseCallback() {
										@Override
										public void onSuccess(
												BaseResponse response) {
											dismissProgress();
											if (response instanceof LoginInfo) {// 登录成功
												RefreshNotifier
														.notifyTab(RefreshType.tab_log_change);
											}
										}

										@Override
										public void onError(int errCode,
												String message) {
											LogUtil.info(TAG, "遇见登录失败");
											dismissProgress();
											showErrorToast(errCode);
										}
									});
						}

						@Override
						public void onFailure(int errCode, String message) {
							LogUtil.info(TAG, "获取个人信息失败" + errCode);
							SessionStore.clear(PlLoginActivity.this);
							dismissProgress();
							// For this code the user is sent back through authorization with
							// checkExpire false, which skips the stored-token dialog.
							if (200006 == errCode) {
								startIAroundAuth(false);// 重新遇见授权
							} else {// 获取个人信息失败
								// The server's message is preferred; without one, showErrorToast
								// maps the code.
								if (!StringUtils.isEmpty(message)) {
									showToast(message);
								} else {
									showErrorToast(errCode);
								}
							}
						}
					});
		}
	}

	/**
	 * 调出遇见授权登陆
	 * 
	 * @param checkExpire
	 *            是否检测已授权遇见是否过期
	 */
	private void startIAroundAuth(boolean checkExpire) {

		LogUtil.info(TAG, "进入遇见授权");
		if (checkExpire) {
			AppPrefs appPrefs = AppPrefs.getInstance(PlLoginActivity.this);
			String iaroundStr = appPrefs.getEncryptedString("login_iaround", "");
			if (StringUtils.isEmpty(iaroundStr)) {
				openActivity(PlLoginActivity.this, IAroundActivity.class);// 遇见授权
			} else {
				final IAround iaround = new IAround(iaroundStr);

				// Remaining validity is timestamp plus expires minus now, compared with 12 hours
				// in ms (43,200,000). Example: saved at T with expires 86,400,000; at T+10h it is
				// 50,400,000, so the dialog appears; at T+13h it is 39,600,000, so authorization
				// opens.
				long expiresIn = iaround.getTimestamp() + iaround.getExpires() - System.currentTimeMillis();
				if (expiresIn > 1000 * 60 * 60 * 12) {// 剩余有效期超过12小时
					showChoiceDialog(0, "提示", "选择登录方式.", "直接登录",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									loginWithIAround(iaround);
								}
							}, "切换账号", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									openActivity(PlLoginActivity.this, IAroundActivity.class);// 遇见授权
								}
							});
				} else {
					openActivity(PlLoginActivity.this, IAroundActivity.class);// 遇见授权
				}
			}
		} else {
			openActivity(PlLoginActivity.this, IAroundActivity.class);// 遇见授权
		}
	}

	/**
	 * 新浪微博授权登陆 调出登录窗口
	 * 
	 * @param weibo
	 */
	private void loginWithWeibo(final Weibo weibo) {
		if (StringUtils.isEmpty(weibo.getAccessToken())) {
			showAlert("授权失败,请重新登录.");
		} else {// 授权成功
			SessionStore.saveAccount(PlLoginActivity.this, null);
			showProgress("获取微博个人信息...");
			WeiboAuth.fetchUserInfo(PlLoginActivity.this, weibo,
					new LoginCallback() {
						@Override
						public void onSuccess(Object data) {// 获取信息成功
							// A positive id counts as success; otherwise the info's error text or
							// a generic failure message is shown.
							if (data instanceof WeiboInfo) {
								WeiboInfo weiboInfo = (WeiboInfo) data;
								if (weiboInfo.getId() > 0) {// 授权成功
									showProgress("正在登录...");
									// Unlike the iaround path, the server id comes from
									// ServerIdProvider rather than the cached channels.
									String serverId = ServerIdProvider
											.getInstance().getServerId(
													PlLoginActivity.this);
									/* 登录 */
									ApiClient.loginWithServer(
											PlLoginActivity.this,
											weibo.getUid(), weibo.getAccessToken(),
											serverId, 1,
											new ResponseCallback() {
												@Override
												public void onSuccess(
														BaseResponse response) {
													dismissProgress();
													// Success notifies the tab whatever the response
													// type, unlike attemptLogin, which requires
													// LoginInfo.
													goToLogChangeTab();
												}

												@Override
												public void onError(
														int errCode,
														String message) {
													dismissProgress();
													showErrorToast(errCode);
												}
											});
								} else if (!StringUtils.isEmpty(weiboInfo.getError())) {
									dismissProgress();
									showToast(weiboInfo.getError());
								} else {
									dismissProgress();
									showToast("登录失败.");
								}

							}
						}

						@Override
						public void onFailure(int errCode, String message) {
							LogUtil.info(TAG, "获取个人信息失败" + errCode);
							SessionStore.clear(PlLoginActivity.this);
							dismissProgress();
							showErrorToast(errCode);
						}
					});
		}
	}

	/**
	 * 调出新浪授权登陆
	 * 
	 * @param checkExpires
	 *            是否检测已授权新浪是否过期
	 */
	private void startWeiboAuth(boolean checkExpires) {
		LogUtil.info(TAG, "进入新浪授权");
		if (checkExpires) {
			AppPrefs appPrefs = AppPrefs.getInstance(PlLoginActivity.this);
			String weiboStr = appPrefs.getEncryptedString("login_weibo", "");
			LogUtil.info(TAG, "weiboStr=" + weiboStr);
			if (StringUtils.isEmpty(weiboStr)) {
				openActivity(PlLoginActivity.this, WeiboActivity.class);// 新浪微博授权
			} else {
				final Weibo weibo = new Weibo(weiboStr);
				// Any positive remaining time offers the direct-login dialog, with no 12-hour
				// margin as in the iaround path.
				long leftTime = weibo.getTimestamp() + weibo.getExpiresIn()
						- System.currentTimeMillis();
				LogUtil.info(TAG, "leftTime=" + leftTime);
				if (leftTime > 0) {
					showChoiceDialog(0, "提示", "选择登录方式.", "直接登录",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									loginWithWeibo(weibo);
								}
							}, "切换账号", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									openActivity(PlLoginActivity.this, WeiboActivity.class);// 新浪微博授权
								}
							});
				} else {
					LogUtil.info(TAG, "weibo=不在有效期内");
					openActivity(PlLoginActivity.this, WeiboActivity.class);// 新浪微博授权
				}
			}
		}
	}

	/**
	 * QQ授权登陆 调出登录窗口
	 * 
	 * @param qq
	 */
	private void loginWithQQ(final QQ qq) {
		if (StringUtils.isEmpty(qq.getAccessToken())) {
			showAlert("授权失败,请重新登录.");
		} else {// QQ授权成功
			SessionStore.saveAccount(PlLoginActivity.this, null);
			showProgress("获取QQ个人信息...");
			QQAuth.fetchUserInfo(PlLoginActivity.this, qq, new LoginCallback() {
				@Override
				public void onSuccess(Object data) {
					showProgress("正在登录...");
					if (data instanceof QQInfo) {
						String serverId = ServerIdProvider.getInstance()
								.getServerId(PlLoginActivity.this);
						// QQ login sends the openId and access token with the server id from
						// ServerIdProvider.
						ApiClient.loginWithQq(PlLoginActivity.this,
								qq.getOpenId(), qq.getAccessToken(), serverId,
								1,
								new ResponseCallback() {
									@Override
									public void onSuccess(BaseResponse response) {
										dismissProgress();
										goToLogChangeTab();
									}

									@Override
									public void onError(int errCode,
											String message) {
										dismissProgress();
										showErrorToast(errCode);
									}
								});
					}
				}

				@Override
				public void onFailure(int errCode, String message) {
					LogUtil.info(TAG, "获取QQ个人信息失败" + errCode);
					SessionStore.clear(PlLoginActivity.this);
					dismissProgress();
					showErrorToast(errCode);
				}
			});

		}
	}

	/**
	 * Shared by the Weibo and QQ success paths to fire the login-change refresh.
	 */
	private void goToLogChangeTab() {
		RefreshNotifier.notifyTab(RefreshType.tab_log_change);
	}

	/**
	 * Checks run in order: empty account, account under 6 chars, empty password, password under 6
	 * chars. Only the first failure's message is shown. A password that passes is then scanned so
	 * every char is at most 0xff: "abc123" passes, but one containing any char above 0xff gets the
	 * format error.
	 */
	private boolean checkCredentials(String username, String password) {
		String errorMsg = "";
		boolean valid = false;
		if (StringUtils.isEmpty(username)) {
			errorMsg = "账号不能为空.";
		} else if (username.length() < 6) {
			errorMsg = "账号不能小于6位.";
		} else if (StringUtils.isEmpty(password)) {
			errorMsg = "密码不能为空.";
		} else if (password.length() < 6) {
			errorMsg = "密码不能小于6位.";
		} else {
			valid = true;
		}
		if (valid) {
			char[] pwds = password.toCharArray();
			for (char c : pwds) {
				if (c > 0xff) {
					errorMsg = "密码格式错误.";
					valid = false;
					break;
				}
			}
		}

		if (!valid) {
			showToast(errorMsg);
		}
		return valid;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) calls PlatformActivity.logout; super still
		// runs afterwards, so normal back handling follows.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {

			PlatformActivity.logout(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRefresh(RefreshType refreshType) {

		// Whatever the refresh type, the password field is cleared, posted to the UI thread
		// because the notifier's calling thread is not fixed here.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loginView.getPwdEt().setText("");
			}
		});
	}
}
