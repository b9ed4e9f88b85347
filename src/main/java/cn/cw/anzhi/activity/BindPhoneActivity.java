/*
 * Lets the signed-in user bind a phone number to the account, or unbind it when one is already
 * bound, in two steps: request an SMS code, then submit it. refreshBindState reads the bind flag
 * from SessionStore and swaps the screen texts. That flag also decides whether both requests go
 * out as BindType.bind or BindType.unbind. The code returned by the send request is stored
 * encrypted in AppPrefs under "phone_bind_code" and is compared locally before the verify request
 * is sent. The countdown task and its thread live in static fields, so a running countdown
 * outlives one instance of this screen and is re-attached to the next one's handler.
 */
package cn.cw.anzhi.activity;

import android.content.DialogInterface;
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
import cn.cw.anzhi.api.SessionStore;
import cn.cw.anzhi.base.BaseActivity;
import cn.cw.anzhi.net.ResponseCallback;
import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.model.LoginInfo;
import cn.cw.anzhi.model.ValidateCodeResponse;
import cn.cw.anzhi.model.ValidateCodeResponse.BindType;
import cn.cw.anzhi.ui.BindPhoneView;
import cn.cw.anzhi.util.AppPrefs;
import cn.cw.anzhi.util.ErrorCodes;
import cn.cw.anzhi.util.LogUtil;
import cn.cw.anzhi.util.ResourceIds;
import cn.cw.anzhi.util.StringUtils;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = BindPhoneActivity.class.getSimpleName();
	
	private BindPhoneView view;
	/**
	 * Static so the countdown survives recreation of the activity; onCreate and onDestroy swap the
	 * handler it posts to.
	 */
	private static CountdownTask countdownTask;
	private static Thread countdownThread;
	private String phoneNumber;
	private String verifyCode;
	private static final int MSG_COUNTDOWN = 128;
	private static final int MSG_REFRESH = 129;
	/**
	 * Seconds left, as last reported in a MSG_COUNTDOWN message; zero means the get-code button
	 * can be used again.
	 */
	private int countdownSeconds = 0;
	private boolean isBound;

	/**
	 * Set from the INTENT_PAGE extra, and 0 when the extra is absent.
	 */
	protected int page = 0;
	public static final String INTENT_PAGE = "intent_page";
	
	public static final int REQUEST_BIND_PHONE = 0x82;
	
	/**
	 * Created with the activity, so countdown ticks from the background thread and the refresh
	 * after a bind are both handled here on the UI thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case MSG_COUNTDOWN:
				// arg1 carries the seconds left: 40 disables the button and shows the tip with
				// "40", while 0 re-enables the button and hides the tip.
				countdownSeconds = msg.arg1;
				if (countdownSeconds > 0) {
					view.getGetCodeBtn().setClickable(false);
					view.getGetCodeBtn().setBackgroundResource(ResourceIds.drawable.get_code_disabled);
					view.getTickTimeTv().setVisibility(View.VISIBLE);
					view.getTickTimeTv().setText(getResources()
							.getString(ResourceIds.string.countdown_tip, String.valueOf(countdownSeconds)));
				} else {
					view.getGetCodeBtn().setClickable(true);
					view.getGetCodeBtn().setBackgroundResource(ResourceIds.drawable.get_code_enabled);
					view.getTickTimeTv().setVisibility(View.INVISIBLE);
				}
				break;
				
			// Posted from doBind's success callback so the texts are rebuilt only after the bind
			// flag has been flipped and saved.
			case MSG_REFRESH:
				refreshBindState();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (getIntent() != null){
			page = getIntent().getIntExtra(INTENT_PAGE, 0);
		}
		
		view = new BindPhoneView(this);
		setContentView(view);
		
		// The view must be set first, because this writes into its text fields.
		refreshBindState();
		bindListeners();
		
		// A thread started by an earlier instance may still be counting; only the button is
		// disabled here, and the tip text appears when the next tick reaches the new handler.
		if(countdownThread != null && countdownThread.isAlive()){
			//当前activity生命周期已经结束，但是后台仍然还有计时任务执行，重新设置UI
			view.getGetCodeBtn().setClickable(false);
			view.getGetCodeBtn().setBackgroundResource(ResourceIds.drawable.get_code_disabled);
			countdownTask.setHandler(handler);
		}
	}
	
	private void refreshBindState(){
		isBound = SessionStore.getLoginInfo(this).isBandPhoneFlag();
		if (isBound){
			// Masks the middle digits, so a stored phone of 13812345678 shows as 138*****678; this
			// needs the stored number to have at least 11 characters.
			String showPhone = new StringBuilder(SessionStore.getLoginInfo(this).getPhone().substring(0, 3)).append("*****")
					.append(SessionStore.getLoginInfo(this).getPhone().substring(8, 11)).toString();
			view.getBindPhoneTipTv().setText(getResources().getString(ResourceIds.string.bound_phone_tip,
					SessionStore.getLoginInfo(this).getUsername(),
					showPhone));
			view.getWarmTipTv().setVisibility(View.INVISIBLE);
			view.getDetailTipTv().setVisibility(View.INVISIBLE);
			view.getBindBtn().setText("解除绑定");
		} else {
			view.getBindPhoneTipTv().setText(getResources().getString(ResourceIds.string.unbound_phone_tip,
					SessionStore.getLoginInfo(this).getUsername()));
			view.getWarmTipTv().setVisibility(View.VISIBLE);
			view.getDetailTipTv().setVisibility(View.VISIBLE);
			view.getBindBtn().setText("立即绑定手机");
		}
	}
	
	private void bindListeners() {
		view.getLeftBtn().setOnClickListener(this);
		view.getGetCodeBtn().setOnClickListener(this);
		view.getBindBtn().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(view.getLeftBtn())) {
			jumpTo(BindPhoneActivity.this, AccountSettingActivity.class);
		} else if (v.equals(view.getGetCodeBtn())) {
			requestVerifyCode();
		} else if (v.equals(view.getBindBtn())) {
			doBind();
		} 
	}
	
	/**
	 * Asks the server to send a code to the typed number; only the phone field is validated here,
	 * not the code field.
	 */
	private void requestVerifyCode(){
		showLoading(null);
		if(!validateInputs(false)){
			hideLoading();
		} else {
			BindType bindType = BindType.bind;
			if (isBound){
				bindType = BindType.unbind;
			} else {
				bindType = BindType.bind;
			}
			// Clears any earlier code so an old one cannot pass the local check while the new
			// request is pending or if it fails.
			AppPrefs.getInstance(this).putEncryptedString("phone_bind_code", "");
			ApiClient.sendPhoneCode(BindPhoneActivity.this, 
					SessionStore.getLoginInfo(this).getUid(), 
					SessionStore.getLoginInfo(this).getToken(), 
					SessionStore.getLoginInfo(this).getUsername(), 
					phoneNumber, 
					bindType,
					new ResponseCallback() {
				
				@Override
				public void onSuccess(BaseResponse r) {
					hideLoading();
					if(r instanceof ValidateCodeResponse){
						ValidateCodeResponse response = (ValidateCodeResponse) r;
						// This stored code is what validateInputs(true) later compares the typed
						// code against.
						AppPrefs.getInstance(BindPhoneActivity.this).putEncryptedString("phone_bind_code", 
								response.getValidateCode());
						showToast("验证码已发送.");
						// Starts a 40-second countdown that reports to handler as MSG_COUNTDOWN;
						// each successful send replaces the static task and thread references.
						countdownTask = new CountdownTask(handler, 
								40, MSG_COUNTDOWN);
						countdownThread = new Thread(countdownTask);
						countdownThread.start();
					}
				}
				
				@Override
				public void onError(int errCode, String errMsg) {
					hideLoading();
					// ERROR_CODE_1011 produces no toast; every other error code does.
					if (ErrorCodes.ERROR_CODE_1011 != errCode){
						showErrorToast(errCode);
					}
				}
			});
		}
	}
	
	/**
	 * Confirms the bind or unbind with the typed code; the request goes out only after the phone
	 * format check and the local code match both pass.
	 */
	private void doBind(){
		showLoading(null);
		if(!validateInputs(true)){
			hideLoading();
		} else {
			BindType bindType = BindType.bind;
			if (isBound){
				bindType = BindType.unbind;
			} else {
				bindType = BindType.bind;
			}
			ApiClient.verifyPhoneCode(BindPhoneActivity.this,
					SessionStore.getLoginInfo(this).getUid(), 
					SessionStore.getLoginInfo(this).getToken(), 
					SessionStore.getLoginInfo(this).getUsername(), 
					phoneNumber, 
					bindType,
					verifyCode, 
					new ResponseCallback() {
				
				@Override
				public void onSuccess(BaseResponse response) {
					hideLoading();
					
					LoginInfo loginInfo = SessionStore.getLoginInfo(BindPhoneActivity.this);
					// The code is cleared after one successful use, so a new send is needed before
					// the next submit.
					AppPrefs.getInstance(BindPhoneActivity.this)
							.putEncryptedString("phone_bind_code", "");
					// Each success toggles the state: a bound account becomes unbound, and the
					// reverse.
					isBound = !isBound;
					loginInfo.setBandPhoneFlag(isBound);
					String tip;
					if (isBound){
						loginInfo.setPhone(phoneNumber);
						tip = "账号" + loginInfo.getUsername() + "已经成功绑定\n手机" + phoneNumber;
					} else {
						tip = "账号" + loginInfo.getUsername() + "已经成功解除\n绑定手机";
						loginInfo.setPhone("");
					}
					// Saved before MSG_REFRESH is posted so refreshBindState reads the updated
					// flag and phone.
					SessionStore.saveAccount(BindPhoneActivity.this, loginInfo);
					handler.sendEmptyMessage(MSG_REFRESH);
					final String msg = tip;
					// The dialog is posted to the UI thread; confirming it goes to the account
					// settings screen.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							showTipDialog(msg, "确定",  new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									 jumpTo(BindPhoneActivity.this, AccountSettingActivity.class);
								}
							});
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
	 * Copies both fields into phoneNumber and verifyCode and toasts the first rule that fails:
	 * "1381234567" has 10 digits and gets the format message, and "1381234567a" fails
	 * isDigitsOnly.
	 */
	private boolean validateInputs(boolean validateCode) {
		boolean validateRet = true;
		phoneNumber = view.getPhoneNumEt().getText().toString();
		verifyCode = view.getCodeNumEt().getText().toString();
		if (StringUtils.isEmpty(phoneNumber)) {
			showToast("请输入手机号码.");
			validateRet = false;
		} else if ((11 != phoneNumber.length()) ||
				!TextUtils.isDigitsOnly(phoneNumber)) {
			showToast("手机号码格式不正确.");
			validateRet = false;
		} 
		
		// The code rules run only when the phone passed and validateCode is true, so
		// requestVerifyCode never checks the code field.
		if (validateRet && validateCode){
			if (StringUtils.isEmpty(verifyCode)) {
				showToast("请输入验证码.");
				validateRet = false;
			} else {
				String localCode = AppPrefs.getInstance(BindPhoneActivity.this)
						.getEncryptedString("phone_bind_code", "");
				// Exact, case-sensitive match against the code saved by the latest successful send
				// request.
				if (!localCode.equals(verifyCode)) {
					showToast("输入的验证码不正确.");
					validateRet = false;
				}
			}
		}
		return validateRet;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.warn(TAG, "销毁手机绑定界面onDestroy");
		// The static task must not keep this screen; onCreate hands it the next one's handler.
		if (null != countdownTask) {
			countdownTask.setHandler(null);
		}
	}

	/**
	 * Back does what the left button does and goes to account settings; repeats from a held key
	 * and all other keys fall through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rt = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			jumpTo(BindPhoneActivity.this, AccountSettingActivity.class);
		} else {
			rt = super.onKeyDown(keyCode, event);
		}
		return rt;
	}
	
}
