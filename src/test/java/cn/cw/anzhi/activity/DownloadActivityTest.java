/*
 * Drives the download screen under Robolectric. Downloads are either started from the recommend
 * list or seeded into DownloadRecordManager, and the screen is opened through the centre's
 * download tab. Its ExpandableListView is then read back as text through shown and row. openGroups
 * has to run before any row is looked up, because rows exist as list children only once both
 * groups are expanded and the main looper has been idled. Every check on the list goes through
 * waitFor, since downloads finish on other threads and the list rebuilds whenever their state
 * changes. The last test runs a DownloadTask directly, with no screen.
 */
package cn.cw.anzhi.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;

import cn.cw.anzhi.api.DownloadManager;
import cn.cw.anzhi.api.DownloadRecordManager;
import cn.cw.anzhi.api.DownloadTask;
import cn.cw.anzhi.model.DownloadInfo;
import cn.cw.anzhi.model.DownloadInfo.DownloadState;
import cn.cw.anzhi.ui.DownloadItemView;
import cn.cw.anzhi.ui.DownloadManagerView;
import cn.cw.anzhi.ui.ExpandableTitleView;
import cn.cw.anzhi.ui.RecommendView;
import cn.cw.anzhi.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The download screen's two groups, pause, resume (also from a server without Range), dequeue, install and delete. */
public class DownloadActivityTest extends CentreHarness {

