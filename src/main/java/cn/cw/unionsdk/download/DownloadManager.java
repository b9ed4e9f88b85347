/*
 * Queues APK downloads on a single worker thread and keeps one DownloadTask per DownLoad in a
 * static map, so callers can pause, remove or stop a download by passing the same DownLoad object.
 * startDownload builds a task with the current Handler and submits it to the pool. Each task calls
 * back into prepareTask, checkDownloadPath and getUrlSize to name its file and check the
 * directory, then reports progress, finish and stop through the Handler with the WHAT_ codes.
 * Every instance method is synchronized on the singleton, which guards the map and the pool;
 * stopTask shuts the pool down, and the next startDownload rebuilds it.
 */
package cn.cw.unionsdk.download;

import android.content.Context;
import android.os.Handler;

import cn.cw.unionsdk.model.DownLoad;
import cn.cw.unionsdk.net.HttpClient;
import cn.cw.unionsdk.util.ApkInstaller;
import cn.cw.unionsdk.util.GlobalConfig;
import cn.cw.unionsdk.util.Logger;
import cn.cw.unionsdk.util.StringUtil;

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

/**
 * 管理下载任务的类
 * 共享资源为：
 * --1.新添加下载任务最后生成的新名字
 * --2.下载该名字的apk任务
 *
 */
public class DownloadManager {

    private final static String TAG = DownloadManager.class.getSimpleName();
    /**下载文件后缀*/
    public final static String apk_postfix = ".apk";
    /**每次读取文件大小*/
    public final static int BYTE_SIZE = 8192;
    /**刷新当前下载 */
    public final static int WHAT_REFRESH_DOWNLOADING = 49;
    /**下载完成 */
    public final static int WHAT_FINISH_DOWNLOAD =50;
    /**停止或者暂停下载 */
    public final static int WHAT_STOP_DOWNLOAD = 54;
    /**等待开始下载*/
    public final static int WHAT_WAIT_DOWNLOAD = 55;
    /**下载任务*/
    private static Map<DownLoad,DownloadTask>taskMap;

    /**
     * Target for every task's messages. While it is null, tasks send nothing and startDownload
     * skips its refusal message.
     */
    private Handler handler;
    private static DownloadManager instance;
    /**下载任务管理类，线程池*/
    protected ThreadPoolExecutor threadPools;

    /**获取下载管理类*/
    public static synchronized DownloadManager getInstance() {
        // Created lazily on first use; the synchronized method keeps concurrent first calls from
        // building two instances.
        if (instance == null){
            instance = new DownloadManager();
        }
        return instance;
    }

    private DownloadManager() {
        // One worker and a queue of five: downloads run one at a time. If the worker is busy and
        // five are waiting, the next task is refused, and startDownload drops it and says so.
        threadPools = new ThreadPoolExecutor(1, 1,1, TimeUnit.SECONDS, new ArrayBlockingQueue(5));
        threadPools.setRejectedExecutionHandler(new ThreadPoolExecutor.AbortPolicy());
        taskMap = new HashMap<DownLoad,DownloadTask>();
    }

