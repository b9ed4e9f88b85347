/*
 * Base for the channel tests. Before each test it grants READ_PHONE_STATE, starts a StandInServer
 * that knows app1/key1 and builds a plain Activity. The helpers drive init, login and pay through
 * one Results object that implements every union listener and queues each answer in arrival order.
 * Each helper takes exactly as many answers as its call produces, so an extra or missing answer
 * would shift every later assert. After each test the server's refusals are cleared.
 */
package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/** What the channel tests share: the stand-in server, an Activity, one listener for every answer. */
@RunWith(RobolectricTestRunner.class)
public abstract class ChannelHarness {

	/** Every union listener at once: each answer is queued as its code, or as the UnionLogin. */
	static class Results implements UnionInitListener, UnionLoginListener, UnionPayListener,
			UnionPlatformListener, UnionLogoutListener {
		/**
		 * Unbounded, because one pay answers twice and answers from several calls can be waiting
		 * at once.
		 */
		final BlockingQueue<Object> queue = new LinkedBlockingQueue<Object>();

		/**
		 * Init, pay, platform and logout answers all arrive here as bare codes, told apart only by
		 * their place in the queue.
		 */
		public void callback(int ret, String msg) {
			queue.add(ret);
		}

		public void onSuccess(UnionLogin user) {
			queue.add(user);
		}

		public void onError(int errorCode, String msg) {
			queue.add(errorCode);
		}

		/** The next answer; the main looper is idled meanwhile, so what pay posts to it runs. */
		Object next() throws InterruptedException {
			// 300 rounds of a 100 ms poll give each answer about 30 seconds.
			for (int i = 0; i < 300; i++) {
				// Idling before every poll, rather than once, lets callbacks that worker threads
				// post later still run.
				shadowOf(Looper.getMainLooper()).idle();
				Object result = queue.poll(100, TimeUnit.MILLISECONDS);
				if (result != null) {
					return result;
				}
			}
			throw new AssertionError("no answer");
		}
	}

	/**
	 * One queue for the whole test, so answers are taken in the order the calls produced them.
	 */
	final Results results = new Results();
	StandInServer server;
	Activity act;

	@Before
	public void setUpServer() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication())
				.grantPermissions(Manifest.permission.READ_PHONE_STATE);
		server = StandInServer.start();
		server.apps.put("app1", "key1");
		act = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void acceptOrdersAgain() {
		// Undoes refusals set during the test, such as assertRefusedOrder's 1008 for 120033.
		server.refused.clear();
	}

	/** Inits the channel (120030, 120031, then its SDK) and returns init's code. */
	int init(UnionSdk sdk) throws InterruptedException {
		InitInfo info = new InitInfo();
		info.setAppId("app1");
		info.setSignKey("key1");
		sdk.init(act, info, results);
		// Init answers exactly once with an Integer code. The cast fails if some other answer is
		// at the head of the queue.
		return (Integer) results.next();
	}

	/** Logs in through the channel's SDK and 120032; the answer is the login or the error code. */
	Object login(UnionSdk sdk) throws InterruptedException {
		sdk.login(act, results);
		return results.next();
	}

	/** Pays 6.5 through 120033 and the channel's SDK: the order code and the pay code. */
	List<Object> pay(UnionSdk sdk) throws InterruptedException {
		sdk.pay(act, new PayInfo(6.5f, "s1", "gem", "gems", "extra"), results);
		// Two answers per pay, the order answer first and then the channel SDK's pay answer. The
		// arguments are evaluated left to right, so the list keeps that order.
		return Arrays.asList(results.next(), results.next());
	}

	/** Init, the guest's login (its token sent to 120032), an unpaid payment, then a paid one. */
	void assertLoginAndPay(UnionSdk sdk, int unpaid, Runnable markPaid) throws InterruptedException {
		assertEquals(UnionCode.INIT_OK, init(sdk));
		// 90001 and guest-token are the guest account every channel's SDK class gives here, so the
		// same asserts serve all channels.
		assertEquals("90001", ((UnionLogin) login(sdk)).getOpenid());
		assertEquals("guest-token", server.last("120032").get("token"));
		// unpaid is the channel's own answer for an unpaid payment: 300 for Dorrevik, PAY_ERR for
		// Gfan and Wdj.
		assertEquals(Arrays.<Object>asList(UnionCode.PAY_ORDER_OK, unpaid), pay(sdk));
		// markPaid sets the channel SDK class's static paid flag. Each subclass's @After sets it
		// back.
		markPaid.run();
		assertEquals(Arrays.<Object>asList(UnionCode.PAY_ORDER_OK, UnionCode.PAY_OK), pay(sdk));
	}

	/** An order the server refuses ends in 113 before the channel's SDK is reached. */
	void assertRefusedOrder(UnionSdk sdk) throws InterruptedException {
		// Only one answer is taken, so the refusal must end the pay before the channel SDK can
		// queue a second.
		server.refused.put("120033", 1008);
		sdk.pay(act, new PayInfo(6, "s1", "gem", "gems", "extra"), results);
		assertEquals(UnionCode.PAY_ORDER_ERR, results.next());
	}
}
