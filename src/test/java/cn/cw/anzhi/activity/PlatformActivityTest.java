/*
 * Checks the platform centre opened from the demo's platform button. Logging in on its account tab
 * relabels that tab and points it at the account settings screen. The logo tab then returns to the
 * game and finishes the centre, and the player who logged in here is the one the game's pay
 * request names. The second test shows the logo does nothing while logged out. Back on the
 * download tab and the exit tab both close their screens without calling the login listener.
 */
package cn.cw.anzhi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.cw.anzhi.open.AnzhiPlatform;
import cn.cw.anzhi.open.CwLogin;
import cn.cw.anzhi.open.CwLoginListener;
import cn.cw.anzhi.ui.LoginView2;
import cn.cw.anzhi.ui.TabItemView;
import cn.cw.anzhi.util.AppPrefs;
import cn.cw.unionanzhisdkdemo.GameActivity;
import cn.cw.unionanzhisdkdemo.R;
import cn.cw.unionanzhisdkdemo.WelcomeActivity;
import cn.cw.unionsdk.open.UnionCode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The demo's platform button opens the platform centre; a login there reaches the game. */
public class PlatformActivityTest extends CentreHarness {

	@Test
	public void aLoginInTheCentreRebuildsTheTabsAndTheLogoReturnsToTheGame() throws Exception {
		server.apps.put("YOUR_APP_ID", "YOUR_SIGN_KEY");
		server.anzhi.register("centre1", "secret1");
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		final View platformBtn = welcome.findViewById(R.id.platform_btn);
		waitFor(() -> platformBtn.getVisibility() == View.VISIBLE);
		platformBtn.performClick();
		final PlatformActivity centre = Robolectric.buildActivity(PlatformActivity.class,
				shadowOf(welcome).getNextStartedActivity()).setup().get();
		final TabItemView account = tabItem(centre, 2);
		// Tab items 1 to 3 are downloads, account and exit. Item 0 holds the logo.
		assertEquals("下载管理", ((TabItemView) tabItem(centre, 1)).getTabNameTv().getText().toString());
		assertEquals("账号登录", account.getTabNameTv().getText().toString());
		assertEquals("退出", ((TabItemView) tabItem(centre, 3)).getTabNameTv().getText().toString());

		Intent accountTab = tab(centre, "tab_account");
		assertEquals(PlLoginActivity.class.getName(), accountTab.getComponent().getClassName());
		LoginView2 login = content(Robolectric.buildActivity(PlLoginActivity.class, accountTab).setup().get());
		login.getAccountEt().setText("centre1");
		login.getPwdEt().setText("secret1");
		login.getLoginBtn().performClick();
		// After a successful login, the same account tab item is relabelled in place.
		waitFor(() -> "账号管理".equals(account.getTabNameTv().getText().toString()));
		assertEquals(AccountSettingActivity.class.getName(), tab(centre, "tab_account").getComponent().getClassName());
		// The height is checked only once no layout is pending, so it reflects the rebuilt tabs.
		waitFor(() -> !centre.getWindow().getDecorView().isLayoutRequested());
		assertTrue(centre.findViewById(android.R.id.tabcontent).getHeight() > 0); // the tab bar leaves it room

		((ViewGroup) tabItem(centre, 0)).getChildAt(0).performClick();
		// The game is started from the welcome screen, not from the centre.
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		Intent game = shadowOf(welcome).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		// The toast reports start=true, and the centre finishes right after starting the game.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("start=true"));
		assertTrue(centre.isFinishing());

		// a pay after it goes out as the player who logged in here
		Robolectric.buildActivity(GameActivity.class, game).setup().get().findViewById(R.id.pay_charge_10).performClick();
		// Paying 10 in the game succeeds, with code 112 and its reason.
		toast("code=112 msg=" + UnionCode.getReason(UnionCode.PAY_ORDER_OK));
		assertEquals("o" + server.anzhi.accounts.get("centre1").userid, server.last("120033").get("openid"));
	}

	@Test
	public void theLogoWorksOnlyLoggedInAndExitOrBackLeaveTheCentre() throws Exception {
		initPlatform();
		AppPrefs.getInstance(app).putEncryptedString("password", ""); // no auto-login
		final List<CwLogin> calls = new ArrayList<CwLogin>();
		AnzhiPlatform.getInstance().setLoginListener(new CwLoginListener() {
			@Override
			public void callback(CwLogin login) {
				calls.add(login);
			}
		});
		PlatformActivity loggedOut = Robolectric.buildActivity(PlatformActivity.class).setup().get();
		((ViewGroup) tabItem(loggedOut, 0)).getChildAt(0).performClick();
		// While logged out, the logo click leaves the centre open.
		assertFalse(loggedOut.isFinishing());

		// logged in when the centre opens: its account tab is the account screen, and leaving tells no one
		loginAs("centre2", "secret1");
		PlatformActivity centre = Robolectric.buildActivity(PlatformActivity.class).setup().get();
		assertEquals(AccountSettingActivity.class.getName(), tab(centre, "tab_account").getComponent().getClassName());
		DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class, tab(centre, "tab_download")).setup().get();
		// The back key finishes the download tab's screen.
		downloads.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(downloads.isFinishing());
		tabItem(centre, 3).performClick();
		assertTrue(centre.isFinishing());
		// Neither leaving the downloads nor the exit tab called the login listener.
		assertEquals(0, calls.size());
	}
}
