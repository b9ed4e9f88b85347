/*
 * Lets a user set a new password for an account whose name, phone and verification code arrive as
 * Intent extras. readIntentExtras reads them in onCreate and finishes the screen if any of them is
 * empty. resetPassword checks the two password entries locally, then sends all four values through
 * ApiClient.resetPassword. On success it clears the "phone_pwd_code" preference, also clears the
 * saved password when the saved account matches, and shows a dialog whose button opens the login
 * screen.
 */
package cn.cw.anzhi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.cw.anzhi.api.ApiClient;
import cn.cw.anzhi.base.BaseActivity;
import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.net.ResponseCallback;
import cn.cw.anzhi.ui.ResetPwdView;
import cn.cw.anzhi.util.AppPrefs;
import cn.cw.anzhi.util.StringUtils;

/**
 * 页面！重置密码界面.
 */
public class PlResetPwdActivity extends BaseActivity implements View.OnClickListener {

	/** 穿越参数备注key：手机 */
	public static final String intentPhoneKey="intent_phone";
	/** 穿越参数备注key：账号 */
	public static final String intentUsernameKey="intent_username";
	/** 穿越参数备注key：验证码 */
	public static final String intentValidateCodeKey="intent_validatecode";

	/** 重置密码界面 */
	private ResetPwdView resetView;

	/** 临时保存账号的变量 */
	private String username;
	/** 临时保存手机的变量 */
	private String phone;
	/** 临时保存验证码的变量 */
	private String validateCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		resetView=new ResetPwdView(this);
		setContentView(resetView);
		resetView.getLeftBtn().setOnClickListener(this);
		resetView.getFinishBtn().setOnClickListener(this);
		readIntentExtras();
	}
	/**
	 * 穿越参数校验.
	 */
	private void readIntentExtras(){
		// 获得穿越传递的参数.
		Intent intent=getIntent();
		if(intent==null){
			// 不存在就关闭界面，抛出崩溃.
			finish();
		}
		// 参数赋值.
		username=intent.getStringExtra(intentUsernameKey);
		phone=intent.getStringExtra(intentPhoneKey);
		validateCode=intent.getStringExtra(intentValidateCodeKey);
		// 校验.
		if(StringUtils.isEmpty(username)||StringUtils.isEmpty(phone)||StringUtils.isEmpty(validateCode)){
			// finish() only asks for the activity to close; the method carries on and returns
			// normally.
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if(v.equals(resetView.getLeftBtn())){
			// 返回上一页.
			jumpToActivity(this, PlForgetPwdActivity.class);
		}else if(v.equals(resetView.getFinishBtn())){
			// 重置密码.
			resetPassword();
		}
	}

	/**
	 * 重置密码.
	 */
	private void resetPassword(){
		String newpassword = resetView.getNewPwdEt().getText().toString();
		String renewpassword = resetView.getRenewPwdEt().getText().toString();

		// The checks run in order: empty, shorter than 6, empty repeat, then equality. A mismatch
		// such as "abc123" against "abc124" falls through to the final else.
		if (StringUtils.isEmpty(newpassword)) {
			showTip("新密码不能为空");
		} else if (newpassword.length() < 6) {
			showTip("新密码不能小于6位.");
		} else if (StringUtils.isEmpty(renewpassword)) {
			showTip("请重新输入密码");
		} else if (newpassword.equals(renewpassword)) {
			// 判断密码中是否有超出单字节范围的字符，有就不允许重置.
			// 获取组成新密码的每个字符的单个字符数组.
			char[] pwds = newpassword.toCharArray();
			// Same rule as registration: any char above 255 stops the reset before a request is
			// sent.
			for (char c : pwds) {
				if (c > 255) {
					showTip("密码格式错误.");
					return;
				}
			}
			showProgress(null);
			ApiClient.resetPassword(this, username, phone, validateCode, newpassword, new ResponseCallback() {

				@Override
				public void onSuccess(BaseResponse response) {
					PlResetPwdActivity.this.hideProgress();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Cleared on every successful reset, whichever account was reset.
							AppPrefs.getInstance(PlResetPwdActivity.this).putEncryptedString("phone_pwd_code", "");
							// 判断重置密码的账号是否需要清除本地缓存密码.
							String savedUsername=AppPrefs.getInstance(PlResetPwdActivity.this).getEncryptedString("username","");
							// The comparison ignores case, so a saved "Player1" matches a reset of
							// "player1". A missing saved name defaults to "", which never matches
							// the non-empty account required by readIntentExtras.
							if(savedUsername.equalsIgnoreCase(username)){
								AppPrefs.getInstance(PlResetPwdActivity.this).putEncryptedString("password", "");
							}
							showAlertDialog(false,0,"提示",
									"重置密码成功.",
									"确定",
									new DialogInterface.OnClickListener() {
											
										@Override
										public void onClick(DialogInterface dialog, int which) {
											jumpToActivity(PlResetPwdActivity.this, PlLoginActivity.class);
										}
									}, 
									"", null);
						}
					});
				}

				@Override
				public void onError(int errorCode, String errorMessage) {
					PlResetPwdActivity.this.hideProgress();
					PlResetPwdActivity.this.showErrorCode(errorCode);
				}
			});
		}else{
			showTip("输入密码不一致");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=true;
		// Only the first back event (repeat count 0) goes back to the forgot-password screen;
		// repeats from a held key, like all other keys, get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			jumpToActivity(this, PlForgetPwdActivity.class);
		}else{
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
