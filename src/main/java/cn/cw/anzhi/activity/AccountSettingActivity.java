/*
 * Shows the signed-in account's settings screen: name, avatar, login-type badge and phone-binding
 * state come from SessionStore, with entries for changing password, binding a phone, replacing the
 * avatar and logging out. onCreate builds an AccountView, copies its child views into fields,
 * registers this activity as their shared click listener, then fills them in initData. Replacing
 * the avatar runs as a chain: dialog, then pick or capture, then crop, then upload, with each
 * step's request code routed through onActivityResult. The camera file name is kept in
 * photoFileName between those calls, and the finished upload reaches the avatar view through the
 * handler.
 */
package cn.cw.anzhi.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cw.anzhi.api.ApiClient;
import cn.cw.anzhi.api.ImageCache;
import cn.cw.anzhi.api.SessionStore;
import cn.cw.anzhi.base.BaseActivity;
import cn.cw.anzhi.model.Avatar;
import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.model.LoginInfo.LoginType;
import cn.cw.anzhi.net.BitmapLoadCallback;
import cn.cw.anzhi.net.ResponseCallback;
import cn.cw.anzhi.net2.ImageLoader;
import cn.cw.anzhi.ui.AccountView;
import cn.cw.anzhi.util.Constants;
import cn.cw.anzhi.util.DensityUtil;
import cn.cw.anzhi.util.LogUtil;
import cn.cw.anzhi.util.NetworkUtils;
import cn.cw.anzhi.util.ResourceIds;
import cn.cw.anzhi.util.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AccountSettingActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = AccountSettingActivity.class
			.getSimpleName();
	private AccountView contentView;
	private RelativeLayout changePwdLayout;
	private RelativeLayout bindPhoneLayout;
	private ImageView upAvatarIv;
	private TextView bindStateTv;
	private Button exitBtn;
	private ImageView avatarIv;
    private TextView nameTv;
    private ImageView loginTypeIv;
	/**
	 * Dialog id 0x150 (336); the codes below are derived from it as 337, 338 and 339, so they stay
	 * distinct from each other and from REQUEST_CROP (1003).
	 */
	private static final int DIALOG_AVATAR = 0x150;
	private ImageLoader avatarLoader;
	private final int REQUEST_PICK_IMAGE = DIALOG_AVATAR + 1;
	private final int REQUEST_CAPTURE = DIALOG_AVATAR + 2;
	/**
	 * Timestamped name of the camera output file, set when the capture intent is sent and read
	 * back in onActivityResult to locate the photo; null until a capture has been started.
	 */
	private String photoFileName;
	private final int MSG_AVATAR_UPDATED = DIALOG_AVATAR + 3;
	private final int REQUEST_CROP = 1003;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this precedes
		// building the content view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		contentView = new AccountView(this);
		setContentView(contentView);
		// findViews must run before setListeners and initData, since both use the fields it
		// assigns.
		findViews();
		setListeners();
		initData();
	}

	private void findViews() {
		changePwdLayout = contentView.getChangePwdLayout();
		bindPhoneLayout = contentView.getBindPhoneLayout();
		upAvatarIv = contentView.getUpAvatarIv();
		bindStateTv = contentView.getBindState();
		exitBtn = contentView.getExitBtn();
		avatarIv = contentView.getAvatarIv();
		nameTv = contentView.getNameTv();
		loginTypeIv = contentView.getLoginTypeIv();
	}

	/**
	 * chuangwan accounts show the username and keep both entries active; iaround, qq and weibo
	 * accounts show the nickname and a badge, and have both entries disabled. Any other login type
	 * keeps the default avatar and name, while the phone-binding label below is set in every case.
	 */
	private void initData() {
		avatarLoader = ImageLoader.getInstance();
		avatarIv.setImageResource(ResourceIds.DrawableRes.default_avatar);
		switch (SessionStore.getAccount(this).getLoginType()) {
		case chuangwan:
			nameTv.setText(getResources().getString(ResourceIds.StringRes.account_title,SessionStore.getAccount(this)
							.getUsername()));
			avatarIv.setTag(SessionStore.getAccount(this).getUserId());
			loadAvatar();
			break;

		case iaround:
		case qq:
		case weibo:
			nameTv.setText(getResources().getString(ResourceIds.StringRes.nickname_title,SessionStore.getAccount(this).getNickName()));
			if(SessionStore.getAccount(this).getLoginType().equals(LoginType.iaround)){
				loginTypeIv.setImageResource(ResourceIds.DrawableRes.iaround_ico);
			}else if(SessionStore.getAccount(this).getLoginType().equals(LoginType.weibo)){
				loginTypeIv.setImageResource(ResourceIds.DrawableRes.weibo_ico);
			}else if(SessionStore.getAccount(this).getLoginType().equals(LoginType.qq)){
				loginTypeIv.setImageResource(ResourceIds.DrawableRes.qq_ico);
			}
			loginTypeIv.setVisibility(View.VISIBLE);
			// Both entries are made unclickable and disabled, so onClick never opens
			// ChangePwdActivity or BindPhoneActivity for these accounts.
			changePwdLayout.setBackgroundResource(ResourceIds.DrawableRes.account_setting_item_grey_bg);
			changePwdLayout.setClickable(false);
			changePwdLayout.setEnabled(false);
			
			bindPhoneLayout.setBackgroundResource(ResourceIds.DrawableRes.account_setting_item_bg);
			bindPhoneLayout.setClickable(false);
			bindPhoneLayout.setEnabled(false);
			loadAvatar();
			break;
		default:
			break;
		}
		// A bound phone is shown in blue (0xFF2364A5), an unbound one in grey (0xFF676767).
		if (SessionStore.getAccount(this).isBandPhoneFlag()){
			bindStateTv.setTextColor(0xFF2364A5);
			bindStateTv.setText("已绑定");
		}else {
			bindStateTv.setTextColor(0xFF676767);
			bindStateTv.setText("未绑定");
		} 
	}

	/**
	 * Does nothing without an icon URL, leaving the current image in place. A bitmap that
	 * loadBitmap returns directly is rounded and shown at once; otherwise the callback rounds it
	 * (radius 10) and sets it once it has loaded.
	 */
	private void loadAvatar() {
		if (!StringUtils.isEmpty(SessionStore.getAccount(this).getIconUrl())){
			
			Bitmap avatarBmp = avatarLoader.loadBitmap(avatarIv, SessionStore.getAccount(this).getIconUrl(), SessionStore.getAccount(this).getStatus(), true,
							new BitmapLoadCallback() {
					@Override
					public void onBitmapLoaded(Bitmap imageBitmap,
							ImageView imageView, long id) {
						// Skips a null view or bitmap from the loader rather than rounding it.
						if (imageView != null && imageBitmap != null)
							imageView.setImageBitmap(DensityUtil
									.toRoundCorner(
											imageBitmap,
											10));
					}
				});
		
		if (avatarBmp != null){
			avatarBmp = DensityUtil .toRoundCorner(avatarBmp,
							10);
			avatarIv.setImageBitmap(avatarBmp);
		}
			
		}
	}

	private void setListeners() {
		changePwdLayout.setOnClickListener(this);
		bindPhoneLayout.setOnClickListener(this);
		upAvatarIv.setOnClickListener(this);
		exitBtn.setOnClickListener(this);
		avatarIv.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The clicked view is compared against each stored field; tapping the avatar itself only
	 * reloads it.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(changePwdLayout)) {
			openActivity(this, ChangePwdActivity.class);

		} else if (v.equals(bindPhoneLayout)) {

			openActivity(this, BindPhoneActivity.class);

		} else if (v.equals(upAvatarIv)) {
			// Only chuangwan accounts reach the avatar dialog; third-party accounts get a tip
			// instead.
			if (SessionStore.getAccount(this).getLoginType().equals(LoginType.chuangwan)){
				showDialog(DIALOG_AVATAR);	
			}else {
				showTip("亲,第三方账号不支持该功能.");	
			}
		
		} else if (v.equals(exitBtn)) {
			// The "否" listener is empty, so declining only closes the dialog and keeps the
			// session.
			showAlertDialog(false, 0, "提示",
					"确定退出登录?", "是",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									logout();
								}
							}, "否",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
		} else if (v.equals(avatarIv)) {
			loadAvatar();
		}
	}

	/**
	 * The session is cleared and loggedInOnLaunch reset only after logout succeeds. On
	 * error the session is kept and only the error is shown.
	 */
	private void logout() {
		showProgress("正在退出.");

		ApiClient.logout(this, SessionStore.getAccount(this)
				.getUserId(), SessionStore.getAccount(this).getSessionId(),
				new ResponseCallback() {
			@Override
			public void onSuccess(BaseResponse response) {
				dismissProgress();
				SessionStore.clear(AccountSettingActivity.this);
				PlatformActivity.loggedInOnLaunch = false;
				// Shows the success dialog on the UI thread; its single button calls exit(), which
				// ends the app.
				runOnUiThread(new Runnable() {
					public void run() {
						showAlertDialog(false, 0,
										"提示",
								"退出成功.",
								"确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												exit();
											}
										}, "", null);
					}
				});
			}

			@Override
			public void onError(int errorCode, String msg) {
				dismissProgress();
				showError(errorCode);
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Managed dialogs are created once per id through showDialog. Any id other than
		// DIALOG_AVATAR still returns a dialog, built from the plain empty builder.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case DIALOG_AVATAR:
			builder = new AlertDialog.Builder(this)
					.setTitle(
									getResources().getString(
											ResourceIds.StringRes.update_avatar_title))
					.setItems(
							new String[] {
									getResources().getString(
											ResourceIds.StringRes.local_photo),
									getResources().getString(
											ResourceIds.StringRes.take_photo) },
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Both choices need an SD card; without one the dialog is
									// cancelled and a toast is shown instead.
									boolean isSdcardExist = NetworkUtils.hasSdcard();
									switch (which) {
									case 0: // 本地图片
										if (isSdcardExist) {
											Intent pickIntent = new Intent();
											pickIntent.setType("image/*");
											pickIntent
													.setAction("android.intent.action.GET_CONTENT");

											Intent chooserIntent = Intent
													.createChooser(pickIntent,
															"Select Picture");
											startActivityForResult(
													chooserIntent,
													REQUEST_PICK_IMAGE);
										} else {
											dialog.cancel();
											Toast.makeText(
													AccountSettingActivity.this,
													getResources().getString(
															ResourceIds.StringRes.no_sdcard),
													Toast.LENGTH_SHORT).show();
										}
										break;
									case 1: // 拍照
										if (isSdcardExist) {
											// The name is 14 digits of yyyyMMddHHmmss plus ".jpg",
											// so two captures within the same second reuse the
											// same file name.
											SimpleDateFormat dateFormat = new SimpleDateFormat(
													"yyyyMMddHHmmss");
											photoFileName = dateFormat
													.format(new Date())
													+ ".jpg";
											LogUtil.info(TAG, "拍照生成的文件名="
													+ photoFileName);
											Intent captureIntent = new Intent(
													MediaStore.ACTION_IMAGE_CAPTURE);
											// With EXTRA_OUTPUT the camera writes the image to
											// this file instead of returning it in data, so the
											// capture branch rebuilds the path from photoFileName.
											captureIntent.putExtra(
													MediaStore.EXTRA_OUTPUT,
													Uri.fromFile(new File(
															getAvatarDir(),
															photoFileName)));
											startActivityForResult(captureIntent,
													REQUEST_CAPTURE);
										} else {
											dialog.cancel();
											Toast.makeText(
													AccountSettingActivity.this,
													getResources().getString(
															ResourceIds.StringRes.no_sdcard),
													Toast.LENGTH_SHORT).show();
										}
										break;
									}
								}
							});
			break;
		default:
			break;
		}
		return builder.create();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picture and crop branches decide from data; the camera returns none, so its branch
		// reads resultCode.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_PICK_IMAGE:
			if (data != null) {
				Uri selectedContentUri = data.getData();
				// Cropping is started with REQUEST_CROP, so its result returns to the crop case
				// below.
				DensityUtil.startCrop(selectedContentUri, REQUEST_CROP, this);
			} else
				showTip("取消选择图片.");

			break;
		case REQUEST_CAPTURE:
			LogUtil.info(TAG, "拍照保存地址="
					+ getAvatarDir().getPath() + "/" + photoFileName);
			// Cropping needs both a file name from the capture step and RESULT_OK; anything else
			// is treated as a cancelled capture.
			if (photoFileName != null && resultCode == RESULT_OK) {
				File resultFile = new File(getAvatarDir(),
						photoFileName);
				Uri selectedContentUri = Uri.fromFile(resultFile);
				DensityUtil.startCrop(selectedContentUri, REQUEST_CROP, this);
			} else
				showTip("取消拍照.");
			break;
		// Crop returns the cropped bitmap in the "data" extra. Only a non-null bitmap starts the
		// upload; missing data or a missing bitmap is only logged.
		case REQUEST_CROP:
			if (data != null) {
				Bundle extras = data.getExtras();
				Bitmap bitmap = null;
				if (extras != null) {
					bitmap = extras.getParcelable("data");
					if (bitmap != null) {
						uploadAvatar(bitmap);
					} else {
						LogUtil.info(TAG, "裁剪图片返回数据为空");
					}
				}
			} else {
				LogUtil.info(TAG, "裁剪图片返回没有数据");
			}
			break;
		}
	}

	/**
	 * Three requests run in sequence: queryAvatarSlot must return an Avatar, then the JPEG bytes are
	 * uploaded with it, then fetchAvatar runs. Only after all three is the rounded bitmap cached
	 * under the icon URL and posted to the handler. Each onError dismisses the progress and shows
	 * the error code.
	 */
	private void uploadAvatar(final Bitmap bitmap) {
		showProgress("上传头像中...");
		ApiClient.queryAvatarSlot(this, SessionStore.getAccount(this).getUserId(), SessionStore.getAccount(this).getSessionId(),
						new ResponseCallback() {
			@Override
			public void onSuccess(BaseResponse response) {
				if (response instanceof Avatar) {
					final Avatar queryAvatar = (Avatar) response;
					byte[] data = DensityUtil.bitmapToBytes(bitmap, Bitmap.CompressFormat.JPEG);
					ApiClient.uploadAvatar(
							AccountSettingActivity.this,
							SessionStore.getAccount(
									AccountSettingActivity.this).getUserId(),
							SessionStore.getAccount(
									AccountSettingActivity.this)
									.getSessionId(),
									queryAvatar, data,
									new ResponseCallback() {
										@Override
										public void onSuccess(BaseResponse response) {
											LogUtil.info(
													TAG,
													"上传成功");
											ApiClient.fetchAvatar(
													AccountSettingActivity.this,
													SessionStore
															.getAccount(
																	AccountSettingActivity.this)
															.getUserId(),
													SessionStore
															.getAccount(
																	AccountSettingActivity.this)
															.getSessionId(),
													queryAvatar,
													new ResponseCallback() {

														@Override
														public void onSuccess(
																BaseResponse response) {
															dismissProgress();
															Bitmap tempBmp = DensityUtil
																	.toRoundCorner(bitmap,
																			10);
															ImageCache imgCache = new ImageCache();
															imgCache.saveBitmap(
																	tempBmp,
																	SessionStore
																			.getAccount(
																					AccountSettingActivity.this)
																			.getIconUrl());
															Message msg = handler
																	.obtainMessage();
															msg.what = MSG_AVATAR_UPDATED;
															msg.obj = tempBmp;
															handler.sendMessage(msg);
														}

														@Override
														public void onError(
																int errorCode,
																String msg) {
															System.err
																	.println("errorCodesubmitAvatarRet="
																			+ errorCode);

															dismissProgress();
															showError(errorCode);
														}
													});
										}

										@Override
										public void onError(
												int errorCode,
												String msg) {
											System.err
													.println("errorCodeuploadAvatar="
															+ errorCode);

											dismissProgress();
											showError(errorCode);
										}
									});

				}
			}

			@Override
			public void onError(int errorCode, String msg) {
				System.err.println("errorCodequeryAvatarInfo=" + errorCode);
				dismissProgress();
				showError(errorCode);
			}

		});
		// This local preview is set at once, while the requests above are still pending, so the
		// view changes before the upload has finished.
		Bitmap tempBmp = DensityUtil.toRoundCorner(bitmap,
				10);
		avatarIv.setImageBitmap(tempBmp);
		ImageCache imgCache = new ImageCache();
		imgCache.saveBitmap(tempBmp, "qqqqqq");
	}

	/**
	 * Creates Constants.HEAD_IMAGE_DIR if it is missing and returns it. Without an SD card it
	 * returns null, so callers check hasSdcard first, as the capture option does.
	 */
	public static File getAvatarDir() {
		if (NetworkUtils.hasSdcard()) {
			File dir = new File(Constants.HEAD_IMAGE_DIR);
			if (!dir.exists())
				dir.mkdirs();
			return dir;
		} else {
			System.out.println("没有加载SD卡");
			return null;
		}
	}

	/**
	 * Created when the activity is constructed. It receives the rounded bitmap from the
	 * fetchAvatar success callback, sets it on the avatar view and shows a toast; other message
	 * codes are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_AVATAR_UPDATED:
				Bitmap bmp = (Bitmap) msg.obj;
				avatarIv.setImageBitmap(bmp);
				showToast("头像修改成功");
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press calls PlatformActivity.logout and finishes the activity; repeats from
		// a held key fall through to the default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode
				&& event.getRepeatCount() == 0) {
			PlatformActivity.logout(this);
			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	private void exit() {
		// Above ECLAIR_MR1 (API 7) it opens the home screen in a new task and then ends the
		// process with System.exit(0); on older levels it uses restartPackage instead.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1) {
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startMain);
			System.exit(0);
		} else {
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());
		}
	}
	
}
