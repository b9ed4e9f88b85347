/*
 * Final step of password recovery. It takes the user name, phone and validation code passed in by
 * the previous screen, checks a new password typed twice, and sends all four values to
 * ApiClient.resetPassword. Both the back key and the left button reopen ForgetPwdActivity in a new
 * task and close this screen. On success it blanks the stored phone_pwd_code, and also the stored
 * password if it belongs to the same account, before a dialog closes the activity.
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
import cn.cw.anzhi.ui.ResetPwdView2;
import cn.cw.anzhi.util.AppPrefs;
import cn.cw.anzhi.util.StringUtils;

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Extra keys the launching screen fills. All three values are sent with the reset request.
	 */
	public static final String usernameExtra = "intent_username";
	public static final String phoneExtra = "intent_phone";
	public static final String validateCodeExtra = "intent_validatecode";
	
	
	private ResetPwdView2 resetView;
	private String username;
	private String phone;
	private String validateCode;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		resetView = new ResetPwdView2(this);
		setContentView(resetView);
		resetView.getLeftBtn().setOnClickListener(this);
		resetView.getFinishBtn().setOnClickListener(this);
		loadIntentExtras();
	}
	
	private void loadIntentExtras(){
		Intent intent = getIntent();
		if(intent == null){
			finish();
		}
		username = intent.getStringExtra(usernameExtra);
		phone = intent.getStringExtra(phoneExtra);
		validateCode = intent.getStringExtra(validateCodeExtra);
		// An empty value for any of the three extras closes the screen, because the server call
		// needs all of them.
		if(StringUtils.isEmpty(username) || StringUtils.isEmpty(phone) || StringUtils.isEmpty(validateCode)){
			finish();
		}
	}
	
	


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The click is matched by comparing with the view's own button objects, not with view ids.
		if(v.equals(resetView.getLeftBtn())){
			//上一步
			Intent intent = new Intent(ResetPwdActivity.this, ForgetPwdActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
		else if(v.equals(resetView.getFinishBtn())){
			//完成重置密码
			resetPassword();
		}
		
	}

	//重置密码
	private void resetPassword() {
		// The checks run in order and stop at the first failure: empty password, fewer than 6
		// characters, empty confirmation, then a mismatch in the final else. Only a matching pair
		// reaches the character check and the network call.
		String newpassword = resetView.getNewPwdEt().getText().toString();
		String renewpassword = resetView.getRenewPwdEt().getText().toString();
		if(StringUtils.isEmpty(newpassword)){
			showToast("新密码不能为空");
		}else if(newpassword.length() < 6){
			showToast("新密码不能小于6位.");
		}else if(StringUtils.isEmpty(renewpassword)){
			showToast("请重新输入密码");
		}else if(newpassword.equals(renewpassword)){
			char[] pwds = newpassword.toCharArray();
			for (char c : pwds) {
				// Any char above 255 rejects the whole password, so only the Latin-1 range is
				// accepted. For example, 'é' (233) passes but a CJK character fails.
				if(c > 255){
					showToast("密码格式错误.");
					return;
				}
			}
			// Both callback branches hide this loading indicator.
			showLoading(null);
			ApiClient.resetPassword(this, username, phone, validateCode, newpassword, 
					new ResponseCallback() {
				
				@Override
				public void onSuccess(BaseResponse response) {
					hideLoading();
					// Preference writes and the dialog go through runOnUiThread, so they run on
					// the main thread whichever thread delivers onSuccess.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							AppPrefs.getInstance(ResetPwdActivity.this).putEncryptedString("phone_pwd_code", "");
							String savedUsername = AppPrefs.getInstance(ResetPwdActivity.this).getEncryptedString("username", "");
							// The saved password is cleared only when the saved user name matches
							// the reset one, ignoring case. A different saved account keeps its
							// password.
							if(savedUsername.equalsIgnoreCase(username)){
								AppPrefs.getInstance(ResetPwdActivity.this).putEncryptedString("password", "");
							}
							// The dialog's single button finishes the activity. The empty second
							// label and null listener give it no second action.
							showDialog(false, 0, "提示", "重置密码成功.", "确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							}, "", null);
						}
					});
				}
				
				@Override
				public void onError(int errorCode, String msg) {
					hideLoading();
					showErrorToast(errorCode);
				}
			});
		}else{
			showToast("输入密码不一致");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the first back press is handled here. Repeats from a held key fall through to the
		// default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			Intent intent = new Intent(ResetPwdActivity.this, ForgetPwdActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
