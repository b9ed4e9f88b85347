/*
 * Walks the forgotten-password flow against the fake server. Getting a code first checks the
 * phone's format and its binding. The countdown has to survive rebuilding the screen. Then the
 * code itself is checked, the reset screen sets a new password, and the first login screen is used
 * to prove the old password fails and the new one works.
 */
package cn.cw.anzhi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.cw.anzhi.ui.ForgotPasswordView;
import cn.cw.anzhi.ui.LoginView;
import cn.cw.anzhi.ui.ResetPwdView2;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** A code sent to the bound phone, its countdown, then a new password. */
public class ForgetPwdActivityTest extends AccountHarness {

	static void countdownShown(final ForgotPasswordView view) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The label reads 30 to 39 seconds left, and the button stays unclickable while it
				// counts.
				return view.getGetCodeTv().getText().toString().matches("3\\d秒后可重新获取");
			}
		});
		assertFalse(view.getGetCodeBtn().isClickable());
	}

	@Test
	public void codeThenResetReplacesThePassword() throws Exception {
		initPlatform();
		server.anzhi.register("forgetful", "oldpass1").phone = "13800000001";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		LoginView loginView = content(login);
		loginView.getForgetPwdTv().performClick();
		ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
		ForgotPasswordView view = content(forget);
		view.getAccountEt().setText("forgetful");
		// Ten digits fail the format check. The next, well-formed number fails only because it
		// differs from the bound phone.
		view.getPhoneEt().setText("1380000000");
		expect(view.getGetCodeBtn(), "手机号码格式不正确.");
		view.getPhoneEt().setText("13800000009");
		expect(view.getGetCodeBtn(), "与绑定的手机号码不符.");
		view.getPhoneEt().setText("13800000001");
		expect(view.getGetCodeBtn(), "验证码已发送.");
		countdownShown(view);
		// the countdown goes on when the screen is opened again
		view = content(Robolectric.buildActivity(ForgetPwdActivity.class).setup().get());
		countdownShown(view);

		view.getAccountEt().setText("forgetful");
		view.getPhoneEt().setText("13800000001");
		expect(view.getConfirmBtn(), "请输入验证码.");
		view.getCodeEt().setText("00000");
		expect(view.getConfirmBtn(), "输入的验证码不正确.");
		// The real code is read from the fake server's map, keyed by account, phone and 2 joined
		// with "|".
		view.getCodeEt().setText(server.anzhi.codes.get("forgetful|13800000001|2"));
		view.getConfirmBtn().performClick();
		ResetPwdActivity reset = next((android.app.Activity) view.getContext(), ResetPwdActivity.class);
		ResetPwdView2 resetView = content(reset);
		resetView.getNewPwdEt().setText("newpass1");
		resetView.getRenewPwdEt().setText("newpass1");
		resetView.getFinishBtn().performClick();
		confirm("重置密码成功.");
		assertTrue(reset.isFinishing());

		// loginView belongs to the first LoginActivity, which is still alive under the reset flow.
		loginView.getAccountEt().setText("forgetful");
		loginView.getPwdEt().setText("oldpass1");
		expect(loginView.getLoginBtn(), "账号或密码错误.");
		loginView.getPwdEt().setText("newpass1");
		loginView.getLoginBtn().performClick();
		assertEquals("forgetful", take(logins).getUsername());
	}
}
