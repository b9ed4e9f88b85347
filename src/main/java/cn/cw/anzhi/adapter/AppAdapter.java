/*
 * Binds a list of App entries to AppItemView rows that show name, version, description and an
 * icon. Each icon starts as a default drawable and is replaced by a bitmap from ImageLoader,
 * either at once or later through a callback. Tapping a row's download button does one of two
 * things. With an empty session id, it asks the owning screen to log in. Otherwise it copies the
 * cached icon into ImageCache and calls startDownload. startDownload checks limits, fetches a
 * download URL, records the task and queues it with DownloadManager. The running flag blocks new
 * requests until a finishing path sets it back to true. All feedback reaches the screen through
 * the Handler as RecommendActivity message codes.
 */
package cn.cw.anzhi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cw.anzhi.activity.RecommendActivity;
import cn.cw.anzhi.api.ApiClient;
import cn.cw.anzhi.api.DownloadManager;
import cn.cw.anzhi.api.DownloadRecordManager;
import cn.cw.anzhi.api.ImageCache;
import cn.cw.anzhi.api.RefreshNotifier;
import cn.cw.anzhi.api.SessionStore;
import cn.cw.anzhi.model.AppInfo;
import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.model.DownloadInfo;
import cn.cw.anzhi.model.App;
import cn.cw.anzhi.net.BitmapLoadCallback;
import cn.cw.anzhi.net.ResponseCallback;
import cn.cw.anzhi.net2.HttpUtil;
import cn.cw.anzhi.net2.ImageLoader;
import cn.cw.anzhi.ui.AppItemView;
import cn.cw.anzhi.util.LogUtil;
import cn.cw.anzhi.util.ResourceIds;
import cn.cw.anzhi.util.StringUtils;

