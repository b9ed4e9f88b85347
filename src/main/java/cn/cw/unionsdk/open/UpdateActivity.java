/*
 * Shows a full-screen update dialog driven by four states: confirm download, downloading, confirm
 * cancel and exit. onClick moves between states and calls updateUi, which redraws the buttons and
 * text for the current state from the stored init info. DownloadManager sends download progress as
 * messages to this activity's Handler. The Handler updates the progress bar and, once the file is
 * done, switches to the exit state and starts the APK install. The state, the downloading flag and
 * the percentage are saved and restored when the activity is recreated, and the Handler is
 * reattached if a download was running.
 */
package cn.cw.unionsdk.open;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.cw.unionsdk.download.DownloadManager;
import cn.cw.unionsdk.download.SessionManager;
import cn.cw.unionsdk.model.DownLoad;
import cn.cw.unionsdk.ui.UpdateLayout;
import cn.cw.unionsdk.util.ApkInstaller;
import cn.cw.unionsdk.util.DrawableUtil;
import cn.cw.unionsdk.util.GlobalConfig;
import cn.cw.unionsdk.util.Logger;

import java.io.File;

public class UpdateActivity extends Activity implements View.OnClickListener {
    private UpdateLayout contentView;
    /**
     * Starts in sureDown. onCreate resets it and then overwrites it from any saved bundle.
     */
    private UpdateState state = UpdateState.sureDown;

    /**
     * State names are saved in the bundle and read back with valueOf, so renaming a constant
     * breaks restoring pages saved under the old name.
     */
    enum UpdateState {
        sureDown, downling, cancelDown, exit;
    }