    /**
     * Replaces the handler for tasks created later and pushes it into every task still in the map,
     * so queued and running tasks send their next messages to the new handler.
     */
    public synchronized void  setHandler(Handler handler){
        this.handler = handler;
        if(!taskMap.isEmpty()){
            Iterator it = taskMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                DownloadTask curTask = (DownloadTask) entry.getValue();
                curTask.setHandler(handler);
            }
        }
    }

    /**
     * 开始新任务
     * @param downLoad
     * @param context
     */
    public synchronized void startDownload(DownLoad downLoad, Context context) {
        Logger.i(TAG, "开启新任务");
        // After stopTask shuts the pool down, execute would be refused, so a new pool is built
        // with the constructor's settings.
        if(threadPools.isShutdown()){
            Logger.i(TAG, "上一次终止任务，重新开启线程池");
            threadPools = new ThreadPoolExecutor(1, 1,1, TimeUnit.SECONDS, new ArrayBlockingQueue(5));
            threadPools.setRejectedExecutionHandler(new ThreadPoolExecutor.AbortPolicy());
        }
        // Each task starts with running true; pauseTask, removeTask and stopTask clear the flag to
        // end its read loop.
        DownloadTask task = new DownloadTask(downLoad, context, handler, true);
        // The DownLoad is the key. An earlier task for an equal key is paused first, so only this
        // one stays.
        pauseTask(downLoad);
        taskMap.put(downLoad, task);
        try {
            threadPools.execute(task);
        } catch (RejectedExecutionException e) {
            // The task was refused, so its map entry is taken back out and the DownLoad is
            // returned to the handler as the object of a WHAT_STOP_DOWNLOAD message.
            taskMap.remove(downLoad);
            if (handler != null) {
                handler.obtainMessage(WHAT_STOP_DOWNLOAD, downLoad).sendToTarget();
            }
        }
    }

    /**
     * 移除任务
     * @param downLoad
     */
    public synchronized void removeTask(DownLoad downLoad) {
        if (!taskMap.isEmpty()) {
            DownloadTask  taskRun = taskMap.remove(downLoad);
            if (taskRun != null) {
                Logger.e(TAG, "任务已移除:appName" + downLoad.getName()+"任务数："+taskMap.size());
                // Clearing running lets a task that is already downloading end after its current
                // read, and threadPools.remove drops the task from the queue if it has not started
                // yet.
                taskRun.setRunning(false);
                taskMap.remove(taskRun);
                threadPools.remove(taskRun);
            }
        }
    }

    /**
     * 停止下载
     * @param downLoad
     */
    public synchronized void pauseTask(DownLoad downLoad) {
        if(downLoad==null){
            Logger.i(TAG, "pauseTask 任务为空");
        }else{
            // The map entry goes first, so later calls no longer see this task. A running task
            // stops at its next loop check and leaves its partial file in place for a later
            // resume, while a queued one is taken out of the pool's queue.
            DownloadTask  taskRun = taskMap.remove(downLoad);
            if (taskRun != null) {
                Logger.i(TAG, "pauseTask 进入");
                taskRun.setRunning(false);
                threadPools.remove(taskRun);
            }
        }
    }

    /**
     * 终止当前线程池的全部任务
     */
    public synchronized List<Runnable> stopTask(DownLoad curDownTask) {
        // Pauses the given task first, then clears the flag on every remaining task so that any
        // running download breaks out of its loop.
        pauseTask(curDownTask);
        Collection<DownloadTask> tasks = taskMap.values();
        Iterator<DownloadTask> taskIt = tasks.iterator();
        while (taskIt.hasNext()) {
            DownloadTask  task = taskIt.next();
            Logger.i(TAG, "stopTask 遍历"+task.isRunning());
            task.setRunning(false);
        }
        // shutdown refuses new work, and the wait gives the running task up to one second to end;
        // an interrupt during the wait forces shutdownNow at once.
        threadPools.shutdown();
        try {
            threadPools.awaitTermination(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            threadPools.shutdownNow();
            e.printStackTrace();
        }
        if(taskMap!=null){
            taskMap.clear();
        }

        // shutdownNow drains the tasks still in the queue and returns them unrun. The pool stays
        // shut until startDownload replaces it.
        return threadPools.shutdownNow();//停止就把缓冲区的任务移除
    }

    /**
     * 准备要下载的任务，获取网络大小和最终名字
     */
    public static DownLoad prepareTask(DownLoad downLoad) {
        // Mutates and returns the same DownLoad. The name is the last URL path segment with a
        // trailing .apk dropped, the reported size appended, and .apk put back: for .../game.apk
        // with size 1048576 the name is game1048576.apk, so a server file of another size gets a
        // separate local file.
        String url = downLoad.getDownUrl();
        // With no URL the DownLoad comes back unchanged, and downFile stops if it has no name.
        if(StringUtil.isEmpty(url)){
            Logger.w(TAG, "下载地址为空");
        }else {
            String rname = url.substring(url.lastIndexOf("/") + 1);
            if (rname.endsWith(apk_postfix)) {
                rname = rname.substring(0, rname.length() - apk_postfix.length());
                Logger.i(TAG, "截取名字="+rname);
            }
            // A negative size still goes into the name, for example game-2.apk; downFile then
            // stops on the negative total size.
            long netSize = getUrlSize(url);
            rname = rname + netSize;
            rname = rname + apk_postfix;
            Logger.i(TAG, "最终文件名="+rname);
            downLoad.setTotalSize(netSize);
            downLoad.setName(rname);
        }
        return downLoad;
    }

    /**
     * 检查下载目录
     * @return 正确下载
     */
    public static boolean checkDownloadPath() {
        // Returns true only when external storage is present and the download directory either
        // exists or is created by mkdirs.
        boolean res=true;
        if (ApkInstaller.existSD()) {
            // 获取存储卡的目录
            File  apkDownloadDir = new File(GlobalConfig.apk_download_path);
            if (!apkDownloadDir.exists()) {
                res=apkDownloadDir.mkdirs();
            }
        }else{
            res=false;
        }
        return res;
    }

    public static long getUrlSize(String url) {
        // -2 comes back only when the URL string cannot be parsed; otherwise the result is
        // whatever HttpClient reports.
        long urlSize = -2L;
        try {
            urlSize = HttpClient.getFileSizeAtURL(new URL(url));
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
        return urlSize;
    }

}
