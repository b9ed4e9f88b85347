/*
 * Base class for the Robolectric tests of the platform SDK. Each test starts a fresh test server
 * with app1/key1 registered and the phone-state permission granted, then uses initPlatform and
 * login to reach a logged-in state. SDK replies arrive from worker threads by way of the main
 * looper, so every wait goes through waitFor, which idles that looper and polls a condition. take,
 * started, latestDialog and toast are conditions built on waitFor.
 */
package cn.cw.anzhi;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.cw.anzhi.api.ApiClient;
import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.model.LoginInfo;
import cn.cw.anzhi.net.ResponseCallback;
import cn.cw.anzhi.open.AnzhiPlatform;
import cn.cw.anzhi.open.CwCallbackListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * Shared set-up of the platform SDK's tests: the stand-in server with the test app registered,
 * platform init, a logged-in account, and waiting for worker threads while the main looper idles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlatformHarness {
	protected Application app;
	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		server = StandInServer.start();
		server.apps.put("app1", "key1");
		// Emptied so that each test starts with no refused entries recorded.
		server.refused.clear();
	}

	/** Runs AnzhiPlatform.initSDK (100001, 120020) and answers the code its listener gets. */
	protected int initPlatform() throws Exception {
		// Capacity 1: if the listener fired twice before a take, add on the full queue would throw
		// IllegalStateException.
		final BlockingQueue<Integer> codes = new ArrayBlockingQueue<Integer>(1);
		AnzhiPlatform.getInstance().initSDK(app, "app1", "key1", 0, "packet1", new CwCallbackListener() {
			@Override
			public void callback(int code) {
				codes.add(code);
			}
		});
		// The code reaches this thread through the listener, so take idles the main looper until
		// it arrives, failing after about 30 s.
		return take(codes);
	}

	/** Registers the account on the stand-in unless it is there, then logs it in (100003), which saves the session. */
	protected LoginInfo login(String username, String password) throws Exception {
		// Registering only when the name is absent lets a test log the same name in twice, as the
		// password-change test does after changing it.
		if (!server.anzhi.accounts.containsKey(username)) {
			server.anzhi.register(username, password);
		}
		final BlockingQueue<Object> replies = new ArrayBlockingQueue<Object>(1);
		// Both outcomes share one queue: success adds the response, and failure adds the Integer
		// error code.
		ApiClient.loginWithServer(app, username, password, "0", 1, new ResponseCallback() {
			@Override
			public void onSuccess(BaseResponse response) {
				replies.add(response);
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				replies.add(errorCode);
			}
		});
		// After a failed login the queue holds an Integer, so this cast throws ClassCastException
		// and the test fails here.
		return (LoginInfo) take(replies);
	}

	/** Takes the next value, idling the main looper while it waits (30 s at most). */
	protected static <T> T take(final BlockingQueue<T> queue) throws Exception {
		// A one-slot array lets the anonymous Callable pass out the polled value, because the
		// locals it captures must be final.
		final Object[] value = new Object[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// poll rather than take, so the check never blocks the thread that has to keep
				// idling the looper.
				return (value[0] = queue.poll()) != null;
			}
		});
		@SuppressWarnings("unchecked")
		T result = (T) value[0];
		return result;
	}

	/** The next activity the given one started, waiting for it. */
	protected static Intent started(final Activity activity) throws Exception {
		final Intent[] intent = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity consumes the intent, so the next call sees the activity
				// started after this one.
				return (intent[0] = shadowOf(activity).getNextStartedActivity()) != null;
			}
		});
		return intent[0];
	}

	/** The dialog showing the message, waiting for it. */
	protected static AlertDialog latestDialog(final String message) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				// The message must match exactly and the dialog must still be showing, so a
				// dismissed latest dialog with the same text does not count.
				return dialog != null && dialog.isShowing() && message.equals(shadowOf(dialog).getMessage().toString());
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The view the activity set as its content. */
	@SuppressWarnings("unchecked")
	protected static <T extends View> T content(Activity activity) {
		// android.R.id.content is the frame that holds the view passed to setContentView, so child
		// 0 is the screen's root view. The cast is unchecked and fails at the caller's assignment
		// if the type is wrong.
		return (T) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Waits for the toast with this text. */
	protected static void toast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast is compared, so a newer toast with other text hides an
				// earlier match.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The first view of that type in the tree, or null. */
	protected static <T extends View> T find(View view, Class<T> cls) {
		// Depth-first and pre-order: the view itself is checked before its children, and the first
		// match in child order wins.
		if (cls.isInstance(view)) {
			return cls.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), cls);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Idles the main looper until the condition holds (30 s at most). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// 600 rounds with a 50 ms sleep bound the wait at about 30 s, plus the time spent idling
		// and checking.
		for (int i = 0; i < 600; i++) {
			// Idling runs the work posted to the main thread, such as callbacks handed back from
			// worker threads, before each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		// Reached only on timeout; asserting that null is not null fails with the message "timed
		// out".
		assertNotNull("timed out", null);
	}
}
