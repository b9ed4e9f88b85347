/*
 * Shows download tasks in a two-group expandable list, with group 0 for unfinished tasks and group
 * 1 for finished ones, and keeps that list in step with messages handled on one main-thread
 * Handler. onResume reads the saved groups on a worker thread and posts them back. That handler is
 * also given to the adapter, and its public message codes carry progress, completion, stop/wait,
 * removal and delete requests, each of which edits the shared groups list and pushes it to the
 * adapter. A ReentrantLock guards the groups: structural edits take it, and progress refreshes are
 * dropped while it is held. Deletion runs through a confirm dialog whose worker thread pauses the
 * task, optionally removes the file and deletes the record, then posts a removal or reloads.
 */
package cn.cw.anzhi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import cn.cw.anzhi.adapter.DownloadListAdapter;
import cn.cw.anzhi.api.DownloadManager;
import cn.cw.anzhi.api.DownloadRecordManager;
import cn.cw.anzhi.api.RefreshNotifier;
import cn.cw.anzhi.base.BaseActivity;
import cn.cw.anzhi.model.DownloadGroup;
import cn.cw.anzhi.model.DownloadInfo;
import cn.cw.anzhi.ui.DeleteConfirmView;
import cn.cw.anzhi.ui.DownloadManagerView;
import cn.cw.anzhi.util.Constants;
import cn.cw.anzhi.util.FileUtils;
import cn.cw.anzhi.util.LogUtil;
import cn.cw.anzhi.util.ResourceIds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 下载管理界面
 *
 */
public class DownloadActivity extends BaseActivity {

	/** 下载列表加载完成 */
	private static final int MSG_LOAD_LIST = 0x0030;
	
	/** 刷新下载状态 */
	public static final int MSG_REFRESH_DOWNLOAD = 0x0031;
	
	/** 下载完成 */
	public static final int MSG_DOWNLOAD_COMPLETE = 0x0032;
	
	/** 删除任务 */
	public static final int MSG_DELETE_TASK = 0x0033;
	
	
	/** 从下载列表中移除一条下载 */
	public static final int MSG_REMOVE_FROM_LIST = 0x0035;
	
	/** 停止下载 */
	public static final int MSG_STOP_DOWNLOAD = 0x0036;
	/** 等待下载 */
	public static final int MSG_WAIT_DOWNLOAD = 0x0037;
	
	/** 滚动到列表末尾 */
	public static final int MSG_SCROLL_TO_END = 0x0038;
	
	private static final String TAG = DownloadActivity.class.getSimpleName();
	
	private DownloadManagerView downloadView;
	private ExpandableListView listView;
	
	private DownloadListAdapter adapter;
	
	/**
	 * Index 0 holds unfinished tasks and index 1 finished ones; every handler case indexes both,
	 * so the list must always have two entries.
	 */
	private List<DownloadGroup> groups;
	
	/**
	 * Set from each progress refresh and only written in this class.
	 */
	private DownloadInfo currentDownload;
	
	/**
	 * isLocked reports a hold by any thread, so the handler sees it as held while the loader
	 * thread is reading records.
	 */
	private final ReentrantLock dataLock = new ReentrantLock();
	
