/*
 * Resumes an HTTP download into a file in the download directory, taking the local file length as
 * the resume offset and comparing it with the remote size. Depending on that comparison it marks
 * the record finished, marks it stopped, or requests the rest of the file and appends it. While
 * bytes are copied, a second thread sends progress to the handler about once a second until
 * running turns false. Each outcome is saved through DownloadRecordManager and passed on by
 * notifyStatus, and the finally block triggers the download-count tab refresh on every exit.
 */
package cn.cw.anzhi.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.cw.anzhi.activity.DownloadActivity;
import cn.cw.anzhi.model.DownloadInfo;
import cn.cw.anzhi.model.DownloadInfo.DownloadState;
import cn.cw.anzhi.util.Constants;
import cn.cw.anzhi.util.LogUtil;
import cn.cw.anzhi.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 该类为完整的下载任务，下载、发现问题、恢复下载、停止下载等等。。。
 */
public class DownloadTask implements Runnable {
	private static final String TAG = DownloadTask.class.getSimpleName();
	
	/**
	 * 下载
	 */
	private DownloadInfo downloadInfo;
	private Context context;
	private Handler handler;
	/**
	 * 正在下载
	 */
	private volatile boolean running;

	/**
	 * 下载了多少
	 */
	private long downloadedSize;
	
	/**
	 * 进度线程
	 */
	private Thread progressThread;
	
	/**
	 * 进度条线程
	 */
	private Runnable progressReporter = new Runnable() {
		@Override
		public void run() {
			// Reports progress as MSG_REFRESH_DOWNLOAD about once a second until running turns false
			// or the thread is interrupted; the lock on downloadInfo is held through each sleep.
			while (running) {
				synchronized (downloadInfo) {
					try {
						Thread.sleep(1000);
						if (handler != null) {
							// Copies the live byte count into the shared info, so the activity
							// reads progress from msg.obj rather than from this task.
							downloadInfo.setDownloadedSize(downloadedSize);
							Message msg = handler.obtainMessage(DownloadActivity.MSG_REFRESH_DOWNLOAD);
							msg.obj = downloadInfo;
							handler.sendMessage(msg);
						}
					} catch (InterruptedException e) {
						LogUtil.debug(TAG, "InterruptedException");
						break;
					}
				}
			}
		}
	};

	/**
	 * running must be true before run() starts, or the copy loop stops after its first chunk and
	 * the progress thread exits at its first check.
	 */
	public DownloadTask(DownloadInfo downloadInfo, Context context, Handler handler, boolean running) {
		this.downloadInfo = downloadInfo;
		this.context = context;
		this.handler = handler;
		this.running = running;
	}
	
	public boolean isRunning() {
		return running;
	}

	/**
	 * Setting false stops the copy loop only after the next read returns, so a stalled connection
	 * delays the stop until data arrives or the read times out.
	 */
	public void setRunning(boolean running) {
		this.running = running;
	}

	/**
	 * Lets a newly created screen take over the updates; while it is null, the record is still
	 * saved but no message is sent.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 下载线程
	 */
	@Override
	public void run() {
		download();
	}

