/*
 * Keeps a single manager that tracks one download task per DownloadInfo and runs those tasks on a
 * one-thread pool with a short bounded queue. addTask pauses any earlier task for the same info,
 * records the new one and submits it, and it posts a stop message through the handler if the pool
 * refuses it. pauseTask and removeTask take a task out of the map, clear its running flag and drop
 * it from the pool queue. stopAllTasks does this for every task and shuts the pool down; the next
 * addTask builds a fresh pool. Static helpers derive the apk file name and make sure the download
 * folder exists.
 */
package cn.cw.anzhi.api;

import android.content.Context;
import android.os.Handler;

import cn.cw.anzhi.activity.DownloadActivity;
import cn.cw.anzhi.model.DownloadInfo;
import cn.cw.anzhi.model.DownloadInfo.DownloadState;
import cn.cw.anzhi.net2.HttpUtil;
import cn.cw.anzhi.util.Constants;
import cn.cw.anzhi.util.LogUtil;
import cn.cw.anzhi.util.NetworkUtils;
import cn.cw.anzhi.util.StringUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadManager {
	private static final String TAG = DownloadManager.class.getSimpleName();

	private static DownloadManager instance;

	protected ThreadPoolExecutor executor;

	/**
	 * Static but created in the private constructor, so it exists only after getInstance has run;
	 * lookups rely on DownloadInfo equality.
	 */
	private static Map<DownloadInfo, DownloadTask> tasks;

	private Handler handler;

	public static final int BYTE_SIZE = 1024 * 8;

    public static final String APK_SUFFIX = ".apk";

	private DownloadManager() {
		// With one worker and a queue of five, a task submitted while six are already running or
		// waiting is refused, and addTask drops it and reports it stopped.
		executor = new ThreadPoolExecutor(1, 1, 1l, TimeUnit.SECONDS,
				new ArrayBlockingQueue<Runnable>(5));
		executor.setRejectedExecutionHandler(new ThreadPoolExecutor.AbortPolicy());
		tasks = new HashMap<DownloadInfo, DownloadTask>();
	}

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	/**
	 * Tasks get the handler when they are created, so this also pushes a replaced handler to every
	 * task already in the map.
	 */
	public synchronized void setHandler(Handler handler) {
		this.handler = handler;
		if (!tasks.isEmpty()) {
			for (Map.Entry<DownloadInfo, DownloadTask> entry : tasks.entrySet()) {
				DownloadTask curTask = entry.getValue();
				curTask.setHandler(handler);
			}
		}
	}

	public synchronized void addTask(DownloadInfo downLoad, Context context) {
		LogUtil.info(TAG, "开启新任务");
		if (executor.isShutdown()) {
			LogUtil.info(TAG, "上一次终止任务，重新开启线程池");
			executor = new ThreadPoolExecutor(1, 1, 1l, TimeUnit.SECONDS,
					new ArrayBlockingQueue<Runnable>(5));
			executor.setRejectedExecutionHandler(new ThreadPoolExecutor.AbortPolicy());
		}
		// The handler may still be null here if setHandler has not been called.
		DownloadTask newTask = new DownloadTask(downLoad, context, handler,
				true);
		// An earlier task for an equal DownloadInfo is paused first, so only this one stays.
		pauseTask(downLoad);
		tasks.put(downLoad, newTask);
		try {
			executor.execute(newTask);
		} catch (RejectedExecutionException e) {
			// The entry is removed so the map holds only accepted tasks; without a handler the
			// info's state is left unchanged.
			tasks.remove(downLoad);
			if (handler != null) {
				downLoad.setState(DownloadState.stop);
				handler.obtainMessage(DownloadActivity.MSG_STOP_DOWNLOAD, downLoad).sendToTarget();
			}
		}
	}

	/**
	 * 移除下载任务
	 * 
	 * 
	 * @param downLoad
	 */
	public synchronized void removeTask(DownloadInfo downLoad) {
		if (!tasks.isEmpty()) {
			DownloadTask taskRun = tasks.remove(downLoad);
			if (taskRun != null) {
				LogUtil.error(TAG, "任务已移除:appName" + downLoad.getName() + "任务数："
						+ tasks.size());
				taskRun.setRunning(false);

				tasks.remove(taskRun);
				// Removes this runnable task from the thread pool work queue.
				executor.remove(taskRun);
			}
		}
	}

	/**
	 * 1)中断下载任务 2)从线程池移除
	 * 
	 * @param downLoad
	 */
	public synchronized void pauseTask(DownloadInfo downLoad) {
		if (downLoad == null) {
			LogUtil.info(TAG, "pauseTask 任务为空");
		} else {
			DownloadTask taskRun = tasks.remove(downLoad);
			if (taskRun != null) {
				LogUtil.info(TAG, "pauseTask 进入");
				// An already running task is reached only through this flag, because
				// executor.remove takes a task out of the queue only if it has not started.
				taskRun.setRunning(false);
				executor.remove(taskRun);
			}
		}
	}

	/**
	 * 移除所有任务
	 * 
	 * @param downLoad
	 */
	public synchronized List<Runnable> stopAllTasks(DownloadInfo downLoad) {
		pauseTask(downLoad);// 退出指定下载任务
		// This local shadows the static field and sees the tasks left after the given one was
		// paused.
		Collection<DownloadTask> tasks = DownloadManager.tasks.values();// 退出其它下载任务
		Iterator<DownloadTask> taskIt = tasks.iterator();
		while (taskIt.hasNext()) {
			DownloadTask task = taskIt.next();
			LogUtil.info(TAG, "stopTask 遍历" + task.isRunning());
			task.setRunning(false);
		}

		// 停止线程池
		executor.shutdown();
		try {
			// Waits at most one second for the worker to finish, forcing a shutdown if
			// interrupted.
			executor.awaitTermination(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			executor.shutdownNow();
			e.printStackTrace();
		}
		if (DownloadManager.tasks != null) {
			DownloadManager.tasks.clear();
		}
		// Returns any queued tasks that never started, since shutdown alone would still let them
		// run.
		return executor.shutdownNow();
	}

	/**
	 * 1)截取下载名字截取名字 2)加版本号或网络文件大小 3)文件路径
	 * 
	 * @param downLoad
	 * @return
	 */
	public static String buildFileName(DownloadInfo downLoad) {
		// For example, ".../game.apk" with version "1.2.0" gives "game1_2_0.apk"; with no version
		// it appends the remote size, such as "game-2.apk" when the URL is malformed; an empty URL
		// returns null.
		String filePath = null;
		String url = downLoad.getUrl();
		if (StringUtils.isEmpty(url)) {
			LogUtil.warn(TAG, "下载地址为空");
		} else {
			filePath = url.substring(url.lastIndexOf("/") + 1);
			if (filePath.endsWith(APK_SUFFIX)) {
				filePath = filePath.substring(0,
						filePath.length() - APK_SUFFIX.length());
				LogUtil.info(TAG, "截取名字=" + filePath);
			}
			String version = downLoad.getVersion();
			if (!StringUtils.isEmpty(version)) {
				version = version.replace(".", "_");
				filePath += version;
				LogUtil.info(TAG, "加版本号名字=" + filePath);
			} else {
				// This makes a network request on the calling thread.
				long netSize = getRemoteFileSize(url);
				filePath += netSize;
			}
			filePath += APK_SUFFIX;
			LogUtil.info(TAG, "最终文件名=" + filePath);
		}
		
		return filePath;
	}

	/**
	 * 下载前先确保文件路径存在
	 */
	public static boolean ensureDownloadDir() {
		// Stays false when there is no SD card or the folder cannot be created.
		boolean result = false;
		
		if (NetworkUtils.hasSdcard()) {
			File apkDownloadDir = new File(Constants.DOWNLOAD_DIR);
			if (!apkDownloadDir.exists()) {
				result = apkDownloadDir.mkdirs();
			} else {
				result = true;
			}
		}
		return result;
	}
	
	
	
	public static long getRemoteFileSize(String url) {
		// The value -2 is returned only when the URL is malformed; otherwise the result comes from
		// HttpUtil.
		long size = -2;
		try {
			size = HttpUtil.getFileSize(new URL(url));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return size;
	}
}
