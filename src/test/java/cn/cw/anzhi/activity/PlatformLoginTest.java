/*
 * Drives the platform's account tab while it is logged out. Each test starts PlatformActivity with
 * the saved password cleared, reads the account tab's intent from the tab host, and builds
 * PlLoginActivity from that intent. It then moves through the screens by clicking and taking the
 * next started activity. Login finishes off the click, so success is checked by polling until the
 * tab bar's third item shows the logged-in label. The last test covers auto-login from saved
 * preferences, a wrong saved password, and a platform destroyed before the server answers.
 */
package cn.cw.anzhi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import cn.cw.anzhi.ui.LoginView2;
import cn.cw.anzhi.ui.RegisterView;
import cn.cw.anzhi.ui.ResetPasswordView;
import cn.cw.anzhi.ui.ResetPwdView;
import cn.cw.anzhi.ui.TabItemView;
import cn.cw.anzhi.util.AppPrefs;
import cn.cw.anzhi.util.ResourceIds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The platform's account tab when logged out, its screens, and the auto-login. */
public class PlatformLoginTest extends AccountHarness {

	/** Opens the platform logged out and builds its account tab's screen. */
	PlLoginActivity accountTab(PlatformActivity platform) {
		// The tab's content is an intent rather than a view, so the screen has to be built from
		// it. Asserting the component first fails early if the tab points at another screen.
		Intent intent = shadowOf(shadowOf(platform.tabHost).getSpecByTag("tab_account")).getContentAsIntent();
		assertEquals(PlLoginActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PlLoginActivity.class, intent).setup().get();
	}

