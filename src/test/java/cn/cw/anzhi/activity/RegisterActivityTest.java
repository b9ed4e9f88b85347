/*
 * Runs LoginActivity's register path against the test server. A taken name is refused, a new name
 * registers and logs in, and quick register creates an account that is shown in a dialog. The last
 * part reads the password from that dialog's message and logs in with it, which shows that the
 * displayed credentials are the ones the server stored.
 */
package cn.cw.anzhi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.cw.anzhi.api.SessionStore;
import cn.cw.anzhi.open.CwLogin;
import cn.cw.anzhi.ui.LoginView;
import cn.cw.anzhi.ui.RegisterView2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Register and quick register from the login screen. */
public class RegisterActivityTest extends AccountHarness {

	@Test
	public void registerAndQuickRegisterLogIn() throws Exception {
		initPlatform();
		server.anzhi.register("taken01", "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((LoginView) content(login)).getRegBtn().performClick();
		RegisterActivity register = next(login, RegisterActivity.class);
		RegisterView2 view = content(register);
		view.getAccountEt().setText("taken01");
		view.getPwdEt().setText("secret1");
		view.getRepwdEt().setText("secret1");
		// The fields keep their values after the refusal, so only the account is changed for the
		// retry.
		expect(view.getRegBtn(), "账号已存在.");
		view.getAccountEt().setText("newplayer");
		view.getRegBtn().performClick();
		assertEquals("newplayer", take(logins).getUsername());
		assertTrue(register.isFinishing());

		register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((RegisterView2) content(register)).getAutoRegBtn().performClick();
		confirm("你的账号为：");
		CwLogin quick = take(logins);
		// The quick-registered account must also be the stored session's account and exist on the
		// server.
		assertEquals(quick.getUsername(), SessionStore.getAccount(app).getUsername());
		assertTrue(server.anzhi.accounts.containsKey(quick.getUsername()));
		assertTrue(register.isFinishing());

		String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		LoginView again = content(login);
		again.getAccountEt().setText(quick.getUsername());
		// The password sits between the 6-character password label and the first blank line, so
		// the substring starts 6 characters past where the label begins.
		again.getPwdEt().setText(shown.substring(shown.indexOf("你的密码为：") + 6, shown.indexOf("\n\n")));
		again.getLoginBtn().performClick();
		assertEquals(quick.getUsername(), take(logins).getUsername());
	}
}
