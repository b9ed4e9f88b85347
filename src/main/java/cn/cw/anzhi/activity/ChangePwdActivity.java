/*
 * Lets the signed-in user change the account password. validateInputs checks the three fields
 * locally, then submitChange sends the old and new passwords, with the session uid, token and
 * username, through ApiClient. On success a dialog confirms the change. If "isSave" is set in
 * AppPrefs, the stored password is replaced with the new one before the user is returned to
 * account settings.
 */
package cn.cw.anzhi.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.cw.anzhi.api.ApiClient;
import cn.cw.anzhi.api.SessionStore;
import cn.cw.anzhi.base.BaseActivity;
import cn.cw.anzhi.net.ResponseCallback;
import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.model.LoginInfo;
import cn.cw.anzhi.ui.ChangePasswordView;
import cn.cw.anzhi.util.AppPrefs;
import cn.cw.anzhi.util.StringUtils;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

	private ChangePasswordView view;
	/**
	 * Filled by validateInputs, then read by submitChange and the success dialog's click handler.
	 */
	private String oldPassword;
	private String newPassword;
	private String confirmPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		view = new ChangePasswordView(this);
		setContentView(view);
		
		bindListeners();
	}
	
	private void bindListeners() {
		view.getLeftBtn().setOnClickListener(this);
		view.getFinishBtn().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(view.getLeftBtn())) {
			jumpTo(this, AccountSettingActivity.class);
		} else if (v.equals(view.getFinishBtn())) {
			submitChange();
		}
	}

	/**
	 * The loading indicator is shown before validation and hidden on every path: failed
	 * validation, success and error.
	 */
	private void submitChange() {
		showLoading(null);
		if (!validateInputs()) {
			hideLoading();
		} else {
			LoginInfo loginInfo = SessionStore.getLoginInfo(this);
			ApiClient.changePassword(ChangePwdActivity.this, 
					String.valueOf(loginInfo.getUid()),
							loginInfo.getToken(), loginInfo.getUsername(), oldPassword, newPassword, 
							new ResponseCallback() {

						@Override
						public void onSuccess(BaseResponse response) {
							hideLoading();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showDialog(false, 0, 
											"提示", 
											"修改密码成功.", 
											"确定", 
											new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Only a password the user chose to save is
											// overwritten, so the saved login matches the new
											// server password.
											if (AppPrefs.getInstance(ChangePwdActivity.this).
													getBoolean("isSave", false)) {
												AppPrefs.getInstance(ChangePwdActivity.this).
													putEncryptedString("password", 
															newPassword);
											}
											jumpTo(ChangePwdActivity.this, AccountSettingActivity.class);
										}
									}, "", null);
								}
							});
						}

						@Override
						public void onError(int errCode, String errMsg) {
							hideLoading();
							showErrorToast(errCode);
						}
			});
		}
	}

	/**
	 * Rules run in order and stop at the first failure, so only one toast shows: old "abcdef" with
	 * new "abc" fails on the 6-character minimum for the new password.
	 */
	private boolean validateInputs() {
		boolean validateRet = true;
		oldPassword = view.getOldPwdEt().getText().toString();
		newPassword = view.getNewPwdEt().getText().toString();
		confirmPassword = view.getRenewPwdEt().getText().toString();
		if (StringUtils.isEmpty(oldPassword)) {
			showToast("请输入旧密码.");
			validateRet = false;
		} else if (oldPassword.length() < 6) {
			showToast("旧密码不能小于6位.");
			validateRet = false;
		} else if (StringUtils.isEmpty(newPassword)) {
			showToast("请输入新密码.");
			validateRet = false;
		} else if (newPassword.length() < 6) {
			showToast("新密码不能小于6位.");
			validateRet = false;
		} else if (StringUtils.isEmpty(confirmPassword)){
			showToast("请重复输入新密码.");
			validateRet = false;
		} else if (!newPassword.equals(confirmPassword)){
			showToast("重复密码不一致.");
			validateRet = false;
		}

		// Any character above 0xff, such as a Chinese character, rejects the password; the length
		// rules above count UTF-16 chars.
		if (validateRet){
			char[] pwds = oldPassword.toCharArray();
			for (char c : pwds){
				if (c > 0xff){
					showToast("旧密码格式错误.");
					validateRet = false;
					break;
				}
			}
		}
		
		if (validateRet){
			// Once the chain above passed, confirmPassword equals newPassword, so scanning it also
			// covers the new password.
			char[] repwds = confirmPassword.toCharArray();
			for (char c : repwds){
				if (c > 0xff){
					showToast("新密码格式错误.");
					validateRet = false;
					break;
				}
			}
		}
		
		// Checked last, after both passwords have passed the length and character rules.
		if (validateRet && oldPassword.equals(newPassword)){
			showToast("新密码不能与旧密码相同.");
			validateRet = false;
		}
		return validateRet;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rt = true;
		// Back does what the left button does; repeated key events and other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			jumpTo(this, AccountSettingActivity.class);
		} else {
			rt = super.onKeyDown(keyCode, event);
		}
		return rt;
	}
}