	/**
	 * Created with no Looper argument during activity construction, so every message is handled on
	 * the main thread, one at a time.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_LOAD_LIST:
				@SuppressWarnings("unchecked")
				List<DownloadGroup> items = (List<DownloadGroup>) msg.obj;
				// A null result or one without exactly two groups is ignored, which leaves the
				// empty placeholders from initViews in place.
				if (null != items && items.size() == 2) {
					groups = items;
					adapter.setGroups(groups);
				}
				break;
			case MSG_REFRESH_DOWNLOAD:
				// Progress updates are dropped, not queued, while the loader holds the lock; the
				// main-thread cases release it before their message ends.
				if(!dataLock.isLocked()){
					LogUtil.info(TAG, "下载刷新");
					currentDownload = (DownloadInfo) msg.obj;
					List<DownloadInfo> downLoads = groups.get(0).getDownloads();
					// Matching uses equals, and every equal entry is swapped for the new object so
					// the adapter shows its fresh progress; with no match the list is unchanged.
					for (int i = 0; i < downLoads.size(); i++) {
						if (downLoads.get(i).equals(currentDownload)) {
							downLoads.set(i, currentDownload);
							LogUtil.info(TAG, "正在下载长度：" + downLoads.size());
						}
					}
					groups.get(0).setDownloads(downLoads);
					adapter.setGroups(groups);
				}
				break;
			case MSG_DOWNLOAD_COMPLETE:
				// Taken on the main thread, so this blocks the UI until a running load releases
				// the lock.
				dataLock.lock();
				try {
					LogUtil.info(TAG, "0下载完成");
					DownloadInfo curDownload = (DownloadInfo) msg.obj;
					LogUtil.info(TAG, curDownload.toString());
					//移除下载完成项目
					List<DownloadInfo> downLoads = groups.get(0).getDownloads();
					if (downLoads.remove(curDownload)) {
						LogUtil.info(TAG, "正在下载移除" + downLoads.size());
					}
					groups.get(0).setCount(downLoads.size());
					groups.get(0).setDownloads(downLoads);
					
					//添加下载完成项目
					List<DownloadInfo> downLoadeds = groups.get(1).getDownloads();
					// The task goes into the finished group whether or not it was found in group
					// 0. Inserting at 0 keeps the newest completion at the top.
					downLoadeds.add(0, curDownload);
					LogUtil.info(TAG, "下载完成数" + downLoadeds.size());
					groups.get(1).setDownloads(downLoadeds);
					groups.get(1).setCount(downLoadeds.size());
					
					adapter.setGroups(groups);
				} finally {
					// The tab count is refreshed in finally, so it also runs if an edit above
					// throws.
					RefreshNotifier.notifyTab(RefreshNotifier.RefreshType.tab_down_count);
					dataLock.unlock();
				}
				break;
			case MSG_DELETE_TASK:
				LogUtil.info(TAG, "删除任务");
				DownloadInfo delDownload = (DownloadInfo) msg.obj;
				showDeleteDialog(delDownload);
				break;
			case MSG_SCROLL_TO_END:
				if(null!= groups){
					// The target is the sum of both group sizes, minus one. With 3 unfinished and
					// 2 finished tasks, size is 5 and setSelection(4) is called; when both are
					// empty, nothing scrolls.
					int size = 0;
					if(groups.get(0).getDownloads()==null){
						size = 0;
					}else{
						size = groups.get(0).getDownloads().size();
					}
					if(groups.get(1).getDownloads()!=null){
						size =size+ groups.get(1).getDownloads().size();
					}
					if(size!=0){
						listView.setSelection(size-1);
					}
				}
				break;
			case MSG_REMOVE_FROM_LIST:
				dataLock.lock();
				try {
					DownloadInfo refreshDownload = (DownloadInfo) msg.obj;
					// Only the finish state selects the finished group; every other state removes
					// from group 0.
					if(refreshDownload.getState().equals(
							DownloadInfo.DownloadState.finish)){
						LogUtil.info(TAG, "从完成任务中删除任务");
						List<DownloadInfo> refresheds = groups.get(1).getDownloads();
						refresheds.remove(refreshDownload);
						groups.get(1).setDownloads(refresheds);
						groups.get(1).setCount(refresheds.size());
					}else{
						LogUtil.info(TAG, "从正在下载任务中删除任务");
						List<DownloadInfo> refresheds = groups.get(0).getDownloads();
						refresheds.remove(refreshDownload);
						groups.get(0).setDownloads(refresheds);
						groups.get(0).setCount(refresheds.size());
					}
					adapter.setGroups(groups);
				} finally {
					dataLock.unlock();
				}
				break;
			case MSG_STOP_DOWNLOAD:
			// Stop and wait share one path. Only the first equal entry is replaced and written
			// back through updateDownload, and then the loop breaks.
			case MSG_WAIT_DOWNLOAD:
				LogUtil.info(TAG, "停止下载。。。。55");
				dataLock.lock();
				try {
					DownloadInfo stopDownload = (DownloadInfo) msg.obj;
					// 暂停之后普通状态更新刷新当前界面
					List<DownloadInfo> stops = groups.get(0).getDownloads();
					for (int i = 0; i < stops.size(); i++) {
						if (stops.get(i).equals(stopDownload)) {
							stops.set(i, stopDownload);
							DownloadRecordManager.getInstance(DownloadActivity.this).updateDownload(stopDownload);
							break;
						}
					}
					groups.get(0).setDownloads(stops);
					adapter.setGroups(groups);
				} finally {
					dataLock.unlock();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		downloadView = new DownloadManagerView(this);
		setContentView(downloadView);
		initViews();
	}

	private void initViews() {
		// Two empty groups with count 0 let the adapter and handler index 0 and 1 before the first
		// load arrives.
		groups = new ArrayList<DownloadGroup>(2);
		DownloadGroup runningGroup = new DownloadGroup();
		runningGroup.setCount(0);
		groups.add(runningGroup);
		DownloadGroup finishedGroup = new DownloadGroup();
		finishedGroup.setCount(0);
		groups.add(finishedGroup);

		listView = downloadView.getDownLoadElv();
		adapter = new DownloadListAdapter(this, handler, groups);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so the list picks up records changed while the screen was
		// hidden.
		loadDownloads();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Only the first back press, not auto-repeats, logs out through PlatformActivity and
		// closes the screen.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			PlatformActivity.logout(this);
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	private void loadDownloads() {
		// 使用线程显示下载列表
		new Thread() {
			@Override
			public void run() {
				super.run();
				// The lock covers only the record read and the post; the main thread applies the
				// result later in MSG_LOAD_LIST.
				DownloadActivity.this.dataLock.lock();
				try {
					List<DownloadGroup> datas = DownloadRecordManager
							.getInstance(DownloadActivity.this).getDownloadGroups();
					Message msg = handler.obtainMessage(MSG_LOAD_LIST);
					msg.obj = datas;
					msg.what = MSG_LOAD_LIST;
					handler.sendMessage(msg);
				} finally {
					DownloadActivity.this.dataLock.unlock();
				}
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Not cancelable, so the dialog closes only through a button. The positive button, labelled
	 * cancel, does nothing; the negative one, labelled confirm, starts the deletion thread.
	 */
	private void showDeleteDialog(DownloadInfo delDownLoad) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		DeleteConfirmView deleteTipView = new DeleteConfirmView(this);
		final CheckBox box = deleteTipView.getCheckBox();
		builder.setTitle("提示");
		builder.setIcon(ResourceIds.DrawableRes.tipIcon);
		builder.setView(deleteTipView);
		builder.setCancelable(false);
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				new Thread() {
					@Override
					public void run() {
						super.run();
						// 先暂停
						if (delDownLoad.getState() == DownloadInfo.DownloadState.start) {
							LogUtil.info(TAG, "先暂停下载再删除=" + delDownLoad.getName());
							DownloadManager.getInstance().pauseTask(delDownLoad);
						}
						// 是否同时删除文件
						if (box.isChecked()) {
							LogUtil.info(TAG, "同时删除文件");
							delDownLoad.prepareForDelete();
							String fileName = DownloadManager.buildFileName(delDownLoad);
							// The path joins the download directory, the platform file separator
							// and the name from buildFileName.
							String fileRealPath = Constants.DOWNLOAD_DIR
									+ System.getProperty("file.separator") + fileName;
							FileUtils.deleteFile(fileRealPath);
						}
						// 是否删除数据库记录
						boolean deleted = DownloadRecordManager.getInstance(DownloadActivity.this)
								.deleteDownload(delDownLoad.getId());
						// On success only this item is removed from the list. On failure the whole
						// list is reloaded from the records so the screen matches what is stored.
						// The tab count is refreshed either way.
						if (deleted) {
							RefreshNotifier.notifyTab(RefreshNotifier.RefreshType.tab_down_count);
							Message msg = handler
									.obtainMessage(MSG_REMOVE_FROM_LIST);
							msg.obj = delDownLoad;
							msg.what = MSG_REMOVE_FROM_LIST;
							handler.sendMessage(msg);
						} else{
							RefreshNotifier.notifyTab(RefreshNotifier.RefreshType.tab_down_count);
							loadDownloads();
							LogUtil.info(TAG, "数据库记录删除失败");
						}
					}
				}.start();
			}
		});
		builder.show();
	}
}
