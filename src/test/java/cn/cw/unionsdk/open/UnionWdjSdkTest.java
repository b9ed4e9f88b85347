/*
 * Checks the Wdj channel with ChannelHarness: login and pay, cancelled and failed logins, a
 * refused order, and that init refuses a non-numeric union app id. @After also restores the
 * server's unionappid, which one test changes.
 */
package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;

import com.brarofen.login.AccountHelper;
import com.brarofen.paysdkimpl.WandouPayImpl;

import org.junit.After;
import org.junit.Test;


public class UnionWdjSdkTest extends ChannelHarness {

	final UnionWdjSdk sdk = UnionWdjSdk.getInstance();

	@After
	public void guestAndUnpaidAgain() {
		AccountHelper.loginError = null;
		WandouPayImpl.paid = false;
		server.union.settings.put("unionappid", "100001");
	}

	@Test
	public void loginAndPay() throws Exception {
		assertLoginAndPay(sdk, UnionCode.PAY_ERR, () -> WandouPayImpl.paid = true);
		// PayInfo's 6.5 reaches WandouPayImpl as 650, in cents.
		assertEquals(650, WandouPayImpl.lastOrder.amount);
	}

	@Test
	public void cancelLoginErrorAndRefusedOrder() throws Exception {
		assertEquals(UnionCode.INIT_OK, init(sdk));
		AccountHelper.loginError = "用户放弃登录";
		// The give-up message becomes LOG_CANCEL. Any other message comes back as AccountHelper's
		// code 1.
		assertEquals(UnionCode.LOG_CANCEL, login(sdk));
		AccountHelper.loginError = "locked";
		assertEquals(1, login(sdk));
		assertRefusedOrder(sdk);
	}

	@Test
	public void nonNumericAppIdIsRefusedAndThereIsNoPlatform() throws Exception {
		server.union.settings.put("unionappid", "wdj-app");
		// Init fails with OAUTH_ERR while the server's unionappid is not numeric, and succeeds
		// again once it is.
		assertEquals(UnionCode.OAUTH_ERR, init(sdk));
		server.union.settings.put("unionappid", "100001");
		assertEquals(UnionCode.INIT_OK, init(sdk));
		sdk.enterPlatform(act, results);
		// This channel has no platform screen, which is answered as PLATFORM_NON_EXIST.
		assertEquals(UnionCode.PLATFORM_NON_EXIST, results.next());
	}
}