	/** What the list shows: group titles, and each row's name and status. */
	static List<String> shown(ExpandableListView list) {
		// Only the children currently laid out are read, so the result follows what is on screen,
		// not the adapter. A title gives its text. Any other child is cast to DownloadItemView and
		// gives its name, a space and its status, so an empty status leaves a trailing space, as
		// in "星际矿工 ".
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (child instanceof ExpandableTitleView) {
				lines.add(((ExpandableTitleView) child).getNameTv().getText().toString());
			} else {
				DownloadItemView row = (DownloadItemView) child;
				lines.add(row.getNameTv().getText() + " " + row.getStatusTv().getText());
			}
		}
		return lines;
	}

	/**
	 * Returns the first laid-out row whose name matches exactly, or null when none is shown.
	 * Callers chain calls on the result, so a missing row ends the test with a
	 * NullPointerException.
	 */
	static DownloadItemView row(ExpandableListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (child instanceof DownloadItemView && name.equals(((DownloadItemView) child).getNameTv().getText().toString())) {
				return (DownloadItemView) child;
			}
		}
		return null;
	}

	/** Taps both group titles open, as a user does. */
	static ExpandableListView openGroups(DownloadActivity screen) {
		ExpandableListView list = ((DownloadManagerView) content(screen)).getDownLoadElv();
		// Idling first lets the adapter lay out its groups before they are clicked.
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(null, 0, 0);
		// Once the first group is open, the second title sits at flat position childCount(0) + 1.
		// With two running downloads that is 0 + 2 + 1 = 3.
		list.performItemClick(null, list.getExpandableListAdapter().getChildrenCount(0) + 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	@Test
	public void runningDownloadsPauseResumeAndDequeueThenTheFinishedOneInstallsAndIsDeleted() throws Exception {
		initPlatform();
		loginAs("down01", "secret1");
		PlatformActivity centre = Robolectric.buildActivity(PlatformActivity.class).setup().get();
		RecommendView recommend = content(Robolectric.buildActivity(RecommendActivity.class,
				tab(centre, "tab_recommend")).setup().get());
		final ListView apps = recommend.getRecommendLv();
		waitFor(() -> apps.getChildCount() == 3);
		// Throttling the server keeps both downloads unfinished while the screen is opened and
		// paused.
		server.throttle = 60;
		tapDownload(apps, 0, "下载中...");
		tapDownload(apps, 1, "下载中...");

		final DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, tab(centre, "tab_download")).setup().get();
		final ExpandableListView list = openGroups(screen);
		// The running download shows an empty status while the second waits, and the finished
		// group is still empty.
		waitFor(() -> shown(list).equals(Arrays.asList("正在下载（2）", "星际矿工 ", "方块农场 等待中", "下载完成（0）")));
		// Progress has moved off 0.0%, so bytes of the first download have already arrived.
		assertFalse("0.0%".equals(row(list, "星际矿工").getCurDownTv().getText().toString()));
		row(list, "方块农场").getDownTypeIv().performClick();
		row(list, "星际矿工").getDownTypeIv().performClick();
		waitFor(() -> shown(list).equals(Arrays.asList("正在下载（2）", "星际矿工 已停止", "方块农场 已停止", "下载完成（0）")));
		final File apk = new File(Constants.DOWNLOAD_DIR, "app1011_2_0.apk");
		// The paused file is shorter than the full 320K, and the download that only waited never
		// created its file.
		assertTrue(apk.length() < 320 * 1024);
		assertFalse(new File(Constants.DOWNLOAD_DIR, "app1022_0.apk").exists());

		server.throttle = 0;
		row(list, "星际矿工").getDownTypeIv().performClick();
		// Once it finishes, the row moves into the second group and both counts become 1.
		waitFor(() -> shown(list).equals(Arrays.asList("正在下载（1）", "方块农场 已停止", "下载完成（1）", "星际矿工 ")));
		assertEquals(320 * 1024, apk.length());
		assertEquals("版本 1.2.0 | 320.0K", row(list, "星际矿工").getSizeTv().getText().toString());
		assertEquals("1", badge(centre));

		// On a finished row the same icon starts an ACTION_VIEW intent for the saved apk instead
		// of pausing.
		row(list, "星际矿工").getDownTypeIv().performClick();
		Intent install = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getPath(), install.getData().getPath());

		// Clicking the left part reveals the delete button. Idling after each click lets the row
		// redraw before the next lookup.
		row(list, "星际矿工").getLeftLayout().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		row(list, "星际矿工").getDownloadDelBtn().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Ticking the dialog's checkbox before the negative button is what makes the file go too,
		// as the last assertion checks.
		find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), CheckBox.class).setChecked(true);
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		waitFor(() -> shown(list).equals(Arrays.asList("正在下载（1）", "方块农场 已停止", "下载完成（0）")));
		assertFalse(apk.exists());
	}

	@Test
	public void openingTheCentreStopsWaitingDownloadsAndTheScreenGroupsUnfinishedThenNewestFinished() throws Exception {
		initPlatform();
		String[] names = { "甲", "乙", "丙", "丁" };
		DownloadState[] states = { DownloadState.wait, DownloadState.stop, DownloadState.finish, DownloadState.finish };
		for (int i = 0; i < names.length; i++) {
			DownloadInfo download = new DownloadInfo();
			download.setAppId(i + 1);
			download.setName(names[i]);
			download.setState(states[i]);
			// finishTime is the loop index, so 丁 (3) is the newest finished record and 丙 (2) the
			// one before it; only 甲 gets a total size.
			download.setFinishTime(i);
			download.setTotalSize(i == 0 ? 2048 : 0);
			DownloadRecordManager.getInstance(app).addDownload(download);
		}
		// Opening the centre is what turns the waiting 甲 into stopped, as the list below shows.
		PlatformActivity centre = Robolectric.buildActivity(PlatformActivity.class).setup().get();
		assertEquals("2", badge(centre));
		final ExpandableListView list = openGroups(Robolectric.buildActivity(DownloadActivity.class,
				tab(centre, "tab_download")).setup().get());
		waitFor(() -> list.getChildCount() == 6);
		// Unfinished records keep insertion order, while finished ones run newest finishTime
		// first.
		assertEquals(Arrays.asList("正在下载（2）", "甲 已停止", "乙 已停止", "下载完成（2）", "丁 ", "丙 "), shown(list));

		// the row 甲 showed now shows 乙, which has no size yet
		row(list, "甲").getLeftLayout().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		row(list, "甲").getDownloadDelBtn().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// This time the checkbox is left unticked before confirming.
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		waitFor(() -> shown(list).equals(Arrays.asList("正在下载（1）", "乙 已停止", "下载完成（2）", "丁 ", "丙 ")));
		// The reused row must clear the 2048 size it showed for 甲.
		assertEquals("", row(list, "乙").getSizeTv().getText().toString());
	}

	@Test
	public void resumingFromAServerThatIgnoresTheRangeSavesTheFileWhole() throws Exception {
		byte[] data = new byte[20000];
		// Each byte holds its index mod 256, so any misplaced or repeated bytes change the file
		// content.
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		DownloadInfo download = new DownloadInfo();
		download.setUrl(server.serve("files.example", "whole.apk", data));
		File file = new File(Constants.DOWNLOAD_DIR, DownloadManager.buildFileName(download));
		file.getParentFile().mkdirs();
		// Writes the first 5000 bytes under the name DownloadManager builds, so the task finds a
		// part already downloaded and resumes.
		FileOutputStream partial = new FileOutputStream(file);
		partial.write(data, 0, 5000);
		partial.close();
		// The server now sends the whole body even when asked for a range. Appending it would
		// leave 25000 bytes with the first 5000 repeated; the assertion demands exactly the
		// original 20000.
		server.ignoresRange = true;
		new DownloadTask(download, app, null, true).run();
		assertArrayEquals(data, Files.readAllBytes(file.toPath()));
		assertEquals(DownloadState.finish, download.getState());
	}
}
