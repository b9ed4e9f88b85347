/*
 * Downloads one APK into the configured directory on a pool thread, resuming from the length of
 * any file already there, and reports to a Handler. downFile asks DownloadManager for the final
 * name and total size and compares the local length with the total. It then requests the rest with
 * a Range header and streams it into a RandomAccessFile. While bytes flow, a second thread posts
 * the current count every second; both the download loop and that thread stop when running is
 * cleared from outside. The outcome goes to the Handler as a finish or stop message carrying the
 * DownLoad.
 */
package cn.cw.unionsdk.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.cw.unionsdk.model.DownLoad;
import cn.cw.unionsdk.model.DownLoad.DownloadState;
import cn.cw.unionsdk.util.GlobalConfig;
import cn.cw.unionsdk.util.Logger;
import cn.cw.unionsdk.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask implements Runnable {
    private static final String TAG = DownloadTask.class.getSimpleName();

    Context context;
    private DownLoad downLoad;
    //是否下载
    private volatile boolean running;
    /**
     * Bytes on disk so far. It is set from the file length, reset to 0 on a full-file reply, and
     * raised after each write; the progress thread copies it into the DownLoad.
     */
    private long downloadedSize;
    private Handler handler;
    //定时刷新下载进度的线程
    private  Thread downloadThread;


    /**
     * startDownload passes running as true; a task built with false would stop after writing its
     * first buffer.
     */
    public DownloadTask(DownLoad downLoad, Context context, Handler handler, boolean running) {
        this.downLoad = downLoad;
        this.context = context;
        this.handler=handler;
        this.running=running;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        downFile();
    }

    /**
     * Synchronized on the task, so a second call on the same task object waits for the first to
     * finish.
     */
    public synchronized void  downFile() {
        RandomAccessFile output = null;
        boolean outFlag=false;
        InputStream input=null;
        boolean inputFlag=false;
        try {
            //      1.准备要下载的任务，获取网络大小和最终名字
            downLoad=DownloadManager.prepareTask(downLoad);
            if(StringUtil.isEmpty(downLoad.getName())){
                notifyHandler(DownloadManager.WHAT_STOP_DOWNLOAD);
                return;
            }else if(!DownloadManager.checkDownloadPath()){
                Logger.w(TAG, "获取下载目录出错,请检查是否存在SD卡,或是否有读写权限");
                notifyHandler(DownloadManager.WHAT_STOP_DOWNLOAD);
                return;
            }else{
                //            2.检查下载文件是否存在
                File downloadFile=new File(GlobalConfig.apk_download_path+System.getProperty("file.separator")+downLoad.getName());
                if( !downloadFile.exists()){
                    // If the file cannot be created, the task ends without any handler message.
                    if (! downloadFile.createNewFile() ) {
                        return;
                    }
                }

                // The local length is the resume point: with 400 bytes on disk, the request below
                // asks for data from byte 400 onward.
                downloadedSize = downloadFile.length();
                long totalSize = this.downLoad.getTotalSize();
                //获取资源大小
                if (totalSize < 0) {
                    notifyHandler(DownloadManager.WHAT_STOP_DOWNLOAD);
                }else{
                    // Equal sizes mean an earlier run already finished. A local file larger than
                    // the size in its own name is reported as a stop, and the file is left as it
                    // is.
                    if (downloadedSize >= totalSize) {
                        if(downloadedSize==totalSize){
                            Logger.i(TAG, "文件已下载完.");
                            downLoad.setCurDown(downloadedSize);
                            downLoad.setDownState(DownloadState.finish);
                            notifyHandler(DownloadManager.WHAT_FINISH_DOWNLOAD);
                        }else{
                            // Stops a progress thread left over from an earlier run of this task
                            // object.
                            if (downloadThread != null&& downloadThread.isAlive()) {
                                downloadThread.interrupt();
                            }
                            Logger.i(TAG, "下载出错了,文件大小出错");
                            downLoad.setCurDown(downloadedSize);
                            downLoad.setDownState(DownloadState.stop);
                            notifyHandler(DownloadManager.WHAT_STOP_DOWNLOAD);
                        }
                    }else{
                        downLoad.setCurDown(downloadedSize);
                        downLoad.setTotalSize(totalSize);
                        downLoad.setDownState(DownloadState.start);
                        Logger.i(TAG, "本地文件大小"+downloadedSize);
                        URL url = new URL(downLoad.getDownUrl());
                        HttpURLConnection  conn = (HttpURLConnection) url.openConnection();
                        conn.setDoInput(true);
                        conn.setConnectTimeout(GlobalConfig.connect_timeout);
                        conn.setReadTimeout(GlobalConfig.read_timeout);
                        conn.setRequestProperty("Connection", "Keep-Alive");
                        // Asks for bytes from the local length onward, where the write below
                        // starts. A server that ignores the range answers 200 with the whole
                        // file, which is then written from the start.
                        conn.setRequestProperty("RANGE", "bytes=" +downloadedSize + "-");
                        conn.connect();
                        // Example of the partial path: total 1000 with 400 on disk, and a 206
                        // reply. The write seeks to 400 and writes 600 bytes, the count ends at
                        // 1000, and the task finishes.
                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            downloadedSize = 0;
                        }
                        input = conn.getInputStream();
                        if(input==null){
                            Logger.w(TAG, "无法与服务器创建输入流,下载失败");
                            notifyHandler(DownloadManager.WHAT_STOP_DOWNLOAD);
                        }else{
                            inputFlag=true;
                            output = new RandomAccessFile(downloadFile, "rw");
                            outFlag=true;
                            // 从已下载的位置继续写入
                            output.seek(downloadedSize);
                            byte[] buf = new byte[DownloadManager.BYTE_SIZE];
                            int numread ;

                            // Started only here, so progress messages begin once the stream is
                            // open.
                            downloadThread=new Thread(progressTask);
                            downloadThread.start();
                            // running is checked after each write, so a pause still writes the
                            // buffer just read; the partial file stays for the next resume.
                            while ((numread = input.read(buf)) != -1) {
                                output.write(buf, 0, numread);
                                downloadedSize += numread;
                                if (!running) {
                                    Logger.d(TAG, "下载停止="+downLoad.getName());
                                    break;
                                }
                            }
                            try {
                                // The progress thread loops while running is true, and a completed
                                // download leaves the flag set, so the thread is stopped here by
                                // interrupt.
                                if (downloadThread != null && downloadThread.isAlive()) {
                                    downloadThread.interrupt();
                                }
                                if(downloadedSize==totalSize){
                                    downLoad.setCurDown(downloadedSize);
                                    downLoad.setDownState(DownloadState.finish);
                                    notifyHandler(DownloadManager.WHAT_FINISH_DOWNLOAD);
                                    Logger.i(TAG, "下载完成===");
                                }else{
                                    // Short of the size (paused or cut off) or past it: a stop.
                                    Logger.i(TAG, "下载停止了");
                                    downLoad.setCurDown(downloadedSize);
                                    downLoad.setDownState(DownloadState.stop);
                                    notifyHandler(DownloadManager.WHAT_STOP_DOWNLOAD);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                if (downloadThread != null && downloadThread.isAlive()) {
                                    downloadThread.interrupt();
                                }
                                Logger.i(TAG, "下载出错了"+ex.getMessage());
                                downLoad.setCurDown(downloadedSize);
                                downLoad.setDownState(DownloadState.stop);
                                notifyHandler(DownloadManager.WHAT_STOP_DOWNLOAD);
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (downloadThread != null && downloadThread.isAlive()) {
                downloadThread.interrupt();
            }
            Logger.i(TAG, "下载出错了"+e.getMessage());
            downLoad.setCurDown(downloadedSize);
            downLoad.setDownState(DownloadState.stop);
            notifyHandler(DownloadManager.WHAT_STOP_DOWNLOAD);
        }
        finally {
            // The flags mark only the streams that were actually opened, so close is called only
            // on those.
            if(inputFlag){
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(outFlag){
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does nothing without a handler, because the braceless if governs the whole chain below.
     * Finish and stop set curDown and the state again and send the DownLoad as obj; any other code
     * goes out as an empty message.
     */
    private void notifyHandler(int downState){
        if(handler!=null)
            if(DownloadManager.WHAT_FINISH_DOWNLOAD==downState){
                // A finish always reports the full total, whatever count the loop reached.
                downLoad.setCurDown(downLoad.getTotalSize());
                downLoad.setDownState(DownloadState.finish);
                Message msg=handler.obtainMessage();
                msg.what=DownloadManager.WHAT_FINISH_DOWNLOAD;
                msg.obj=downLoad;
                handler.sendMessage(msg);
            }else if(DownloadManager.WHAT_STOP_DOWNLOAD == downState){
                downLoad.setCurDown(downloadedSize);
                downLoad.setDownState(DownloadState.stop);
                Message msg=handler.obtainMessage();
                msg.what=DownloadManager.WHAT_STOP_DOWNLOAD;
                msg.obj=downLoad;
                handler.sendMessage(msg);
            }else{
                handler.sendEmptyMessage(downState);
            }

    }

    /**
     * About once a second, copies the byte count into the DownLoad and posts
     * WHAT_REFRESH_DOWNLOADING with it. running is read only before each sleep, so a cleared flag
     * ends the thread up to a second later; an interrupt during the sleep ends it at once.
     */
    private Runnable progressTask=new Runnable() {
        @Override
        public void run() {
            while ( running ) {
                // The sleep runs while this thread holds the DownLoad's monitor, so other code
                // that synchronizes on the same DownLoad can wait up to a second.
                synchronized (downLoad) {
                    try {
                        Thread.sleep(1000);
                        if(handler!=null){
                            downLoad.setCurDown(downloadedSize);
                            Message msg=handler.obtainMessage(DownloadManager.WHAT_REFRESH_DOWNLOADING);
                            msg.obj=downLoad;
                            handler.sendMessage(msg);
                        }
                    } catch (InterruptedException e) {
                        Logger.d(TAG, "InterruptedException");
                        return ;
                    }
                }
            }
        }
    };
}