	/** Waits until the tabs were rebuilt for a logged-in account (the account tab's label in the bar). */
	static void tabsRebuilt(final PlatformActivity platform) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ViewGroup bar = (ViewGroup) platform.findViewById(ResourceIds.IdRes.tab_bar);
				// Child 2 is the account tab's item. Its label changes to the account-management
				// text only once the tabs are rebuilt for a logged-in account, and that happens
				// asynchronously, hence waitFor.
				return "账号管理".equals(((TabItemView) bar.getChildAt(2)).getTabNameTv().getText().toString());
			}
		});
	}

	PlatformActivity loggedOutPlatform() throws Exception {
		initPlatform();
		// Clearing the saved password is what leaves the platform logged out when it starts.
		AppPrefs.getInstance(app).putEncryptedString("password", "");
		return Robolectric.buildActivity(PlatformActivity.class).setup().get();
	}

	@Test
	public void resetThenLoginInTheAccountTabRebuildsTheTabs() throws Exception {
		PlatformActivity platform = loggedOutPlatform();
		// The phone number stored here must match the one typed on the reset screen, or no code is
		// sent.
		server.anzhi.register("tabuser1", "oldpass1").phone = "13800000002";
		PlLoginActivity login = accountTab(platform);
		((LoginView2) content(login)).getForgetPwdTv().performClick();
		PlForgetPwdActivity forget = next(login, PlForgetPwdActivity.class);
		ResetPasswordView view = content(forget);
		view.getAccountEt().setText("tabuser1");
		view.getPhoneEt().setText("13800000002");
		expect(view.getGetCodeBtn(), "验证码已发送.");
		// The sent code is read from the test server's record, keyed by account, phone and a third
		// field of 2.
		view.getCodeEt().setText(server.anzhi.codes.get("tabuser1|13800000002|2"));
		view.getConfirmBtn().performClick();
		PlResetPwdActivity reset = next(forget, PlResetPwdActivity.class);
		ResetPwdView resetView = content(reset);
		resetView.getNewPwdEt().setText("newpass1");
		resetView.getRenewPwdEt().setText("newpass1");
		resetView.getFinishBtn().performClick();
		// Confirming the success dialog leads on to a fresh login screen, which is taken as the
		// reset screen's next activity.
		confirm("重置密码成功.");

		LoginView2 loginView = content(next(reset, PlLoginActivity.class));
		loginView.getAccountEt().setText("tabuser1");
		loginView.getPwdEt().setText("newpass1");
		loginView.getLoginBtn().performClick();
		tabsRebuilt(platform);
	}

	@Test
	public void quickRegisterInTheAccountTabRebuildsTheTabs() throws Exception {
		PlatformActivity platform = loggedOutPlatform();
		PlLoginActivity login = accountTab(platform);
		((LoginView2) content(login)).getRegBtn().performClick();
		PlRegisterActivity register = next(login, PlRegisterActivity.class);
		((RegisterView) content(register)).getAutoRegBtn().performClick();
		// Quick register shows a dialog that starts with the generated-account text; the flow goes
		// on once that dialog is confirmed.
		confirm("你的账号为：");
		tabsRebuilt(platform);
	}

	@Test
	public void inputChecksShowTheirMessages() throws Exception {
		PlLoginActivity login = accountTab(loggedOutPlatform());
		LoginView2 view = content(login);
		view.getAccountEt().setText("abcde");
		// The checks run in order on each click. A 5-character account fails the length rule
		// before the password is looked at. With 6 characters, a password mixing Chinese
		// characters and digits fails the format rule.
		expect(view.getLoginBtn(), "账号不能小于6位.");
		view.getAccountEt().setText("abcdef");
		view.getPwdEt().setText("密码123456");
		expect(view.getLoginBtn(), "密码格式错误.");

		view.getRegBtn().performClick();
		RegisterView register = content(next(login, PlRegisterActivity.class));
		register.getAccountEt().setText("abcdef");
		register.getPwdEt().setText("123456");
		register.getRepwdEt().setText("123457");
		expect(register.getRegBtn(), "重复密码不一致.");

		// The forget-password screen is built here without the login screen. Its get-code button
		// checks for an account, then for a phone, then the phone's format (11 characters with a
		// letter fail). Confirm checks that a code is present, then that it is correct.
		ResetPasswordView forget = content(Robolectric.buildActivity(PlForgetPwdActivity.class).setup().get());
		expect(forget.getGetCodeBtn(), "请输入账号.");
		forget.getAccountEt().setText("abcdef");
		expect(forget.getGetCodeBtn(), "请输入手机号码.");
		forget.getPhoneEt().setText("1380000000a");
		expect(forget.getGetCodeBtn(), "手机号码格式不正确.");
		forget.getPhoneEt().setText("13800000000");
		expect(forget.getConfirmBtn(), "请输入验证码.");
		forget.getCodeEt().setText("00000");
		expect(forget.getConfirmBtn(), "输入的验证码不正确.");

		ResetPwdView reset = content(resetScreen(PlResetPwdActivity.class));
		reset.getNewPwdEt().setText("123456");
		reset.getRenewPwdEt().setText("123457");
		expect(reset.getFinishBtn(), "输入密码不一致");
	}

	@Test
	public void autoLoginWithTheSavedPasswordAndItsWrongPassword() throws Exception {
		initPlatform();
		server.anzhi.register("autouser", "secret1");
		AppPrefs prefs = AppPrefs.getInstance(app);
		prefs.putEncryptedString("login_type", "chuangwan");
		prefs.putBoolean("isSave", true);
		prefs.putEncryptedString("username", "autouser");
		prefs.putEncryptedString("password", "secret1");
		// With the login type, the save flag and both credentials stored, the platform logs in on
		// start and the tabs rebuild without any click.
		tabsRebuilt(Robolectric.buildActivity(PlatformActivity.class).setup().get());

		initPlatform();
		// Same account but a wrong password. The login screen built first shows the saved password
		// and a drawable on its account checkbox. The platform started after it runs the
		// auto-login. The failure clears the field and the stored password and switches to tab 3,
		// and protocol 100003 carried the saved username.
		prefs.putEncryptedString("password", "wrongpw1");
		// the account tab's login screen shows the saved password until the auto-login fails
		final LoginView2 view = content(Robolectric.buildActivity(PlLoginActivity.class).setup().get());
		assertEquals("wrongpw1", view.getPwdEt().getText().toString());
		assertNotNull(view.getAccountCb().getButtonDrawable());
		PlatformActivity platform = Robolectric.buildActivity(PlatformActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return view.getPwdEt().getText().length() == 0;
			}
		});
		assertEquals("", prefs.getEncryptedString("password", ""));
		assertEquals(3, platform.tabHost.getCurrentTab());
		assertEquals("autouser", server.last("100003").get("username"));

		// the screen is gone (a rotation) before the auto-login's answer comes back
		prefs.putEncryptedString("password", "wrongpw1");
		// The toast record is reset so the assertion below can only match a toast from this
		// destroyed platform's auto-login.
		ShadowToast.reset();
		Robolectric.buildActivity(PlatformActivity.class).create().destroy();
		toast("账号或密码错误.");
	}
}
