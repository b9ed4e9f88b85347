/*
 * Exercises the demo's GameActivity after a platform login and a union session saved by hand, as
 * the demo's own login leaves them. Payment is checked step by step: an order refusal, the prompt
 * to install the pay service, and then, with that package installed, the pay intent and its
 * broadcast reply, which the demo prints to System.out. Collect and logout are checked by what the
 * test server last received and by the session state afterwards.
 */
package cn.cw.unionanzhisdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;

import cn.cw.anzhi.PlatformHarness;
import cn.cw.anzhi.api.SessionStore;
import cn.cw.anzhi.base.BaseActivity;
import cn.cw.anzhi.model.LoginInfo;
import cn.cw.unionsdk.download.SessionManager;
import cn.cw.unionsdk.open.UnionAnzhiSdk;
import cn.cw.unionsdk.open.UnionCode;
import cn.cw.unionsdk.open.UnionLogin;
import cn.cw.unionsdk.util.ErrorCode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

/** Pay, collect and log out from the demo's GameActivity after its login. */
public class GameActivityTest extends PlatformHarness {

	/** The demo inited and logged in as its login leaves it: the platform and union sessions. */
	GameActivity startGame() throws Exception {
		WelcomeActivity welcome = WelcomeActivityTest.startAndWaitForInit(server);
		LoginInfo info = login("gamer", "secret1");
		// The union session takes the platform login's openid and username.
		SessionManager.getInstance().saveLogin(welcome, new UnionLogin(info.getOpenid(), info.getUsername(), 0, "", false, null, null));
		return Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	static final String INSTALL = "为保证您的交易安全，需要您安装安智支付服务，才能进行付款。点击确定，立即安装。";

	@Test
	public void payOffersThePayServiceThenHandsItThePayment() throws Exception {
		final GameActivity game = startGame();
		// Refusing order protocol 120033 with 1008 produces code 113 together with that error's
		// tip.
		server.refused.put("120033", 1008);
		game.pay10.performClick();
		toast("code=113 msg=" + ErrorCode.getTip(1008));
		server.refused.clear();

		game.pay10.performClick();
		toast("code=112 msg=" + UnionCode.getReason(UnionCode.PAY_ORDER_OK));
		latestDialog(INSTALL).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		game.pay10.performClick();
		latestDialog(INSTALL).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent installIntent = started(game);
		assertEquals(Intent.ACTION_VIEW, installIntent.getAction());
		// Only one activity was started after the positive button: the view intent for temp.apk.
		assertNull(shadowOf(game).getNextStartedActivity());
		assertTrue(installIntent.getData().getPath().endsWith("/temp.apk"));

		// Once this package is installed with versionName 1.0.2, paying starts the pay service
		// instead of the install prompt.
		PackageInfo payService = new PackageInfo();
		payService.packageName = "com.priravan.pay";
		payService.versionName = "1.0.2";
		shadowOf(app.getPackageManager()).installPackage(payService);
		game.pay30.performClick();
		Intent pay = started(game);
		assertEquals("com.priravan.pay.pay_action", pay.getAction());
		assertEquals("com.priravan.pay", pay.getPackage());
		assertEquals(30f, pay.getFloatExtra("price", 0), 0);
		assertEquals(server.union.settings.get("unionappid"), pay.getStringExtra("app_key"));
		// callBackInfo carries an order id that the union server has recorded.
		assertTrue(server.union.orders.containsKey(pay.getStringExtra("callBackInfo")));

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The fail broadcast's handling prints to System.out, so output is captured while waiting
		// and restored in finally even if the wait fails.
		System.setOut(new PrintStream(printed, true));
		try {
			app.sendBroadcast(new Intent("com.priravan.pay.receiver_action").putExtra("state", "fail")
					.putExtra("which", 1).putExtra("orderId", "A1").putExtra("failMsg", "unpaid"));
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return printed.toString().contains("onPaymentsFail:which:1;orderId:A1;failMsg:unpaid");
				}
			});
		} finally {
			System.setOut(out);
		}
	}

	@Test
	public void collectSendsTheRoleDataToBothServers() throws Exception {
		GameActivity game = startGame();
		game.collectBtn.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.last("120034") != null && server.last("120029") != null;
			}
		});
		// Protocol 120029 must carry server id 10000025, dataflag 2, the role name that 120034
		// sent, and the current session id.
		assertEquals("10000025", server.last("120029").get("serverid"));
		assertEquals("2", server.last("120029").get("dataflag"));
		assertEquals(server.last("120034").get("rolename"), server.last("120029").get("rolename"));
		assertEquals(SessionStore.getAccount(app).getSessionId(), server.last("120029").get("sessionid"));
	}

	@Test
	public void logoutAsksThenEndsTheSessionAndClosesTheTrackedScreens() throws Exception {
		GameActivity game = startGame();
		final String session = SessionStore.getAccount(app).getSessionId();
		// A BaseActivity created here is tracked, so logout can be seen finishing it.
		Activity tracked = Robolectric.buildActivity(BaseActivity.class).create().get();
		game.logoutBtn.performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// what its positive button does before exit()'s System.exit
		UnionAnzhiSdk.getInstance().logout(game, null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !server.anzhi.sessions.containsKey(session);
			}
		});
		// Logout reaches the server under 100013 with the old session id, and the local session id
		// ends up null or empty.
		assertEquals(session, server.last("100013").get("sessionid"));
		assertTrue(SessionStore.getAccount(app).getSessionId() == null || SessionStore.getAccount(app).getSessionId().isEmpty());
		assertTrue(tracked.isFinishing());
	}
}
