/*
 * Starts WelcomeActivity under Robolectric against the server and waitFor inherited from
 * PlatformHarness, and checks what the screen shows once init has answered. On success both
 * buttons become visible. When 120020 is refused, the login button stays hidden and the toast
 * shows the reason for a union code.
 */
package cn.cw.unionanzhisdkdemo;

import static org.junit.Assert.assertEquals;

import android.view.View;

import cn.cw.anzhi.PlatformHarness;
import cn.cw.unionsdk.open.UnionCode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.StandInServer;

/** The demo starts, inits the union and platform SDKs and shows its buttons. */
public class WelcomeActivityTest extends PlatformHarness {

	/** Starts the demo and waits until init has answered. */
	static WelcomeActivity startAndWaitForInit(StandInServer server) throws Exception {
		// Registers the demo's app id and sign key with the server before the activity is built,
		// so the pair is already known when its init request arrives.
		server.apps.put("YOUR_APP_ID", "YOUR_SIGN_KEY");
		final WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The progress bar going GONE marks that init has answered, whether it succeeded
				// or was refused, so both tests wait on the same condition.
				return activity.bar.getVisibility() == View.GONE;
			}
		});
		return activity;
	}

	@Test
	public void initShowsTheLoginAndPlatformButtons() throws Exception {
		WelcomeActivity activity = startAndWaitForInit(server);
		assertEquals(View.VISIBLE, activity.loginBtn.getVisibility());
		assertEquals(View.VISIBLE, activity.platformBtn.getVisibility());
		// The server's last 120020 request carries its protocol number as a field, which shows the
		// demo's init went out under 120020.
		assertEquals("120020", server.last("120020").get("protocol"));
	}

	@Test
	public void refusedInitHidesTheBarAndToastsItsCode() throws Exception {
		// Every 120020 request is answered with 1012. The toast must show the reason for
		// UnionCode.OAUTH_ERR, so what the user sees is the union code's text, not 1012.
		server.refused.put("120020", 1012);
		WelcomeActivity activity = startAndWaitForInit(server);
		assertEquals(View.GONE, activity.loginBtn.getVisibility());
		assertEquals(UnionCode.getReason(UnionCode.OAUTH_ERR), ShadowToast.getTextOfLatestToast());
	}
}
