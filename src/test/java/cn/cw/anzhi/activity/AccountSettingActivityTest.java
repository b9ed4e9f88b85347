/*
 * Exercises the account screen end to end against the test server. It covers changing the password
 * on the change screen, binding and then unbinding a phone with codes the server issued, taking an
 * avatar through the camera and gallery flows with a crop, and logging out. Each test logs in a
 * fresh account, opens AccountSettingActivity, follows the screens it starts through their
 * intents, and checks both the UI and the server's account record afterwards.
 */
package cn.cw.anzhi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.cw.anzhi.api.SessionStore;
import cn.cw.anzhi.model.LoginInfo;
import cn.cw.anzhi.ui.AccountView;
import cn.cw.anzhi.ui.BindPhoneView;
import cn.cw.anzhi.ui.ChangePasswordView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The account screen, with its password, phone and avatar screens, and logout. */
public class AccountSettingActivityTest extends CentreHarness {

	AccountSettingActivity openAccount(String username) throws Exception {
		// The platform must be initialised before login; loginAs saves the session, including the
		// user name the account screen shows.
		initPlatform();
		loginAs(username, "secret1");
		return Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
	}

	@Test
	public void passwordChangeIsCheckedThenTheNewPasswordLogsIn() throws Exception {
		AccountSettingActivity account = openAccount("acct01");
		AccountView view = content(account);
		assertTrue(view.getNameTv().getText().toString().contains("acct01"));
		view.getChangePwdLayout().performClick();
		// Building ChangePwdActivity from the intent the click actually started gives it the same
		// extras the app would.
		ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class,
				shadowOf(account).getNextStartedActivity()).setup().get();
		ChangePasswordView form = content(change);
		// Both the old password and the repeat are wrong here, yet only the repeat-mismatch toast
		// is expected, so that check comes first.
		form.getOldPwdEt().setText("secret9");
		form.getNewPwdEt().setText("secret2");
		form.getRenewPwdEt().setText("secret3");
		form.getFinishBtn().performClick();
		toast("重复密码不一致.");
		form.getRenewPwdEt().setText("secret2");
		// With the repeat fixed, the wrong old password is what gets reported.
		form.getFinishBtn().performClick();
		toast("原始密码错误.");

