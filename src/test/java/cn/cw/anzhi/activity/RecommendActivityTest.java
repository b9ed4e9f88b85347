/*
 * Checks the recommend tab's list and its downloads against the test server. The first test waits
 * for a page of two apps plus a load-more row, loads the next page, and opens the about view and
 * goes back. It then downloads an app under throttling, so the tab badge can be seen counting the
 * running task and clearing once the file is complete. The second test walks the refusals in
 * order: no login, a refused download address, and five unfinished records already filling the
 * slots.
 */
package cn.cw.anzhi.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;

import cn.cw.anzhi.api.DownloadRecordManager;
import cn.cw.anzhi.model.DownloadInfo;
import cn.cw.anzhi.ui.AboutView;
import cn.cw.anzhi.ui.RecommendView;
import cn.cw.anzhi.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

/** The recommended games, page by page, their about page and downloading one. */
public class RecommendActivityTest extends CentreHarness {

	@Test
	public void pagesOfAppsWithIconsAboutPageAndADownloadTheBadgeCounts() throws Exception {
		initPlatform();
		loginAs("rcmd01", "secret1");
		final PlatformActivity centre = Robolectric.buildActivity(PlatformActivity.class).setup().get();
		final RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class,
				tab(centre, "tab_recommend")).setup().get();
		RecommendView view = content(recommend);
		final ListView list = view.getRecommendLv();
		// Three children are the two app rows and the load-more footer. The icon check waits until
		// the bitmap that is loaded asynchronously, 72 pixels wide, is on the first row.
		waitFor(() -> list.getChildCount() == 3 && row(list, 0).getAppIconIv().getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) row(list, 0).getAppIconIv().getDrawable()).getBitmap().getWidth() == 72);
		assertEquals("星际矿工", row(list, 0).getNameTv().getText().toString());
		assertEquals("版本1.2.0", row(list, 0).getVersionTv().getText().toString());
		assertEquals("方块农场 2.0", row(list, 1).getDetailTv().getText().toString());
		final View loadMore = list.getChildAt(2);
		assertEquals(View.VISIBLE, loadMore.getVisibility());
		loadMore.performClick();
		// After the second page the footer hides, so the four children are three app rows plus the
		// footer, now GONE.
		waitFor(() -> list.getChildCount() == 4 && loadMore.getVisibility() == View.GONE);
		assertEquals("雪山赛车", row(list, 2).getNameTv().getText().toString());

		view.getBarView().getRightBtn().performClick();
		AboutView about = content(recommend);
		about.getBarView().getLeftBtn().performClick();
		assertEquals(view, content(recommend));

		// Throttling keeps the download running long enough for the badge to be seen at 1 before
		// it completes.
		server.throttle = 40;
		tapDownload(list, 0, "下载中...");
		waitFor(() -> "1".equals(badge(centre)));
		final File apk = new File(Constants.DOWNLOAD_DIR, "app1011_2_0.apk");
		// The full 320 KiB (327680 bytes) and an empty badge mark the finished download. Tapping
		// the same app again then reports that the task already exists.
		waitFor(() -> apk.length() == 320 * 1024 && "".equals(badge(centre)));
		tapDownload(list, 0, "任务已存在.");
	}

	@Test
	public void aDownloadNeedsALoginAnAddressAndAFreeSlot() throws Exception {
		initPlatform();
		RecommendView view = content(Robolectric.buildActivity(RecommendActivity.class).setup().get());
		final ListView list = view.getRecommendLv();
		waitFor(() -> list.getChildCount() == 3);
		tapDownload(list, 0, "请登录后下载.");

		loginAs("rcmd02", "secret1");
		// Refusing protocol 100010 with code 1009 makes the download-address request fail.
		// Clearing the refusal afterwards lets the next tap reach the slot check.
		server.refused.put("100010", 1009);
		tapDownload(list, 1, "下载失败.");
		server.refused.clear();

		// Five stopped records fill the slots, so the next download is refused and the count stays
		// at 5.
		for (int id = 1; id <= 5; id++) {
			DownloadInfo unfinished = new DownloadInfo();
			unfinished.setAppId(id);
			unfinished.setState(DownloadInfo.DownloadState.stop);
			DownloadRecordManager.getInstance(app).addDownload(unfinished);
		}
		tapDownload(list, 1, "已达下载任务最大数.");
		assertEquals(5, DownloadRecordManager.getInstance(app).getDownloadCount());
	}
}