	/**
	 * 下载方法
	 */
	synchronized public void download() {
		InputStream input = null;
		RandomAccessFile oSavedFile = null;
		try {
			String mUrl = downloadInfo.getUrl();
			// An empty name returns without changing the record, though the finally block still
			// refreshes the tab.
			String fileName = DownloadManager.buildFileName(downloadInfo);
			if (StringUtils.isEmpty(fileName)) {
				return;
			}

			if (!DownloadManager.ensureDownloadDir()) {
				LogUtil.warn(TAG, "获取下载目录出错,请检查是否存在SD卡,或是否有读写权限");
				return;
			}

			// 计算已经下载的大小
			File file = new File(Constants.DOWNLOAD_DIR + System.getProperty("file.separator") + fileName);

			// Creating an empty file when none exists makes a length of 0 mean a fresh download.
			if (!file.exists() && !file.createNewFile()) {
				return;
			}
			long localFileSize = file.length();
			downloadedSize = localFileSize;
			long totalSize = downloadInfo.getTotalSize();
			
			// 获取远程服务器的文件大小
			long netSize = DownloadManager.getRemoteFileSize(mUrl);
			LogUtil.info(TAG, "netSize=" + netSize);
			// 考虑到断点下载，增加变量downloadedSize来标记已经下了的大小
			if (netSize != totalSize) {
				// The remote size wins over the stored total; for example, a stored 0 and a remote
				// 5000 give totalSize 5000.
				totalSize = netSize;
			}
			// 当文件存在，且大小是完整的，则下载成功
			// 当文件存在，但不完整，则需要断点下载
			if (downloadedSize >= totalSize) {
				// 判断是否下载完成
				if (downloadedSize == totalSize) {
					LogUtil.info(TAG, "文件已下载完.");
					// 更新下载信息
					downloadInfo.setDownloadedSize(downloadedSize);
					downloadInfo.setState(DownloadState.finish);
					downloadInfo.setFinishTime(System.currentTimeMillis());
					DownloadRecordManager.getInstance(context).updateDownload(downloadInfo);
					notifyStatus(DownloadActivity.MSG_DOWNLOAD_COMPLETE);
					return;
				}
				// A local file larger than the remote size cannot be resumed, so it is reported as
				// stopped with MSG_STOP_DOWNLOAD.
				if (progressThread != null && progressThread.isAlive()) {
					progressThread.interrupt();
				}
				LogUtil.info(TAG, "下载出错了,文件大小出错");
				// 更新下载信息
				downloadInfo.setDownloadedSize(downloadedSize);
				downloadInfo.setState(DownloadState.stop);
				
				DownloadRecordManager.getInstance(context).updateDownload(downloadInfo);
				notifyStatus(DownloadActivity.MSG_STOP_DOWNLOAD);
				return;
			} else {
				// 已下载文件小于远程服务器文件大小，应断点下载
				downloadInfo.setDownloadedSize(downloadedSize);
				downloadInfo.setTotalSize(totalSize);
				// The start state is only kept in memory; nothing is saved to the record until an
				// outcome below.
				downloadInfo.setState(DownloadState.start);
			}

			LogUtil.debug(TAG, "本地文件大小" + downloadedSize);
			URL url = new URL(mUrl);
			HttpURLConnection http = (HttpURLConnection) url.openConnection();
			http.setDoInput(true);
			http.setConnectTimeout(10000);
			// A read that stalls past 25 seconds throws, which lands in the outer catch and marks
			// the download stopped.
			http.setReadTimeout(25000);
			http.setRequestProperty("Connection", "Keep-Alive");
			// With 1000 bytes already on disk this asks for bytes=1000- and the writes below start
			// at offset 1000, unless the server ignores the range and sends the whole file.
			http.setRequestProperty("RANGE", "bytes=" + localFileSize + "-");

			http.connect();
			input = http.getInputStream();
			// Any status other than 206 means the server sent the whole file, so writing restarts
			// at offset 0. For example, with 1000 bytes local and a 200 reply, the seek goes to 0
			// and the progress count restarts from zero.
			if (http.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				localFileSize = downloadedSize = 0;
			}

			if (input == null) {
				LogUtil.warn(TAG, "无法与服务器创建输入流,下载失败");
				return;
			}
			// 生成本地文件
			oSavedFile = new RandomAccessFile(file, "rw");

			// 从已下载的位置继续写入
			oSavedFile.seek(localFileSize);
			byte[] buffer = new byte[DownloadManager.BYTE_SIZE];
			int numread = -1;

			// Each download() call starts a new progress thread, and only after the connection and
			// the file are ready.
			progressThread = new Thread(progressReporter);
			progressThread.start();

			// 读到结尾或被停止时跳出循环并处理结果
			while (true) {
				// A read of -1 at end of stream falls through to the result handling with running
				// still true.
				numread = input.read(buffer);
				if (numread != -1) {
					oSavedFile.write(buffer, 0, numread);
					downloadedSize += numread;
					// While running, the loop only writes and counts. The stop check happens after
					// a chunk is written, so that chunk is kept and counted.
					if (running) {
						continue;
					}
					LogUtil.debug(TAG, "下载停止=" + downloadInfo.getName());
				}
				try {
					if (progressThread != null && progressThread.isAlive()) {
						progressThread.interrupt();
					}
					// Completion needs an exact match with the remote size; a shorter or longer
					// stream at end of input is saved as stopped.
					if (downloadedSize == totalSize) {
						// 更新下载信息
						downloadInfo.setDownloadedSize(downloadedSize);
						downloadInfo.setState(DownloadState.finish);
						downloadInfo.setFinishTime(System.currentTimeMillis());
						DownloadRecordManager.getInstance(context).updateDownload(downloadInfo);
						notifyStatus(DownloadActivity.MSG_DOWNLOAD_COMPLETE);

						LogUtil.info(TAG, "下载完成===");
					} else {
						LogUtil.info(TAG, "下载停止了");
						// 更新下载信息
						downloadInfo.setDownloadedSize(downloadedSize);
						downloadInfo.setState(DownloadState.stop);
						DownloadRecordManager.getInstance(context).updateDownload(downloadInfo);
						notifyStatus(DownloadActivity.MSG_STOP_DOWNLOAD);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (progressThread != null && progressThread.isAlive()) {
						progressThread.interrupt();
					}
					LogUtil.info(TAG, "下载出错了" + e.getMessage());
					// 更新下载信息
					downloadInfo.setDownloadedSize(downloadedSize);
					downloadInfo.setState(DownloadState.stop);
					DownloadRecordManager.getInstance(context).updateDownload(downloadInfo);
					notifyStatus(DownloadActivity.MSG_STOP_DOWNLOAD);
				}
				// Every path reaches this break, so the loop body runs through to a single exit
				// once the stream ends or a stop is seen.
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (progressThread != null && progressThread.isAlive()) {
				progressThread.interrupt();
			}
			LogUtil.info(TAG, "下载出错了" + e.getMessage());
			// 更新下载信息
			downloadInfo.setDownloadedSize(downloadedSize);
			downloadInfo.setState(DownloadState.stop);
			DownloadRecordManager.getInstance(context).updateDownload(downloadInfo);
			notifyStatus(DownloadActivity.MSG_STOP_DOWNLOAD);
		} finally {
			// The stream and the file are closed on every exit, including the early returns.
			try {
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (oSavedFile != null) {
					oSavedFile.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			RefreshNotifier.notifyTab(RefreshNotifier.RefreshType.tab_down_count);//下载列表，刷新
		}
	}
	
	/**
	 * MSG_DOWNLOAD_COMPLETE also marks the info finished with downloadedSize set to the total;
	 * MSG_STOP_DOWNLOAD records the current count as stopped; without a handler nothing is sent.
	 */
	private void notifyStatus(int what) {
		if (handler != null) {
			if (DownloadActivity.MSG_DOWNLOAD_COMPLETE == what) {
				downloadInfo.setDownloadedSize(downloadInfo.getTotalSize());
				downloadInfo.setState(DownloadState.finish);
				Message msg = handler.obtainMessage();
				msg.what = DownloadActivity.MSG_DOWNLOAD_COMPLETE;
				msg.obj = downloadInfo;
				handler.sendMessage(msg);
			} else if (DownloadActivity.MSG_STOP_DOWNLOAD == what) {
				downloadInfo.setDownloadedSize(downloadedSize);
				downloadInfo.setState(DownloadState.stop);
				Message msg = handler.obtainMessage();
				msg.what = DownloadActivity.MSG_STOP_DOWNLOAD;
				msg.obj = downloadInfo;
				handler.sendMessage(msg);
			} else {
				// Codes other than the two above are sent with no attached info.
				handler.sendEmptyMessage(what);
			}
		}
	}
}
