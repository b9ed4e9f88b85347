/*
 * Holds three static single-slot listeners, for tab, count and auto-log refreshes. Each notify
 * method delivers a RefreshType to its listener on a fresh thread. Setting a slot replaces its
 * previous listener, and clearing it sets it to null, after which notifications to that slot are
 * dropped.
 */
package cn.cw.anzhi.api;

import java.util.ArrayList;
import java.util.List;

public class RefreshNotifier {
	protected static List<RefreshListener> refreshListeners = new ArrayList<RefreshNotifier.RefreshListener>();

	private static RefreshListener autoLogListener = null;

	public static void setAutoLogListener(RefreshListener aListener) {
		autoLogListener = aListener;
	}

	public static void clearAutoLogListener() {
		autoLogListener = null;
	}

	private static RefreshListener tabListener = null;

	public static void setTabListener(RefreshListener aListener) {
		tabListener = aListener;
	}

	public static void clearTabListener() {
		tabListener = null;
	}

	private static RefreshListener countListener = null;

	public static void setCountListener(RefreshListener aListener) {
		countListener = aListener;
	}

	public static void clearCountListener() {
		countListener = null;
	}

	/*
	 * 通知
	 */
	public static void notifyTab(final RefreshType refreshType) {
		// Read once into a local, so a clear on another thread cannot null it between the check
		// and the call.
		final RefreshListener listener = tabListener;
		if (null != listener) {
			// onRefresh runs off the caller's thread, so listeners that touch views must switch
			// back to the UI thread, and two notifications may run in either order.
			new Thread() {
				@Override
				public void run() {
					listener.onRefresh(refreshType);
				}
			}.start();
		}
	}

	public static void notifyCount(final RefreshType refreshType) {
		final RefreshListener listener = countListener;
		if (null != listener) {
			new Thread() {
				@Override
				public void run() {
					listener.onRefresh(refreshType);
				}
			}.start();

		}
	}

	public static void notifyAutoLog(final RefreshType refreshType) {
		final RefreshListener listener = autoLogListener;
		if (null != listener) {
			new Thread() {
				@Override
				public void run() {
					listener.onRefresh(refreshType);
				}
			}.start();
		}
	}

	public interface RefreshListener {
		public void onRefresh(RefreshType type);
	}

	public enum RefreshType {
		tab_recommend, tab_log_change, tab_log_err, tab_down_count, tip_bind
	}
}
