/*
 * Checks the Dorrevik channel with ChannelHarness: the shared login-and-pay run, cancelled and
 * failed logins, a refused order, member centre, logout and data collection, and that init leaves
 * no worker thread behind. Dorrevik's static loginError and paid outlive each test instance, so
 * @After resets them.
 */
package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrevik.error.DorrevikError;
import com.dorrevik.net.Dorrevik;

import org.junit.After;
import org.junit.Test;

import java.util.Map;

public class UnionDorrevikSdkTest extends ChannelHarness {

	final UnionDorrevikSdk sdk = UnionDorrevikSdk.getInstance();

	@After
	public void guestAndUnpaidAgain() {
		Dorrevik.loginError = null;
		Dorrevik.paid = false;
	}

	@Test
	public void loginAndPay() throws Exception {
		// 300 is the code Dorrevik's unpaid payment error carries, passed on unchanged as the pay
		// answer.
		assertLoginAndPay(sdk, 300, () -> Dorrevik.paid = true);
	}

	@Test
	public void initLeavesNoThreadWaitingBehindIt() throws Exception {
		assertEquals(UnionCode.INIT_OK, init(sdk));
		// the request's worker thread ends soon after init has answered
		for (int tries = 0; ; tries++) {
			boolean waiting = false;
			for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
				for (StackTraceElement frame : stack) {
					// Every frame is checked, not just the top one, so a thread blocked deeper
					// inside initWithUpdateCheck is still found.
					waiting |= "initWithUpdateCheck".equals(frame.getMethodName());
				}
			}
			if (!waiting) {
				return;
			}
			// At 100 tries of 50 ms, a thread still inside after about 5 seconds fails the test.
			assertTrue("a thread stays in initWithUpdateCheck", tries < 100);
			Thread.sleep(50);
		}
	}

	@Test
	public void cancelLoginErrorAndRefusedOrder() throws Exception {
		assertEquals(UnionCode.INIT_OK, init(sdk));
		Dorrevik.loginError = new DorrevikError(100, "cancel");
		// Dorrevik's error 100 becomes LOG_CANCEL. Any other code, such as 7 below, is passed on
		// unchanged.
		assertEquals(UnionCode.LOG_CANCEL, login(sdk));
		Dorrevik.loginError = new DorrevikError(7, "locked");
		assertEquals(7, login(sdk));
		assertRefusedOrder(sdk);
	}

	@Test
	public void memberCentreLogoutAndCollect() throws Exception {
		assertEquals(UnionCode.INIT_OK, init(sdk));
		sdk.enterPlatform(act, results);
		assertEquals(UnionCode.PLATFORM_BACK, results.next());
		sdk.logout(act, results);
		assertEquals(UnionCode.LOGOUT_OK, results.next());
		sdk.collectData(act, new CollectInfo(2, "s9", "hero", "create role"));
		Map<String, String> collect = null;
		// Polls the server for up to about 10 seconds until the last 120034 request is the one for
		// server s9.
		for (int i = 0; i < 100 && (collect == null || !"s9".equals(collect.get("serverid"))); i++) {
			Thread.sleep(100);
			collect = server.last("120034");
		}
		// The channel's cooperationid must be sent along with the collected data.
		assertEquals("1001", collect.get("cooperationid"));
	}
}
