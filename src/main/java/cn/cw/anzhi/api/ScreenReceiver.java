/*
 * On screen-off, stops every download and then updates the download records, both on a new thread
 * so onReceive itself returns without waiting.
 */
package cn.cw.anzhi.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.cw.anzhi.util.LogUtil;

	/**
	 * 此广播接收者负责接收锁屏事件
	 * 锁屏时停止所有任务
	 *
	 */
	public class ScreenReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(final Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_SCREEN_OFF)){
				LogUtil.info("ScreenReceiver", "屏幕关闭");
				new Thread(){
					@Override
					public void run() {
						super.run();
						DownloadManager.getInstance().stopAllTasks(null);
						DownloadRecordManager.getInstance(context).updateState();
					};
				}.start();
			}
		}
	}
