/*
 * Full-screen update prompt driven by four states: confirm, downloading, cancel confirmation and
 * exit. onClick reads each button click according to the current state, then calls refreshButtons
 * to redraw labels, backgrounds and visibility. startDownload queues one task with DownloadManager
 * and hands over the handler. The handler's messages move the progress bar; on completion they
 * switch to the exit state and start the installer. State, the downloading flag and the percentage
 * survive recreation through onSaveInstanceState, and a restored downloading flag reattaches the
 * handler. The back key is swallowed, so the prompt can be left only through its buttons.
 */
package cn.cw.anzhi.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.cw.anzhi.api.DownloadManager;
import cn.cw.anzhi.api.SessionStore;
import cn.cw.anzhi.base.BaseActivity;
import cn.cw.anzhi.model.DownloadInfo;
import cn.cw.anzhi.open.AnzhiPlatform;
import cn.cw.anzhi.open.CwErrorCode;
import cn.cw.unionsdk.ui.UpdateLayout;
import cn.cw.anzhi.util.Constants;
import cn.cw.anzhi.util.LogUtil;
import cn.cw.anzhi.util.NetworkUtils;
import cn.cw.anzhi.util.ResourceIds;

import java.io.File;

/**
 * 更新功能
 *
 */
public class UpdateActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Constants are saved with name() and restored with valueOf, so renaming one breaks restoring
	 * saved state.
	 */
	enum DownloadState{
		sureDown,		//确认下载
		downling,		//下载中...
		cancelDown,		//取消下载
		exit			//退出游戏
	}
	
	private final static String savePageKey = "save_page";
	private final static String saveDownKey = "save_down";
	private final static String saveDownPosKey = "save_down_pos";
	
	/**
	 * Set when a download starts or a handler message arrives. On restore it decides whether the
	 * handler is reattached to DownloadManager.
	 */
	private boolean downloading;
	private UpdateLayout updateView;
	private DownloadState downloadState = DownloadState.sureDown;
	/**
	 * Last percentage shown, with one decimal place. It is only saved and restored here.
	 */
	private float downloadPercent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		updateView = new UpdateLayout(this);
		setContentView(updateView);
		downloadState = DownloadState.sureDown;
		// A restored state replaces the default. valueOf needs the exact name written in
		// onSaveInstanceState.
		if(savedInstanceState != null){
			String curType = savedInstanceState.getString(savePageKey);
			downloadState = DownloadState.valueOf(curType);
			downloading = savedInstanceState.getBoolean(saveDownKey);
			downloadPercent = savedInstanceState.getFloat(saveDownPosKey);
		}
		setupListeners();
	}

	private void setupListeners(){
		// Buttons are drawn for the current, possibly restored, state before listeners are
		// attached. The handler field already exists because field initialisers run before
		// onCreate.
		refreshButtons();
		if(downloading){
			DownloadManager.getInstance().setHandler(handler);
		}
		updateView.getLeftBtn().setOnClickListener(this);
		updateView.getCenterBtn().setOnClickListener(this);
		updateView.getRightBtn().setOnClickListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press is consumed, so the update prompt cannot be dismissed with back.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			//拦截退出键
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
	 * thread, so its view updates happen on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DownloadInfo download;
			if (msg.what == DownloadActivity.MSG_REFRESH_DOWNLOAD) {
				// 下载进度
				downloading = true;
				download = (DownloadInfo) msg.obj;
				// Progress is first set in raw bytes. When the total is known it is rescaled
				// against the new max. The int casts assume the sizes fit in an int.
				updateView.getDownloadBar().setProgress((int) download.getDownloadedSize());
				if (download.getTotalSize() > 0) {
					updateView.getDownloadBar().setMax((int) download.getTotalSize());
					float curPercent = ((float) download.getDownloadedSize() / (float) download.getTotalSize());
					updateView.getDownloadBar().setProgress((int) ((float) updateView.getDownloadBar().getMax() * curPercent));
					// Rounds to one decimal place. 512 of 2048 bytes gives 0.25, then 250, then
					// 25.0; 1 of 3 gives 333 and then 33.3.
					downloadPercent = Math.round(curPercent * 1000) / 10f;
					updateView.getTipTv().setText(getResources().getString(ResourceIds.StringRes.downloadProgress, String.valueOf(downloadPercent) +"%"));
				} else {
					updateView.getDownloadBar().setProgress(0);
					updateView.getTipTv().setText(getResources().getString(ResourceIds.StringRes.downloadProgress, "0.0%"));
				}
			}else if(msg.what == DownloadActivity.MSG_DOWNLOAD_COMPLETE) {
				// 下载完成
				downloading = true;
				download = (DownloadInfo) msg.obj;
				updateView.getDownloadBar().setMax(100);
				updateView.getDownloadBar().setProgress(100);
				updateView.getTipTv().setText(getResources().getString(ResourceIds.StringRes.downloadProgress, "100.0%"));
				// The state switches to exit before the installer starts. Coming back to this
				// screen then shows only the confirm button, which quits.
				downloadState = DownloadState.exit;
				refreshButtons();
				String fileName = DownloadManager.buildFileName(download);
				// The path has to match the file the download wrote, so it is built with
				// buildFileName on the same DownloadInfo.
				File apkFile = new File(Constants.DOWNLOAD_DIR+System.getProperty("file.separator")+fileName);
				
				if (apkFile.exists()) {
					NetworkUtils.installApk(UpdateActivity.this, apkFile.getPath());
				}else{
					LogUtil.info("install", "安装文件已不存在.");
				}
				
			}else if(msg.what == DownloadActivity.MSG_STOP_DOWNLOAD){
				// 下载出错
				updateView.getTipTv().setText("下载中断了，请检查网络后，重新进入游戏。");
			}
		}
	};
	
	/**
	 * Id 1 and the update URL from init info define the single update task. The handler is set
	 * before addTask so the first progress message has a receiver.
	 */
	private void startDownload() {
		downloading = true;
		DownloadManager.getInstance().setHandler(handler);
		DownloadInfo downLoad = new DownloadInfo();
		downLoad.setId(1L);
		downLoad.setUrl(SessionStore.getInitInfo(UpdateActivity.this).getUpdateUrl());
		downLoad.setStatus(DownloadInfo.DownloadState.wait);
		DownloadManager.getInstance().addTask(downLoad, UpdateActivity.this);
	}
	
	@Override
	public void onClick(View v) {
		
		// The same click means different things in each state. While downloading, any click (in
		// practice the visible centre button) only asks for confirmation and leaves the task
		// running.
		switch (downloadState) {
		case sureDown:
			if(v.equals(updateView.getLeftBtn())){
				// updateType 1 quits the app. Type 2 reports success to the init listener and
				// closes the prompt. Any other value makes the left button do nothing.
				if(SessionStore.getInitInfo(this).getUpdateType() == 1){
					//强制更新
					exit();
				}else if(SessionStore.getInitInfo(this).getUpdateType() == 2){
					//非强制更新
					//返回
					AnzhiPlatform.getInstance().getInitListener().callback(CwErrorCode.CW_SUCCESS);
					finish();
				}
			}else if(v.equals(updateView.getRightBtn())){
				downloadState = DownloadState.downling;
				refreshButtons();
				startDownload();
			}
			break;
			
		case downling:
			downloadState = DownloadState.cancelDown;
			refreshButtons();
			break;
			
		case cancelDown:
			if(v.equals(updateView.getLeftBtn())){
				//退出游戏
				DownloadManager.getInstance().stopAllTasks(null);
				exit();
			}else if(v.equals(updateView.getRightBtn())){
				//否
				downloadState = DownloadState.downling;
				// Going back to the downloading state shows the progress layout again, and the
				// next handler message updates it.
				refreshButtons();
			}
			break;
			
		case exit:
			exit();
			break;
		}
	}
	
	
	@SuppressWarnings("deprecation")
	private void exit() {
		// Above API 7 the home screen is brought up and the process is ended with System.exit(0).
		// Older versions stop the package with restartPackage.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {

			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			System.exit(0);
		}else {
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());
			
		}
	
	}
	
	//刷新按钮的布局与文字
	private void refreshButtons(){
		// Each case sets every visibility it depends on, so a state can be entered from any other.
		// In the confirm state the left button's label and background depend on updateType.
		switch (downloadState) {
		case sureDown:
			if(SessionStore.getInitInfo(this).getUpdateType() == 1){
				//强制退出
				updateView.getLeftBtn().setText("退出游戏");
				updateView.getLeftBtn().setBackgroundResource(ResourceIds.DrawableRes.exitBtnBg);
			}else if(SessionStore.getInitInfo(this).getUpdateType() == 2){
				//非强制
				updateView.getLeftBtn().setText("稍后更新");
				updateView.getLeftBtn().setBackgroundResource(ResourceIds.DrawableRes.laterBtnBg);
			}
			updateView.getRightBtn().setText("立即更新");
			updateView.getRightBtn().setBackgroundResource(ResourceIds.DrawableRes.updateBtnBg);
			updateView.getLeftBtn().setVisibility(View.VISIBLE);
			updateView.getRightBtn().setVisibility(View.VISIBLE);
			updateView.getCenterBtn().setVisibility(View.GONE);
			updateView.getProgressLayout().setVisibility(View.GONE);
			updateView.getUpdateContentTv().setVisibility(View.VISIBLE);
			updateView.getUpdateContentTv().setText(SessionStore.getInitInfo(this).getTipInfo());
			break;
			
		case downling:
			updateView.getUpdateContentTv().setVisibility(View.GONE);
			updateView.getProgressLayout().setVisibility(View.VISIBLE);
			updateView.getLeftBtn().setVisibility(View.GONE);
			updateView.getRightBtn().setVisibility(View.GONE);
			updateView.getCenterBtn().setVisibility(View.VISIBLE);
			updateView.getCenterBtn().setText("取消");
			updateView.getCenterBtn().setBackgroundResource(ResourceIds.DrawableRes.cancelBtnBg);
			break;
		case cancelDown:
			updateView.getLeftBtn().setText("退出游戏");
			updateView.getLeftBtn().setBackgroundResource(ResourceIds.DrawableRes.exitBtnBg);
			// In cancel confirmation the right button means "no" and goes back to the download.
			updateView.getRightBtn().setBackgroundResource(ResourceIds.DrawableRes.cancelBtnBg);
			updateView.getLeftBtn().setVisibility(View.VISIBLE);
			updateView.getCenterBtn().setVisibility(View.GONE);
			updateView.getRightBtn().setVisibility(View.VISIBLE);
			updateView.getUpdateContentTv().setVisibility(View.VISIBLE);
			updateView.getUpdateContentTv().setText("取消下载并退出游戏？");
			updateView.getRightBtn().setText("否");
			updateView.getProgressLayout().setVisibility(View.GONE);
			break;
		case exit:
			updateView.getProgressLayout().setVisibility(View.GONE);
			updateView.getLeftBtn().setVisibility(View.GONE);
			updateView.getRightBtn().setVisibility(View.GONE);
			updateView.getCenterBtn().setVisibility(View.VISIBLE);
			updateView.getUpdateContentTv().setVisibility(View.VISIBLE);
			updateView.getCenterBtn().setText("确认");
			updateView.getUpdateContentTv().setText("点击确认后将会退出游戏。");
			break;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These three keys must match the ones onCreate reads back.
		outState.putString(savePageKey, downloadState.name());
		outState.putBoolean(saveDownKey, downloading);
		outState.putFloat(saveDownPosKey, downloadPercent);
		super.onSaveInstanceState(outState);
	}
}
