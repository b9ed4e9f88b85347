/*
 * Checks the Gfan channel with ChannelHarness: login and pay, a failed login, a refused order, and
 * behaviour after logout. The static login and pay flags are reset in @After.
 */
package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;

import com.galnovio.sdk.pay.GfanPay;
import com.galnovio.sdk.uc.GfanUCenter;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;

public class UnionGfanSdkTest extends ChannelHarness {

	final UnionGfanSdk sdk = UnionGfanSdk.getInstance();

	@After
	public void guestAndUnpaidAgain() {
		GfanUCenter.loginFails = false;
		GfanPay.paid = false;
	}

	@Test
	public void loginAndPay() throws Exception {
		assertLoginAndPay(sdk, UnionCode.PAY_ERR, () -> GfanPay.paid = true);
		// PayInfo's 6.5 reaches GfanPay as 65, ten times the amount.
		assertEquals(65, GfanPay.lastOrder.amount);
	}

	@Test
	public void failedLoginAndRefusedOrder() throws Exception {
		assertEquals(UnionCode.INIT_OK, init(sdk));
		GfanUCenter.loginFails = true;
		// A failed Gfan login is answered with 105.
		assertEquals(105, login(sdk));
		assertRefusedOrder(sdk);
	}

	@Test
	public void afterLogoutNoProfileToCompleteAndNoPayment() throws Exception {
		assertEquals(UnionCode.INIT_OK, init(sdk));
		login(sdk);
		sdk.enterPlatform(act, results);
		sdk.logout(act, results);
		sdk.enterPlatform(act, results);
		// The three calls together queue only one answer, 110. Otherwise pay's two answers below
		// would be out of step.
		assertEquals(110, results.next());
		// After logout the order is still created, and the payment answers UNLOGIN.
		assertEquals(Arrays.<Object>asList(UnionCode.PAY_ORDER_OK, UnionCode.UNLOGIN), pay(sdk));
	}
}