    /**
     * 是否正在下载。
     */
    private boolean isDownloading;
    /**
     * 下载百分比。
     */
    private float downloadPercent;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this line
        // must stay above the layout being set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        contentView = new UpdateLayout(this);
        setContentView(contentView);
        state = UpdateState.sureDown;
        // A saved bundle always has KEY_PAGE, because onSaveInstanceState writes it every time.
        if (savedInstanceState != null) {
            String curType = savedInstanceState.getString(KEY_PAGE);
            state = UpdateState.valueOf(curType);
            isDownloading = savedInstanceState.getBoolean(KEY_DOWN);
            downloadPercent = savedInstanceState.getFloat(KEY_DOWN_POS);
        }
        setupViews();
    }

    // 恢复页面时使用的状态键。
    private static final String KEY_PAGE = "save_page";
    private static final String KEY_DOWN = "save_down";
    private static final String KEY_DOWN_POS = "save_down_pos";

    private void setupViews() {
        updateUi();
        // A recreated activity has a new Handler, so the running download must be pointed at it
        // again, or progress updates go to the old one.
        if (isDownloading) {
            DownloadManager.getInstance().setHandler(handler);
        }
        contentView.getLeftBtn().setOnClickListener(this);
        contentView.getCenterBtn().setOnClickListener(this);
        contentView.getRightBtn().setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first Back press is swallowed so the dialog cannot be dismissed without a choice;
        // only repeated key events reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 开始下载。
     */
    private void startDownload() {
        // The handler is registered before the task starts, so the first progress message already
        // has a receiver.
        DownloadManager.getInstance().setHandler(handler);
        DownLoad downLoad = new DownLoad();
        // The download URL comes from the init info saved during SDK init, so this activity
        // requires init to have stored that info.
        downLoad.setDownUrl(SessionManager.getInstance().getInitInfo(UpdateActivity.this).getUpdateUrl());
        downLoad.setDownState(DownLoad.DownloadState.wait);
        DownloadManager.getInstance().startDownload(downLoad, UpdateActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (state) {
            case sureDown:
                if (v.equals(contentView.getLeftBtn())) {
                    // Update flag 1 means a forced update, so the left button quits; flag 2 means
                    // the update can wait. With any other flag the left button does nothing.
                    if (SessionManager.getInstance().getInitInfo(UpdateActivity.this).getUpdateFlag() == 1) {
                        exit();
                    } else if (SessionManager.getInstance().getInitInfo(UpdateActivity.this).getUpdateFlag() == 2) {
                        if (UnionSdk.getInitListener() != null) {
                            // UnionWdjSdk.init treats 502 as the signal to continue to payment
                            // setup, so choosing a later update still completes init.
                            UnionSdk.getInitListener().callback(UnionCode.RETRY_CODE_502, null);
                        } else {
                            Log.w("update", "初始化回调监听为空.");
                        }
                        UpdateActivity.this.finish();
                    }

                } else if (v.equals(contentView.getRightBtn())) {
                    // The state changes before updateUi so the progress view shows at once, and
                    // only then does the download start.
                    state = UpdateState.downling;
                    updateUi();
                    // 开始下载。
                    startDownload();
                }
                break;
            // Only the center Cancel button is visible in this state, so any click opens the
            // cancel confirmation. The download itself keeps running.
            case downling:
                state = UpdateState.cancelDown;
                updateUi();
                break;
            case cancelDown:
                if (v.equals(contentView.getLeftBtn())) {
                    // 取消下载。
                    DownloadManager.getInstance().stopTask(null);
                    exit();

                } else if (v.equals(contentView.getRightBtn())) {
                    // Returns to the progress view without restarting anything, because the
                    // download was never stopped.
                    state = UpdateState.downling;
                    updateUi();
                }
                break;
            case exit:
                // In this state only the center confirm button is visible, and it always quits.
                exit();
                break;
            default:
                break;
        }
    }

    /**
     * 退出游戏。
     */
    private void exit() {
        // ECLAIR_MR1 is API level 7. On newer systems the app goes to the home screen, then the
        // process ends.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            System.exit(0);
        } else {
            // 如果是2.2系统之前, 只能杀进程退出。
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            am.restartPackage(getPackageName());
        }
    }

    private void updateUi() {
        switch (state) {
            case sureDown:
                // Only the left button differs between a forced update (flag 1, quit) and an
                // optional one (flag 2, later). The right button always starts the update.
                if (SessionManager.getInstance().getInitInfo(UpdateActivity.this).getUpdateFlag() == 1) {// 强制更新。
                    contentView.getLeftBtn().setText("退出游戏");
                    contentView.getLeftBtn().setBackgroundDrawable(
                            DrawableUtil.createSelector(this, DrawableUtil.loadAssetDrawable(this, "unionsdk/cw_red_nor.9.png"), DrawableUtil.loadAssetDrawable(this, "unionsdk/cw_red_sel.9.png")));
                } else if (SessionManager.getInstance().getInitInfo(UpdateActivity.this).getUpdateFlag() == 2) {// 不强制更新。
                    contentView.getLeftBtn().setText("稍后更新");
                    contentView.getLeftBtn().setBackgroundDrawable(
                            DrawableUtil.createSelector(this, DrawableUtil.loadAssetDrawable(this, "unionsdk/cw_yellow_nor.9.png"), DrawableUtil.loadAssetDrawable(this, "unionsdk/cw_yellow_sel.9.png")));
                }
                contentView.getRightBtn().setText("立即更新");

                contentView.getRightBtn().setBackgroundDrawable(
                        DrawableUtil.createSelector(this, DrawableUtil.loadAssetDrawable(this, "unionsdk/cw_green_nor.9.png"), DrawableUtil.loadAssetDrawable(this, "unionsdk/cw_green_sel.9.png")));
                contentView.getLeftBtn().setVisibility(View.VISIBLE);
                contentView.getRightBtn().setVisibility(View.VISIBLE);
                contentView.getCenterBtn().setVisibility(View.GONE);

                contentView.getProgressLayout().setVisibility(View.GONE);

                contentView.getUpdateContentTv().setVisibility(View.VISIBLE);
                // The update description also comes from the stored init info.
                contentView.getUpdateContentTv().setText(SessionManager.getInstance().getInitInfo(this).getTipinfo());
                break;

            case downling:
                contentView.getUpdateContentTv().setVisibility(View.GONE);
                contentView.getProgressLayout().setVisibility(View.VISIBLE);

                contentView.getLeftBtn().setVisibility(View.GONE);
                contentView.getRightBtn().setVisibility(View.GONE);

                contentView.getCenterBtn().setVisibility(View.VISIBLE);
                // The center button is the only control while downloading; clicking it leads to
                // the cancel confirmation and does not stop the download.
                contentView.getCenterBtn().setText("取消");
                contentView.getCenterBtn().setBackgroundDrawable(
                        DrawableUtil.createSelector(this, DrawableUtil.loadAssetDrawable(this, "unionsdk/cw_grey_btn.9.png"), DrawableUtil.loadAssetDrawable(this, "unionsdk/cw_grey_sel.9.png")));
                break;
            case cancelDown:
                // The left button cancels and quits, the right one answers "no" and returns to the
                // progress view.
                contentView.getLeftBtn().setText("退出游戏");
                contentView.getLeftBtn().setBackgroundDrawable(
                        DrawableUtil.createSelector(this, DrawableUtil.loadAssetDrawable(this, "unionsdk/cw_red_nor.9.png"), DrawableUtil.loadAssetDrawable(this, "unionsdk/cw_red_sel.9.png")));
                contentView.getRightBtn().setBackgroundDrawable(
                        DrawableUtil.createSelector(this, DrawableUtil.loadAssetDrawable(this, "unionsdk/cw_grey_btn.9.png"), DrawableUtil.loadAssetDrawable(this, "unionsdk/cw_grey_sel.9.png")));

                contentView.getLeftBtn().setVisibility(View.VISIBLE);
                contentView.getCenterBtn().setVisibility(View.GONE);
                contentView.getRightBtn().setVisibility(View.VISIBLE);
                contentView.getUpdateContentTv().setVisibility(View.VISIBLE);
                contentView.getUpdateContentTv().setText("取消下载并退出游戏？");
                contentView.getRightBtn().setText("否");
                contentView.getProgressLayout().setVisibility(View.GONE);

                break;
            case exit:
                // Shown after the download finishes, so the user who returns from the installer
                // can only confirm and quit.
                contentView.getProgressLayout().setVisibility(View.GONE);

                contentView.getLeftBtn().setVisibility(View.GONE);
                contentView.getRightBtn().setVisibility(View.GONE);

                contentView.getCenterBtn().setVisibility(View.VISIBLE);
                contentView.getUpdateContentTv().setVisibility(View.VISIBLE);
                contentView.getCenterBtn().setText("确认");
                contentView.getUpdateContentTv().setText("点击确认后将会退出游戏。");
                break;

            default:
                break;
        }
    }

    // 记录页面状态,以便于恢复。
    protected void onSaveInstanceState(Bundle outState) {
        // Only the state name, flag and percentage are saved; the download itself lives in
        // DownloadManager and keeps running across recreation.
        outState.putString(KEY_PAGE, state.name());
        outState.putBoolean(KEY_DOWN, isDownloading);
        outState.putFloat(KEY_DOWN_POS, downloadPercent);
        super.onSaveInstanceState(outState);
    }

    /**
     * Created when the activity is constructed on the main thread, so the download callbacks
     * delivered through it can touch the views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DownloadManager.WHAT_REFRESH_DOWNLOADING:
                    // 更新进度信息。
                    isDownloading = true;
                    DownLoad backDownLoad = (DownLoad) msg.obj;
                    // The raw byte count is shown first and is rescaled below once the total size
                    // is known.
                    contentView.getDownloadBar().setProgress((int) backDownLoad.getCurDown());

                    // Example: 1234 of 5000 bytes gives progress 0.2468 and Math.round(246.8) =
                    // 247, so the tip shows 24.7%. The percentage always keeps one decimal.
                    if (backDownLoad.getTotalSize() > 0) {
                        contentView.getDownloadBar().setMax((int) backDownLoad.getTotalSize());
                        float progress = (float) backDownLoad.getCurDown()
                                / backDownLoad.getTotalSize();
                        contentView.getDownloadBar().setProgress(
                                (int) (contentView.getDownloadBar().getMax() * progress));
                        downloadPercent = Math.round(progress * 1000f) / 10f;
                        contentView.getTipTv().setText(
                                String.format("下载中...%1$s", downloadPercent + "%"));
                    } else {
                        // An unknown or zero total size would divide by zero, so 0.0% is shown
                        // instead.
                        contentView.getDownloadBar().setProgress(0);
                        contentView.getTipTv().setText(String.format("下载中...%1$s", "0.0%"));
                    }
                    break;
                case DownloadManager.WHAT_FINISH_DOWNLOAD:
                    // 下载完成。更新ui.安装apk。
                    isDownloading = true;
                    DownLoad finishDownLoad = (DownLoad) msg.obj;
                    // The bar is forced to full regardless of the sizes reported earlier.
                    contentView.getDownloadBar().setMax(100);
                    contentView.getDownloadBar().setProgress(100);
                    contentView.getTipTv().setText(String.format("下载中...%1$s", "100.0%"));
                    // The state switches to exit before the installer opens, so the dialog offers
                    // only quitting afterwards.
                    state = UpdateState.exit;
                    updateUi();
                    String fileName = finishDownLoad.getName();
                    // The file is looked up under GlobalConfig.apk_download_path by the name
                    // DownloadManager reported; if it is gone, nothing is installed and the tip
                    // stays at 100%.
                    File downloadFile = new File(GlobalConfig.apk_download_path
                            + System.getProperty("file.separator") + fileName);
                    // 判断路径文件是否存在。
                    if (downloadFile.exists()) {
                        // 安装程序。
                        ApkInstaller.installApk(UpdateActivity.this, downloadFile.getPath());
                    } else {
                        Logger.i("install", "安装文件已不存在.");
                    }
                    break;
                case DownloadManager.WHAT_STOP_DOWNLOAD:
                    // Only the tip text changes; the state stays downling, so the center button
                    // still leads to the cancel confirmation.
                    contentView.getTipTv().setText("下载中断了，请检查网络后，重新进入游戏。");
                    break;
            }
        }

        ;
    };

}
