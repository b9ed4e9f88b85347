/*
 * Covers the account login screen. It is opened from the demo's welcome screen, where cancel and
 * back must send nothing. The input checks of the login, register and reset forms are exercised in
 * order, followed by the remembered-password checkbox. The fake server records requests by command
 * code, and server.last returns the latest map for a code. Comparing that map by identity before
 * and after a step proves whether any request of that code went out at all.
 */
package cn.cw.anzhi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.KeyEvent;
import android.view.View;

import cn.cw.anzhi.ui.LoginView;
import cn.cw.anzhi.ui.RegisterView2;
import cn.cw.anzhi.ui.ResetPwdView2;
import cn.cw.anzhi.util.AppPrefs;
import cn.cw.unionanzhisdkdemo.GameActivity;
import cn.cw.unionanzhisdkdemo.R;
import cn.cw.unionanzhisdkdemo.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;
import java.util.concurrent.Callable;

/** Account login from the demo, its input checks, remembered password and wrong password. */
public class LoginActivityTest extends AccountHarness {

	@Test
	public void demoLoginCanBeCancelledThenOpensTheGame() throws Exception {
		// The demo's placeholder app id is registered with its sign key, so the fake server
		// accepts the demo's requests.
		server.apps.put("YOUR_APP_ID", "YOUR_SIGN_KEY");
		server.anzhi.register("player01", "secret1");
		Map<String, String> lastLogin = server.last("100003");
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		final View loginBtn = welcome.findViewById(R.id.login_btn);
		// The welcome screen shows its login button only after its own start-up; each return to it
		// is awaited this way.
		Callable<Boolean> buttonsShown = new Callable<Boolean>() {
			public Boolean call() {
				return loginBtn.getVisibility() == View.VISIBLE;
			}
		};
		waitFor(buttonsShown);
		loginBtn.performClick();
		LoginActivity login = next(welcome, LoginActivity.class);
		((LoginView) content(login)).getLeftBtn().performClick();
		waitFor(buttonsShown);
		loginBtn.performClick();
		login = next(welcome, LoginActivity.class);
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(buttonsShown);
		// The very same map still being last proves neither cancel sent a login.
		assertSame(lastLogin, server.last("100003"));

		loginBtn.performClick();
		login = next(welcome, LoginActivity.class);
		LoginView view = content(login);
		view.getAccountEt().setText("player01");
		view.getPwdEt().setText("secret1");
		view.getLoginBtn().performClick();
		next(welcome, GameActivity.class);
		assertEquals("player01", server.last("100003").get("username"));
		// The later request must carry the registered user's id prefixed with "o" as its openid.
		assertEquals("o" + server.anzhi.accounts.get("player01").userid, server.last("120032").get("openid"));
	}

	@Test
	public void inputChecksShowTheirMessages() throws Exception {
		initPlatform();
		Map<String, String> lastLogin = server.last("100003");
		Map<String, String> lastReset = server.last("100019");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		LoginView view = content(login);
		// The checks fire in this order: empty account, account under 6, empty password, password
		// under 6, then a password with non-ASCII characters.
		view.getAccountEt().setText("");
		expect(view.getLoginBtn(), "账号不能为空.");
		view.getAccountEt().setText("abcde");
		expect(view.getLoginBtn(), "账号不能小于6位.");
		view.getAccountEt().setText("abcdef");
		view.getPwdEt().setText("");
		expect(view.getLoginBtn(), "密码不能为空.");
		view.getPwdEt().setText("12345");
		expect(view.getLoginBtn(), "密码不能小于6位.");
		view.getPwdEt().setText("密码123456");
		expect(view.getLoginBtn(), "密码格式错误.");

		view.getRegBtn().performClick();
		RegisterView2 register = content(next(login, RegisterActivity.class));
		register.getAccountEt().setText("abcdef");
		register.getPwdEt().setText("123456");
		// Registration rejects a missing repeat, then a repeat that differs.
		expect(register.getRegBtn(), "请重复输入密码.");
		register.getRepwdEt().setText("123457");
		expect(register.getRegBtn(), "重复密码不一致.");

		ResetPwdView2 reset = content(resetScreen(ResetPwdActivity.class));
		// The reset form checks the new password's emptiness and length, then asks for the repeat,
		// then the format, then that both match.
		expect(reset.getFinishBtn(), "新密码不能为空");
		reset.getNewPwdEt().setText("12345");
		expect(reset.getFinishBtn(), "新密码不能小于6位.");
		reset.getNewPwdEt().setText("密码123456");
		expect(reset.getFinishBtn(), "请重新输入密码");
		reset.getRenewPwdEt().setText("密码123456");
		expect(reset.getFinishBtn(), "密码格式错误.");
		reset.getRenewPwdEt().setText("123456");
		expect(reset.getFinishBtn(), "输入密码不一致");
		// Neither login nor reset requests went out during any of these failed checks.
		assertSame(lastLogin, server.last("100003"));
		assertSame(lastReset, server.last("100019"));
	}

	@Test
	public void rememberedPasswordIsRefilledUntilUncheckedOrWrong() throws Exception {
		initPlatform();
		server.anzhi.register("keeper01", "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		LoginView view = content(login);
		assertNotNull(view.getAccountCb().getButtonDrawable());
		// With the box ticked, the successful login below stores the account and password for the
		// next screen.
		view.getAccountCb().setChecked(true);
		view.getAccountEt().setText("keeper01");
		view.getPwdEt().setText("secret1");
		view.getLoginBtn().performClick();
		// After each successful login click, take(logins) collects its result before the test goes
		// on.
		take(logins);

		view = content(Robolectric.buildActivity(LoginActivity.class).setup().get());
		assertEquals("keeper01", view.getAccountEt().getText().toString());
		assertEquals("secret1", view.getPwdEt().getText().toString());
		view.getPwdEt().setText("wrongpw1");
		expect(view.getLoginBtn(), "账号或密码错误.");
		// A wrong password clears both the field and the stored password.
		assertEquals("", view.getPwdEt().getText().toString());
		assertEquals("", AppPrefs.getInstance(app).getEncryptedString("password", ""));

		view.getPwdEt().setText("secret1");
		view.getLoginBtn().performClick();
		take(logins);
		view = content(Robolectric.buildActivity(LoginActivity.class).setup().get());
		// Unticking alone, with no login, already removes the stored password.
		view.getAccountCb().setChecked(false);
		assertEquals("", AppPrefs.getInstance(app).getEncryptedString("password", ""));
		view = content(Robolectric.buildActivity(LoginActivity.class).setup().get());
		// The unticked state itself is remembered, so the next screen opens unticked and empty.
		assertFalse(view.getAccountCb().isChecked());
		assertEquals("", view.getPwdEt().getText().toString());
	}
}
