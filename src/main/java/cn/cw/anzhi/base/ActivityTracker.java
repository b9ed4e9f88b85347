/*
 * Keeps a static list of open platform screens so they can all be closed together. BaseActivity
 * and BaseActivityGroup add themselves in onCreate and remove themselves in onDestroy. reset
 * finishes every listed screen and empties the list.
 */
package cn.cw.anzhi.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录平台打开的界面, 以便支付完成或注销时一起关闭
 */
public class ActivityTracker {
	private static final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized void add(Activity activity) {
		activities.add(activity);
	}

	public static synchronized void remove(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 关闭所有记录的界面
	 */
	public static synchronized void reset() {
		// Loops over a copy so the list can change during the loop without a
		// ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}

	/**
	 * 支付完成, 关闭平台界面
	 */
	public static void onPayFinished() {
		reset();
	}
}
