/*
 * Base class for the tests that drive the account screens. Before each test it sets a login
 * listener that queues every CwLogin the platform reports, so tests can take from logins. Its
 * helpers follow an activity to the screen it launched, build the reset-password screen with the
 * extras that screen reads, and click through toasts and confirmation dialogs, always waiting
 * through waitFor.
 */
package cn.cw.anzhi.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.cw.anzhi.PlatformHarness;
import cn.cw.anzhi.open.AnzhiPlatform;
import cn.cw.anzhi.open.CwLogin;
import cn.cw.anzhi.open.CwLoginListener;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

/** Shared steps of the account screens' tests: the screen's own view, the next screen, toasts and dialogs. */
public abstract class AccountHarness extends PlatformHarness {
	/** What the game's login listener heard. */
	protected final BlockingQueue<CwLogin> logins = new LinkedBlockingQueue<CwLogin>();

	@Before
	public void listen() {
		// JUnit 4 runs the superclass @Before methods first, so app and the server are already set
		// up when this listener is installed.
		AnzhiPlatform.getInstance().setLoginListener(new CwLoginListener() {
			@Override
			public void callback(CwLogin login) {
				logins.add(login);
			}
		});
	}

	/** Builds the screen the activity started last, once it has started one of that class. */
	protected static <T extends Activity> T next(final Activity from, Class<T> cls) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the intent in place; it is consumed only below, once the wait has
				// succeeded.
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails at once if the launched screen is of a different class than expected.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup runs create, start and resume, so the returned screen already has its views in
		// place.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Builds a reset-password screen as the forgot-password screen opens it. */
	protected <T extends Activity> T resetScreen(Class<T> cls) {
		Intent intent = new Intent(app, cls).putExtra("intent_username", "abcdef")
				.putExtra("intent_phone", "13800000000").putExtra("intent_validatecode", "12345");
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Clicks and waits for the toast with this text. */
	protected static void expect(View button, String text) throws Exception {
		// Reset first, so that a toast with the same text from an earlier step cannot satisfy the
		// wait.
		ShadowToast.reset();
		button.performClick();
		toast(text);
	}

	/** Waits for a dialog with this message and presses its positive button. */
	protected static void confirm(final String message) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Unlike latestDialog this is a prefix match, so a message with more text after
				// the given start still matches.
				return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
						&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith(message);
			}
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles once so that work posted by the positive button runs before the caller continues.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
