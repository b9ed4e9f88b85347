/*
 * Base class for the tests of the platform centre screens. Before each test it mounts external
 * storage, resets the server's throttle and range options, stops every download task, and empties
 * the download table and the download directory, so no test sees another test's downloads. Its
 * helpers log in the way the login screens do, read the centre's tabs and tab bar, tap a
 * recommended app's download icon and read the download badge.
 */
package cn.cw.anzhi.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost.TabSpec;

import cn.cw.anzhi.PlatformHarness;
import cn.cw.anzhi.api.DownloadManager;
import cn.cw.anzhi.api.SessionStore;
import cn.cw.anzhi.db.DatabaseManager;
import cn.cw.anzhi.db.DownloadDao;
import cn.cw.anzhi.model.LoginInfo;
import cn.cw.anzhi.ui.AppItemView;
import cn.cw.anzhi.ui.TabItemView;
import cn.cw.anzhi.util.Constants;
import cn.cw.anzhi.util.ResourceIds;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

/**
 * Shared set-up of the platform centre's tests: an SD card, no downloads left from other tests,
 * a login as the login screens make it, and the screens' own views.
 */
public abstract class CentreHarness extends PlatformHarness {

	@Before
	public void clearDownloads() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Puts back the server options a download test may have changed: no throttle, and Range
		// requests honoured.
		server.throttle = 0;
		server.ignoresRange = false;
		DownloadManager.getInstance().stopAllTasks(null);
		// The database is opened before its handle is used for the delete.
		DatabaseManager.getInstance(app).open();
		DatabaseManager.getInstance(app).getDatabase().delete(DownloadDao.TABLE_NAME, null, null);
		File[] files = new File(Constants.DOWNLOAD_DIR).listFiles();
		// listFiles returns null when the directory is missing, which the null check turns into
		// nothing to delete; a non-empty subdirectory fails to delete and is left in place.
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	/** Logs in (100003) and keeps the user name in the session, as the login screens do. */
	protected LoginInfo loginAs(String username, String password) throws Exception {
		LoginInfo account = login(username, password);
		// The name is set on the response before saving, so the saved session carries the name the
		// account screen displays.
		account.setUsername(username);
		SessionStore.saveAccount(app, account);
		return account;
	}

	/** The intent of the centre's tab with this tag, as last added (the shadow keeps cleared tabs). */
	static Intent tab(PlatformActivity centre, String tag) {
		// Searching from the end returns the most recently added spec when a tag appears more than
		// once; the result is null if the tag was never added.
		List<TabSpec> specs = ReflectionHelpers.getField(shadowOf(centre.tabHost), "tabSpecs");
		for (int i = specs.size() - 1; i >= 0; i--) {
			if (specs.get(i).getTag().equals(tag)) {
				return shadowOf(specs.get(i)).getContentAsIntent();
			}
		}
		return null;
	}

	/** The centre's tab bar item at this place: 0 logo, 1 download, 2 account, 3 exit. */
	static <T extends View> T tabItem(PlatformActivity centre, int index) {
		@SuppressWarnings("unchecked")
		T item = (T) ((ViewGroup) centre.findViewById(ResourceIds.IdRes.tab_bar)).getChildAt(index);
		return item;
	}

	/** Clicks a button of the latest dialog and lets its click reach the listener. */
	static void clickDialog(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The recommended app's row at this place. */
	static AppItemView row(ListView list, int index) {
		// getChildAt counts only rows currently laid out, so index is a visible position, not an
		// adapter position.
		return (AppItemView) list.getChildAt(index);
	}

	/** Taps a recommended app's download icon and waits for the message it shows. */
	static void tapDownload(ListView list, int index, final String toast) throws Exception {
		// Reset so that only a toast raised by this tap can match.
		ShadowToast.reset();
		row(list, index).getDownIv().performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * The download tab's count text, or an empty string while the count is hidden.
	 */
	static String badge(PlatformActivity centre) {
		TabItemView download = tabItem(centre, 1);
		return download.getCountTv().getVisibility() == View.VISIBLE ? download.getCountTv().getText().toString() : "";
	}
}
