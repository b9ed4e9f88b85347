package cn.cw.anzhi.adapter;

import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import cn.cw.anzhi.activity.DownloadActivity;
import cn.cw.anzhi.api.DownloadManager;
import cn.cw.anzhi.model.DownloadInfo;
import cn.cw.anzhi.model.DownloadInfo.DownloadState;
import cn.cw.anzhi.util.Constants;
import cn.cw.anzhi.util.LogUtil;
import cn.cw.anzhi.util.NetworkUtils;

import java.io.File;

/**
 * Acts on the download's current state: stop queues it and sends MSG_WAIT_DOWNLOAD, wait
 * dequeues it and sends MSG_STOP_DOWNLOAD, start pauses it, and finish installs the file.
 */
class DownloadClickListener implements OnClickListener {
	private final DownloadInfo downLoad;
	final DownloadListAdapter adapter;

	DownloadClickListener(DownloadListAdapter adapter,DownloadInfo downLoad) {
		this.adapter = adapter;
		this.downLoad = downLoad;
	}

	@Override
	public void onClick(View v) {
		switch (downLoad.getState()) {
			case stop:
				downLoad.setState(DownloadState.wait);
				adapter.downloadManager.addTask(downLoad, adapter.context);
				
				Message msg = adapter.handler.obtainMessage(DownloadActivity.MSG_WAIT_DOWNLOAD);
		        msg.obj = downLoad;
		        msg.what = DownloadActivity.MSG_WAIT_DOWNLOAD;
		        adapter.handler.sendMessage(msg);
				break;
			case wait:
				adapter.downloadManager.removeTask(downLoad);
				// The state is set to stop after removeTask, and the handler is told through
				// MSG_STOP_DOWNLOAD.
				downLoad.setState(DownloadState.stop);
				Message msgwait = adapter.handler.obtainMessage(DownloadActivity.MSG_STOP_DOWNLOAD);
				msgwait.obj = downLoad;
				msgwait.what = DownloadActivity.MSG_STOP_DOWNLOAD;
		        adapter.handler.sendMessage(msgwait);
				break;
			case start:
				// Only the manager is asked to pause; no state change or message is sent here.
				adapter.downloadManager.pauseTask(downLoad);
				break;
			case finish:
				String fileName = DownloadManager.buildFileName(downLoad);
				
				// The path is DOWNLOAD_DIR plus the platform separator plus buildFileName. A
				// missing file is only logged.
				File downloadFile = new File(Constants.DOWNLOAD_DIR+System.getProperty("file.separator")+fileName);
				if(downloadFile.exists()){
					NetworkUtils.installApk(adapter.context, downloadFile.getPath());
				}else{
					LogUtil.info("install", "安装文件已不存在.");
				}
				break;
			default:
				break;
		}
	}
}
