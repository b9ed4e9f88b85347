/*
 * Starts the demo's WelcomeActivity against the test union and platform servers and follows the
 * update screen it opens, built from the intent the welcome screen started. The updateflag
 * settings pick the case: 2 offers an optional update with a later button, and 1 forces it with an
 * exit button. The @After resets both flags to 0. The welcome screen is kept within a test, so a
 * union update followed by the platform update both come from the same init. Downloads are
 * throttled, or the server ignores Range, to check progress, cancelling and the length of a
 * resumed file.
 */
package cn.cw.anzhi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.cw.anzhi.open.AnzhiPlatform;
import cn.cw.anzhi.util.Constants;
import cn.cw.unionanzhisdkdemo.R;
import cn.cw.unionanzhisdkdemo.WelcomeActivity;
import cn.cw.unionsdk.ui.UpdateLayout;
import cn.cw.unionsdk.util.GlobalConfig;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/** The platform's and the union's update screens, offered by init's update flags. */
public class UpdateActivityTest extends CentreHarness {
	/**
	 * Built on the first update() call of a test; later calls reuse it to read the next screen
	 * that init starts.
	 */
	WelcomeActivity welcome;

	@After
	public void noUpdates() {
		server.union.settings.put("updateflag", 0);
		server.anzhi.settings.put("updateflag", 0);
	}

	/** Starts the demo and builds the update screen it opens. */
	<T extends Activity> UpdateLayout update(Class<T> screen) throws Exception {
		// Registers the demo's app id and sign key with the test server before init asks for them.
		server.apps.put("YOUR_APP_ID", "YOUR_SIGN_KEY");
		if (welcome == null) {
			welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		}
		// Peeking waits without consuming the intent. getNextStartedActivity then removes it, so
		// the following call sees the next screen.
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		Intent intent = shadowOf(welcome).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return content(Robolectric.buildActivity(screen, intent).setup().get());
	}

	static String text(View button) {
		// A hidden button reads as empty text, so an expected label fails instead of matching text
		// that is not shown.
		return button.getVisibility() == View.VISIBLE ? ((TextView) button).getText().toString() : "";
	}

	@Test
	public void laterOnBothOptionalUpdatesGoesOnWithInit() throws Exception {
		server.union.settings.put("updateflag", 2);
		server.anzhi.settings.put("updateflag", 2);
		UpdateLayout union = update(cn.cw.unionsdk.open.UpdateActivity.class);
		assertEquals("稍后更新", text(union.getLeftBtn()));
		assertEquals("立即更新", text(union.getRightBtn()));
		assertEquals(server.union.settings.get("tipinfo"), union.getUpdateContentTv().getText().toString());
		// Choosing later on the union update lets init go on to the platform's own update check.
		union.getLeftBtn().performClick();

		UpdateLayout platform = update(UpdateActivity.class);
		assertEquals("稍后更新", text(platform.getLeftBtn()));
		assertEquals(server.anzhi.settings.get("tipinfo"), platform.getUpdateContentTv().getText().toString());
		platform.getLeftBtn().performClick();
		final View loginBtn = welcome.findViewById(R.id.login_btn);
		// Declining both updates ends with init done, which shows as the demo's login button
		// becoming visible.
		waitFor(() -> loginBtn.getVisibility() == View.VISIBLE);
	}

	@Test
	public void platformUpdateOpensWhenInitWasGivenTheApplication() throws Exception {
		server.anzhi.settings.put("updateflag", 2);
		// Init given the application itself still starts the update screen, recorded on the
		// application.
		AnzhiPlatform.getInstance().initSDK(app, "app1", "key1", 0, "packet1", null);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(UpdateActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void forcedPlatformUpdateDownloadsWithProgressThenInstalls() throws Exception {
		server.anzhi.settings.put("updateflag", 1);
		final UpdateLayout screen = update(UpdateActivity.class);
		assertEquals("退出游戏", text(screen.getLeftBtn()));
		// A throttle of 250 slows the 65536-byte download, so a progress value with one decimal
		// place, below 100.0%, can be seen.
		server.throttle = 250;
		screen.getRightBtn().performClick();
		assertEquals("取消", text(screen.getCenterBtn()));
		waitFor(() -> screen.getTipTv().getText().toString().matches("正在更新：\\d+\\.\\d%"));
		assertNotEquals("正在更新：100.0%", screen.getTipTv().getText().toString());
		// Cancel first asks for confirmation. After the right button on that prompt, the screen
		// reaches the confirm state, the file holds all 65536 bytes and an install intent points
		// at it.
		screen.getCenterBtn().performClick();
		assertEquals("取消下载并退出游戏？", screen.getUpdateContentTv().getText().toString());
		screen.getRightBtn().performClick();
		waitFor(() -> "确认".equals(text(screen.getCenterBtn())));
		assertEquals("点击确认后将会退出游戏。", screen.getUpdateContentTv().getText().toString());
		File apk = new File(Constants.DOWNLOAD_DIR, "sdk-update65536.apk");
		assertEquals(65536, apk.length());
		Intent install = shadowOf((Activity) screen.getContext()).getNextStartedActivity();
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	/** Runs the forced union update's download to its end and answers the APK offered for install. */
	File unionUpdate() throws Exception {
		server.union.settings.put("updateflag", 1);
		final UpdateLayout screen = update(cn.cw.unionsdk.open.UpdateActivity.class);
		assertEquals("退出游戏", text(screen.getLeftBtn()));
		screen.getRightBtn().performClick();
		waitFor(() -> "确认".equals(text(screen.getCenterBtn())));
		// The file name carries its size, 49152 bytes, under the union's download path rather than
		// Constants.DOWNLOAD_DIR.
		File apk = new File(GlobalConfig.apk_download_path, "union-update49152.apk");
		Intent install = shadowOf((Activity) screen.getContext()).getNextStartedActivity();
		assertEquals(apk.getPath(), install.getData().getPath());
		return apk;
	}

	@Test
	public void forcedUnionUpdateDownloadsThenInstalls() throws Exception {
		// Deleting the file first makes this download start from zero.
		new File(GlobalConfig.apk_download_path, "union-update49152.apk").delete();
		assertEquals(49152, unionUpdate().length());
	}

	@Test
	public void unionUpdateResumedFromAServerIgnoringTheRangeIsWrittenOnce() throws Exception {
		File apk = new File(GlobalConfig.apk_download_path, "union-update49152.apk");
		apk.getParentFile().mkdirs();
		// A 1000-byte partial file makes the download resume with a Range request. With
		// ignoresRange the server sends the whole body again, so the final length must be 49152
		// and not 50152.
		FileOutputStream partial = new FileOutputStream(apk);
		partial.write(new byte[1000]);
		partial.close();
		server.ignoresRange = true;
		assertEquals(49152, unionUpdate().length());
	}
}
