/*
 * Checks server choice on the login screen when the server turns it on at init. The server row
 * must be shown and filled in, and the picker must list areas and servers. The choice must come
 * back to the login screen, and the chosen server's id must be sent with the login request.
 */
package cn.cw.anzhi.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import cn.cw.anzhi.ui.LoginView;
import cn.cw.anzhi.ui.ServerPickerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** With server choice on, the server row, the picker (100007) and the chosen server on login. */
public class ChannelActivityTest extends AccountHarness {

	@Test
	public void chosenServerIsShownAndSentOnLogin() throws Exception {
		server.anzhi.settings.put("serverflag", 1);
		// serverflag is on only during init and is put back to 0 even if init throws, so later
		// tests see it off.
		try {
			initPlatform();
		} finally {
			server.anzhi.settings.put("serverflag", 0);
		}
		server.anzhi.register("chooser1", "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		final LoginView view = content(login);
		assertEquals(View.VISIBLE, view.getServiceLayout().getVisibility());
		// The server name is filled in after a fetch, so the test waits until the field has text.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return view.getServiceEt().getText().length() > 0;
			}
		});
		assertEquals(" 电信区-一服(正常)", view.getServiceEt().getText().toString());
		view.getServiceEt().performClick();
		// peek keeps the intent for next to consume; it is held here so the picker's result can be
		// delivered back as the reply to it.
		Intent request = shadowOf(login).peekNextStartedActivity();
		ChannelActivity channel = next(login, ChannelActivity.class);
		ServerPickerView picker = content(channel);
		assertEquals(2, picker.getAreaLv().getAdapter().getCount());
		assertEquals(2, picker.getServerLv().getAdapter().getCount());
		// Choosing the second area changes the server shown once the result returns.
		shadowOf(picker.getAreaLv()).performItemClick(1);
		picker.getOkBtn().performClick();
		// The picker's result code is handed to the login screen by hand, with no data intent.
		shadowOf(login).receiveResult(request, shadowOf(channel).getResultCode(), null);
		assertEquals(" 网通区-三服(正常)", view.getServiceEt().getText().toString());

		// a failed login clears the session, not the chosen server
		view.getAccountEt().setText("chooser1");
		// A wrong password first, so the chosen server has to survive the failed attempt.
		view.getPwdEt().setText("wrongpw1");
		expect(view.getLoginBtn(), "账号或密码错误.");
		view.getPwdEt().setText("secret1");
		view.getLoginBtn().performClick();
		take(logins);
		// server.last gives the parameters of the newest 100003 request, whose appserverid must be
		// 201, the value sent for the server chosen above.
		assertEquals("201", server.last("100003").get("appserverid"));
	}
}