		form.getOldPwdEt().setText("secret1");
		form.getFinishBtn().performClick();
		latestDialog("修改密码成功.");
		// Confirming the success dialog sends the user back to the account screen.
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(AccountSettingActivity.class.getName(),
				shadowOf(change).getNextStartedActivity().getComponent().getClassName());
		// Logging in with the new password shows the server stored it; login registers nothing
		// because acct01 already exists.
		assertTrue(login("acct01", "secret2") instanceof LoginInfo);
	}

	@Test
	public void phoneIsBoundThenUnboundWithTheCodesTheServerIssued() throws Exception {
		AccountSettingActivity account = openAccount("acct02");
		AccountView view = content(account);
		// A newly registered account starts with no phone bound.
		assertEquals("未绑定", view.getBindState().getText().toString());
		view.getBindPhoneLayout().performClick();
		BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class,
				shadowOf(account).getNextStartedActivity()).setup().get();
		final BindPhoneView form = content(bind);

		form.getPhoneNumEt().setText("13800001111");
		form.getGetCodeBtn().performClick();
		// The countdown becoming visible shows the code request succeeded, and the code button
		// stays unclickable while it runs.
		waitFor(() -> form.getTickTimeTv().getVisibility() == View.VISIBLE);
		assertFalse(form.getGetCodeBtn().isClickable());
		// A code the server did not issue must be refused.
		form.getCodeNumEt().setText("00000");
		form.getBindBtn().performClick();
		toast("输入的验证码不正确.");
		// The server's codes are keyed by account and phone plus a trailing flag: |1 after this
		// bind request, and |0 after the later request made to unbind.
		form.getCodeNumEt().setText(server.anzhi.codes.get("acct02|13800001111|1"));
		form.getBindBtn().performClick();
		waitFor(() -> "解除绑定".equals(form.getBindBtn().getText().toString()));
		// The tip masks the phone, keeping the first three and last three digits: 13800001111
		// shows as 138*****111.
		assertTrue(form.getBindPhoneTipTv().getText().toString().contains("138*****111"));
		assertEquals("13800001111", server.anzhi.accounts.get("acct02").phone);

		// the countdown ends: a new code may be asked for, here to unbind
		((Thread) ReflectionHelpers.getStaticField(BindPhoneActivity.class, "countdownThread")).interrupt();
		// Interrupting countdownThread, a static field reached by reflection, ends the countdown
		// early; this then waits until the code button is clickable again.
		waitFor(() -> form.getGetCodeBtn().isClickable());
		form.getGetCodeBtn().performClick();
		toast("验证码已发送.");
		form.getCodeNumEt().setText(server.anzhi.codes.get("acct02|13800001111|0"));
		form.getBindBtn().performClick();
		waitFor(() -> "立即绑定手机".equals(form.getBindBtn().getText().toString()));
		// Unbinding leaves the phone as an empty string on the server and clears the bound flag in
		// the saved session.
		assertEquals("", server.anzhi.accounts.get("acct02").phone);
		assertFalse(SessionStore.getAccount(app).isBandPhoneFlag());
	}

	/** The device's media store: a camera request that names its file (for this app's SDK level) has it scanned first. */
	public static class MediaScan extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Every call, whatever the method, answers a Bundle whose EXTRA_STREAM is a fixed media
		 * URI, so a scan always reports a result.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
			return scanned;
		}
		/**
		 * The other operations find, insert, delete and update nothing.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void croppedPictureBecomesTheAvatarAndLogoutClearsTheSession() throws Exception {
		AccountSettingActivity account = openAccount("acct03");
		AccountView view = content(account);
		// Registered under the media authority so that the camera flow's scan call reaches
		// MediaScan.
		Robolectric.setupContentProvider(MediaScan.class, "media");
		view.getUpAvatarIv().performClick();
		// In the chooser dialog, item 1 starts the camera request; cancelling it must show a
		// toast.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult camera = shadowOf(account).getNextStartedActivityForResult();
		shadowOf(account).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		toast("取消拍照.");
		// A cancelled shot is not followed by a crop request.
		assertNull(shadowOf(account).getNextStartedActivityForResult());

		view.getUpAvatarIv().performClick();
		// Item 0 opens the gallery, whose result carries the URI of the picked picture.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult gallery = shadowOf(account).getNextStartedActivityForResult();
		Uri picture = Uri.parse("content://media/external/images/media/7");
		shadowOf(account).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));
		IntentForResult crop = shadowOf(account).getNextStartedActivityForResult();
		// The crop request receives the same URI that the gallery returned.
		assertEquals(picture, crop.intent.getData());
		// The crop result carries a 96 by 96 bitmap in its data extra, and that width is what
		// identifies the uploaded avatar later.
		Bitmap cropped = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
		shadowOf(account).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		toast("头像修改成功");
		String iconurl = server.anzhi.accounts.get("acct03").iconurl;
		// The avatar URL the server recorded must match the one saved in the session.
		assertEquals(iconurl, SessionStore.getAccount(app).getIconUrl());

		// the account screen opened again shows the avatar the server now serves
		AccountView again = content(Robolectric.buildActivity(AccountSettingActivity.class).setup().get());
		final ImageView avatar = again.getAvatarIv();
		// The avatar loads asynchronously, so the test waits until the image view holds a bitmap
		// 96 pixels wide, which is the uploaded picture.
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 96);

		// Logout is confirmed in one dialog, and a second dialog then reports success.
		view.getExitBtn().performClick();
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		latestDialog("退出成功.");
		assertFalse(SessionStore.isLoggedIn(app));
		// The server no longer holds any session for this account, so the logout reached the
		// server as well.
		assertFalse(server.anzhi.sessions.containsValue(server.anzhi.accounts.get("acct03")));
	}
}