import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppAdapter extends BaseAdapter {
	/**
	 * Monitor held by startDownload only while it starts a request; the network callback runs
	 * after the lock is released.
	 */
	private Object lock = new Object();
	/**
	 * True when no download request is pending; startDownload returns at once while it is false,
	 * so repeated taps are ignored until a result path resets it.
	 */
	private AtomicBoolean running = new AtomicBoolean(true);
	private List<App> apps;
	private Context context;
	private Handler handler;

	private	ImageLoader		imageLoader;
	
	/**
	 * Set on each row's left layout in getView, taking clicks there with no action.
	 */
	private View.OnClickListener emptyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	
	/**
	 * local image cache
	 */
	private	ImageCache			bitmapStore;

	@Override
	public Object getItem(int position) {
		return getApp(position);
	}

	/**
	 * The handler receives every UI message this adapter sends; apps may be null, which getCount
	 * treats as an empty list.
	 */
	public AppAdapter(Context context, Handler handler, List<App> apps) {
		this.context = context;
		this.handler = handler;
		this.apps = apps;
		
		this.imageLoader = ImageLoader.getInstance();
		this.bitmapStore = new ImageCache();
	}

	public void setApps(List<App> apps) {
		this.apps = apps;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list both give zero rows, so getView is not asked for any position.
		if (apps == null || apps.isEmpty())
			return 0;
		return apps.size();
	}

	/**
	 * No bounds check: an out-of-range position throws from List.get.
	 */
	public App getApp(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so ids shift when setApps replaces the list.
		return position;
	}

	/**
	 * 显示条目, 并设置图标(实现图片缓存)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AppItemView adapterLayout;
		final AppViewHolder holder;
		// New rows build an AppItemView and keep its child views in a holder stored as the view
		// tag; recycled rows read that holder back.
		if (convertView == null) {
			holder = new AppViewHolder();

			adapterLayout = new AppItemView(context);
			holder.iconView = adapterLayout.getAppIconIv();
			holder.nameView = adapterLayout.getNameTv();
			holder.versionView = adapterLayout.getVersionTv();
			holder.descriptionView = adapterLayout.getDetailTv();

			holder.downloadView = adapterLayout.getDownIv();
			holder.leftLayout = adapterLayout.getLeftLayout();

			convertView = adapterLayout;

			convertView.setTag(holder);
		} else {
			holder = (AppViewHolder) convertView.getTag();
		}

		final App app = getApp(position);
		holder.nameView.setText(app.getName());
		holder.descriptionView.setText(app.getDescription());
		holder.versionView.setText("版本" + app.getVersion());
		// 设置默认图标
		holder.iconView.setImageResource(ResourceIds.DrawableRes.defaultAppIcon);
		// Tags the icon view with this row's app id so a late icon load can tell whether the
		// recycled view still shows the same app.
		holder.iconView.setTag(app.getId());
		// 设置真实图标
		if(!StringUtils.isEmpty(app.getIconUrl())){
			// loadBitmap may return the bitmap directly or deliver it later; the callback draws
			// only if the view's tag still equals the loaded id, so a row rebound from app 7 to
			// app 12 ignores app 7's late icon.
			Bitmap iconBmp = imageLoader.loadBitmap(holder.iconView, 
					app.getIconUrl(), app.getId(), false,new BitmapLoadCallback() {
				
				@Override
				public void onBitmapLoaded(Bitmap imageBitmap, ImageView imageView, long id) {
					if(imageView!=null && id==((Integer)imageView.getTag())){
					    imageView.setImageBitmap(imageBitmap);
					}
				}
			});

		    if(iconBmp!=null){
		    	holder.iconView.setImageBitmap(iconBmp);
		    }
		}
		
		// A fresh listener per bind captures this row's app, so a recycled button always downloads
		// the app currently shown.
		holder.downloadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty session id counts as not logged in; the screen is asked to handle login
				// and no download starts.
				if(StringUtils.isEmpty(SessionStore.getAccount(context).getSessionId())){
					handler.sendEmptyMessage(RecommendActivity.MSG_LOGIN_REQUIRED);
				}else{
					// Copies the icon from the loader's soft cache into bitmapStore under its URL;
					// the referent is checked because a soft reference may already be cleared.
					if(imageLoader.getSoftCache()!=null && imageLoader.getSoftCache().get(app.getIconUrl())!=null){
						Bitmap cache = imageLoader.getSoftCache().get(app.getIconUrl()).get();
						if(cache!=null){
							bitmapStore.saveBitmap(imageLoader.getSoftCache().get(app.getIconUrl()).get(), app.getIconUrl());
						}
					}
					startDownload(app);
				}
			}
		});
		holder.leftLayout.setOnClickListener(emptyClickListener);
		return convertView;
	}

	private void startDownload(final App app) {
		// Quick exit while an earlier request is still pending.
		if (!running.get()) {
			return;
		}
		synchronized (lock) {
			// Marks the adapter busy and shows loading before any check; every early exit below
			// hides loading and clears the busy mark again.
			running.set(false);
			handler.sendEmptyMessage(RecommendActivity.MSG_SHOW_LOADING);
			if (app != null && app.getId() >= 0) {
				// The limit is five records: with 5 already stored the request ends with a message
				// and nothing is fetched.
				if(DownloadRecordManager.getInstance(context).getDownloadCount()>=5){
					showMessage("已达下载任务最大数.");
					handler.sendEmptyMessage(RecommendActivity.MSG_HIDE_LOADING);
					running.set(true);
				}else{
					if(DownloadRecordManager.getInstance(context).hasAppId(app.getId())){
						LogUtil.info("download", "任务已存在...");
						showMessage("任务已存在.");
						handler.sendEmptyMessage(RecommendActivity.MSG_HIDE_LOADING);
						running.set(true);
					}else{
						// Requests the real download URL with the stored account's user id and
						// session id; the outcome arrives in the callback below.
						ApiClient.fetchDownloadUrl(context,SessionStore.getAccount(context).getUserId(), 
								SessionStore.getAccount(context).getSessionId(),
								app.getId(),app.getDownloadKey(), new ResponseCallback() {

							@Override
							public void onSuccess(BaseResponse response) {
								// Only an AppInfo response is handled; both checks run again
								// because records may have changed while the request was in
								// flight.
								if(response instanceof AppInfo){
									AppInfo product = (AppInfo)response;
									if(DownloadRecordManager.getInstance(context).hasAppId(product.getAppId())){
										LogUtil.info("download", "任务已存在,取消...");
										handler.sendEmptyMessage(RecommendActivity.MSG_HIDE_LOADING);
										running.set(true);
									}else if(DownloadRecordManager.getInstance(context).getDownloadCount()>=5){
										showMessage("已达下载任务最大数.");
										LogUtil.info("download", "已达下载任务最大数.取消...");
										handler.sendEmptyMessage(RecommendActivity.MSG_HIDE_LOADING);
										running.set(true);
									}else{
										DownloadInfo addDownLoad;
										try {
											// Reads the remote file size from the returned URL
											// before building the record; a malformed URL or
											// failed request falls into the catch.
											long total = HttpUtil.getContentLength(new URL(product.getUrl()));
											addDownLoad = new DownloadInfo();
											addDownLoad.setIconUrl(app.getIconUrl());
											addDownLoad.setName(app.getName());
											addDownLoad.setState(DownloadInfo.DownloadState.wait);
											addDownLoad.setVersion(app.getVersion());
											addDownLoad.setTotalSize(total);
											addDownLoad.setUrl(product.getUrl());
											addDownLoad.setAppId(app.getId());
											addDownLoad.setDownloadedSize(0L);

											
											// Persists the record first; only a positive row id
											// lets the task be queued, and that id is set on the
											// info so the queue and the stored record refer to the
											// same entry.
											long id = DownloadRecordManager.getInstance(context).addDownload(addDownLoad);
											if(id>0){
												addDownLoad.setId(id);
												addDownLoad.setState(DownloadInfo.DownloadState.wait);
												DownloadManager.getInstance().addTask(addDownLoad, context);
												handler.sendEmptyMessage(RecommendActivity.MSG_DOWNLOADING);
											}else{
												LogUtil.info("download", "插入数据库失败");
											}
										} catch (Exception e) {
											LogUtil.warn("download", "下载地址出错="+e.getMessage());
											showMessage("下载失败.");
										}
										
										// Reached after a queued task, a failed insert or an
										// exception, so all three reset the flag, hide loading and
										// refresh the download-count tab.
										running.set(true);
										handler.sendEmptyMessage(RecommendActivity.MSG_HIDE_LOADING);
										RefreshNotifier.notifyTab(RefreshNotifier.RefreshType.tab_down_count);
									}
								}
							}
							@Override
							public void onError(int errorCode, String msg) {
								// Server error ends the request with a message and clears the busy
								// state.
								showMessage("下载失败.");
								handler.sendEmptyMessage(RecommendActivity.MSG_HIDE_LOADING);
								running.set(true);
							}
						});
					}
				}
				
			} else {
				// A null app or negative id ends the request here without any server call.
				LogUtil.info("download", "下载数据出错...");
				showMessage("数据出错.");
				handler.sendEmptyMessage(RecommendActivity.MSG_HIDE_LOADING);
				running.set(true);
			}
		}
	}

	/**
	 * Sends MSG_SHOW_TEXT carrying the text as its obj.
	 */
	private void showMessage(String msg){
		Message message = handler.obtainMessage(RecommendActivity.MSG_SHOW_TEXT);
		message.what = RecommendActivity.MSG_SHOW_TEXT;
		message.obj = msg;
		handler.sendMessage(message);
	}
	
	/**
	 * Keeps a row's child views so recycled rows skip the lookups.
	 */
	final class AppViewHolder {
		TextView nameView;
		TextView versionView;
		TextView descriptionView;
		ImageView iconView;// icon图标
		ImageView downloadView;
		RelativeLayout leftLayout;
	}

}
