/*
 * Runs the changwan channel through init, login, pay, data collection, platform and logout on
 * PlatformHarness, which supplies server, app, waitFor, started and login. No screen runs by
 * itself: the test checks each started intent and plays the screen's part. For login, it signs in
 * through the platform API and then calls the platform's login listener, which releases the union
 * login answer. All steps share one Results queue and one account, so they must run in this order.
 */
package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.cw.anzhi.PlatformHarness;
import cn.cw.anzhi.activity.LoginActivity;
import cn.cw.anzhi.activity.PayCenterActivity;
import cn.cw.anzhi.activity.PlatformActivity;
import cn.cw.anzhi.api.SessionStore;
import cn.cw.anzhi.model.LoginInfo;
import cn.cw.anzhi.open.AnzhiPlatform;
import cn.cw.anzhi.open.CwLogin;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** The changwan channel runs on the platform SDK as the anzhi channel does; its pay opens the pay centre. */
public class UnionCwSdkTest extends PlatformHarness {

	@Test
	public void loginPayCollectPlatformAndLogout() throws Exception {
		UnionCwSdk sdk = UnionCwSdk.getInstance();
		// Built by hand, because this class does not extend ChannelHarness.
		ChannelHarness.Results results = new ChannelHarness.Results();
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		InitInfo info = new InitInfo();
		info.setAppId("app1");
		info.setSignKey("key1");
		sdk.init(act, info, results);
		assertEquals(UnionCode.INIT_OK, results.next());

		sdk.login(act, results);
		// login only opens LoginActivity. No answer is queued until the platform listener is
		// called below.
		assertEquals(LoginActivity.class.getName(), started(act).getComponent().getClassName());
		// what the login screen does: 100003, then the platform's login listener
		LoginInfo account = login("cwuser", "secret1");
		CwLogin cwLogin = new CwLogin();
		cwLogin.setOpenId(account.getOpenid());
		cwLogin.setUsername(account.getUsername());
		// The CwLogin carries the account just signed in, and the union login must send that same
		// openid to 120032.
		AnzhiPlatform.getInstance().getLoginListener().callback(cwLogin);
		assertEquals(account.getOpenid(), ((UnionLogin) results.next()).getOpenid());
		assertEquals(account.getOpenid(), server.last("120032").get("openid"));

		sdk.pay(act, new PayInfo(6, "cw9", "gem", "gems", "extra"), results);
		assertEquals(UnionCode.PAY_ORDER_OK, results.next());
		Intent payCentre = started(act);
		assertEquals(PayCenterActivity.class.getName(), payCentre.getComponent().getClassName());
		// PayInfo's amount 6 arrives as an int charge of 6. The custom info is an order number the
		// server already holds, which shows the order was created before the pay centre opened.
		assertEquals(6, payCentre.getIntExtra(PayCenterActivity.chargeKey, 0));
		assertEquals("cw9", payCentre.getStringExtra(PayCenterActivity.serverIdKey));
		assertTrue(server.union.orders.containsKey(payCentre.getStringExtra(PayCenterActivity.customInfoKey)));
		// Building the pay centre from its intent is what stores the server id in SessionStore's
		// channels.
		Robolectric.buildActivity(PayCenterActivity.class, payCentre).setup();
		assertEquals("cw9", SessionStore.getChannels().getServerId());

		sdk.collectData(act, new CollectInfo(1, "s1", "hero", "first"));
		// collectData must reach both 120029 and 120034. The test polls until both carry the role
		// name.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.last("120029") != null && "hero".equals(server.last("120029").get("rolename"))
						&& server.last("120034") != null && "hero".equals(server.last("120034").get("rolename"));
			}
		});
		sdk.enterPlatform(act, results);
		assertEquals(PlatformActivity.class.getName(), started(act).getComponent().getClassName());

		sdk.logout(act, null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Logout must send the account's session id. It is read from account because
				// SessionStore's copy is cleared afterwards, as the last assert checks.
				return server.last("100013") != null && account.getSessionId().equals(server.last("100013").get("sessionid"));
			}
		});
		assertEquals(null, SessionStore.getAccount(app).getSessionId());
	}
}
