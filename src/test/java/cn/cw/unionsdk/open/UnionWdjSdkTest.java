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
		assertLoginAndPay(sdk, 109, () -> WandouPayImpl.paid = true);
		assertEquals(650, WandouPayImpl.lastOrder.amount);
	}

	@Test
	public void cancelLoginErrorAndRefusedOrder() throws Exception {
		assertEquals(100, init(sdk));
		AccountHelper.loginError = "用户放弃登录";
		assertEquals(105, login(sdk));
		AccountHelper.loginError = "locked";
		assertEquals(1, login(sdk));
		assertRefusedOrder(sdk);
	}

	@Test
	public void nonNumericAppIdIsRefusedAndThereIsNoPlatform() throws Exception {
		server.union.settings.put("unionappid", "wdj-app");
		assertEquals(101, init(sdk));
		server.union.settings.put("unionappid", "100001");
		assertEquals(100, init(sdk));
		sdk.enterPlatform(act, results);
		assertEquals(111, results.next());
	}
}
