/*
 * Stores download records in the database through DownloadDao, converting DownloadInfo to and from
 * rows. There is one process-wide instance, and every public method is synchronized on it, so
 * calls from different threads run one at a time. Rows are written with toContentValues and read
 * back in queryByStatus. getDownloadGroups builds two groups from those reads. addDownload checks
 * the app id with hasAppId before inserting, so the same app is not inserted twice.
 */
package cn.cw.anzhi.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.cw.anzhi.db.DatabaseManager;
import cn.cw.anzhi.db.DownloadDao;
import cn.cw.anzhi.model.DownloadGroup;
import cn.cw.anzhi.model.DownloadInfo;
import cn.cw.anzhi.util.LogUtil;

/**
 * 下载管理类,管理下载记录
 * 
 */
public class DownloadRecordManager {
	/**
	 * Used for every DownloadDao and DatabaseManager lookup.
	 */
	private Context context;
	private static DownloadRecordManager instance;

	private DownloadRecordManager(Context context) {
		this.context = context;
	}

	/**
	 * The context passed on the first call is kept for the life of the process; contexts passed on
	 * later calls are ignored.
	 */
	public static synchronized DownloadRecordManager getInstance(Context context) {
		// synchronized so two threads calling at the same time cannot create two instances.
		if (instance == null)
			instance = new DownloadRecordManager(context);
		return instance;
	}

	/**
	 * 加入下载
	 * 
	 * @param downLoad
	 */
	public synchronized long addDownload(DownloadInfo downLoad) {
		// -1 when the app id already exists; otherwise whatever DownloadDao.insert returns.
		long ret;
		// The app id is narrowed to int for the lookup, so ids beyond int range lose their high
		// bits.
		if (hasAppId((int) downLoad.getAppId()) == true) {
			LogUtil.info("DownloadManager", "插入时已经存在该ID");
			ret = -1;
		} else {
			ContentValues initialValues = toContentValues(downLoad);
			ret = DownloadDao.getInstance(context).insert(initialValues);
		}
		return ret;
	}

	/**
	 * *获取下载列表
	 */
	public synchronized List<DownloadGroup> getDownloadGroups() {

		// The order is fixed: index 0 holds status none and index 1 holds status finish.
		List<DownloadGroup> downLoadItems = new ArrayList<DownloadGroup>();

		// 正在下载
		List<DownloadInfo> downLoadings = DownloadRecordManager.getInstance(context)
				.queryByStatus(DownloadInfo.DownloadState.none);

		// The count always equals the list size; the empty branch sets the same 0 that size()
		// would give.
		DownloadGroup downLoadItem = new DownloadGroup();
		if (downLoadings.isEmpty()) {
			downLoadItem.setCount(0);
		} else {
			downLoadItem.setCount(downLoadings.size());

		}
		downLoadItem.setDownloads(downLoadings);
		downLoadItems.add(downLoadItem);

		// 已经下载
		downLoadItem = new DownloadGroup();

		// Second group: records whose status is finish.
		List<DownloadInfo> downLoadeds = DownloadRecordManager.getInstance(context)
				.queryByStatus(DownloadInfo.DownloadState.finish);
		if (downLoadeds.isEmpty()) {
			downLoadItem.setCount(0);
		} else {
			downLoadItem.setCount(downLoadeds.size());

		}
		downLoadItem.setDownloads(downLoadeds);
		downLoadItems.add(downLoadItem);

		return downLoadItems;
	}

	/**
	 * 根据下载状态 获取下载列表
	 * 
	 * @param downType
	 */
	public synchronized List<DownloadInfo> queryByStatus(DownloadInfo.DownloadState downType) {
		// Returned empty when the DAO gives no cursor or no rows.
		List<DownloadInfo> downLoads = new ArrayList<DownloadInfo>();
		Cursor cursor = DownloadDao.getInstance(context)
				.queryByStatus(downType);
		// A null cursor yields an empty list. Column names read here must match the keys written
		// in toContentValues.
		if (null != cursor) {

			while (cursor.moveToNext()) {
				DownloadInfo downLoad = new DownloadInfo();
				downLoad.setId(cursor.getLong(cursor.getColumnIndex("_id")));
				downLoad.setCurrentSize(cursor.getLong(cursor.getColumnIndex("current")));
				downLoad.setTotalSize(cursor.getLong(cursor.getColumnIndex("total")));
				downLoad.setAppId(cursor.getLong(cursor
						.getColumnIndex("app_id")));
				downLoad.setFinishTime(cursor.getLong(cursor
						.getColumnIndex("finish_time")));
				// Status is stored as the enum's name (see toContentValues) and parsed back with
				// fromName.
				downLoad.setStatus(DownloadInfo.DownloadState.fromName(cursor.getString(cursor
						.getColumnIndex("status"))));
				downLoad.setApkUrl(cursor.getString(cursor.getColumnIndex("apk_url"))); 
				downLoad.setIconUrl(cursor.getString(cursor.getColumnIndex("icon_url"))); 
				downLoad.setName(cursor.getString(cursor.getColumnIndex("name")));
				downLoad.setVersion(cursor.getString(cursor.getColumnIndex("version")));
				downLoads.add(downLoad);
			}
			// The cursor is closed after all rows have been read.
			cursor.close();
		}
		return downLoads;
	}

	/**
	 * 获取正在下载的数量
	 */
	public synchronized int getDownloadCount() {
		// 0 when the DAO returns no cursor.
		int i = 0;
		// Counts the rows returned by queryUnfinished, not the size of the status-none list.
		Cursor cursor = DownloadDao.getInstance(context).queryUnfinished();
		if (cursor != null) {
			i = cursor.getCount();
			cursor.close();
		}
		return i;
	}

	/**
	 * 修改下载状态为暂停
	 */
	public synchronized void updateState() {
		// Which rows change is decided by markWaitingAsStopped; nothing is returned.
		DownloadDao.getInstance(context).markWaitingAsStopped();
	}

	/**
	 * 删除下载
	 * 
	 * @param downLoadId
	 */
	public synchronized boolean deleteDownload(long downLoadId) {
		// Deletes the record with this id and returns the DAO's result.
		return DownloadDao.getInstance(context).deleteById(downLoadId);
	}

	/**
	 * 更新下载
	 * 
	 * @param downLoad
	 */
	public synchronized boolean updateDownload(DownloadInfo downLoad) {
		// All mapped columns are overwritten; the row is chosen by getId, which is not itself
		// among the values.
		ContentValues initialValues = toContentValues(downLoad);
		// Returns whatever the DAO reports for the update.
		return DownloadDao.getInstance(context).updateById(initialValues,
				downLoad.getId());
	}

	/**
	 * 是否存在该下载
	 * 
	 * @param appId
	 */
	public synchronized boolean hasAppId(int appId) {
		// false when the cursor is null or has no rows.
		boolean hasAppId = false;
		// Opens the database first if it is closed; no other method here does this.
		if (!DatabaseManager.getInstance(context).isOpen())
			DatabaseManager.getInstance(context).open();

		Cursor cursor = DownloadDao.getInstance(context).queryByAppId(
				appId);
		// The cursor is closed on both the found and not-found paths.
		if (null != cursor && cursor.getCount() > 0) {
			cursor.close();
			hasAppId = true;
		} else if (null != cursor) {
			cursor.close();
		}
		return hasAppId;
	}

	/**
	 * getStatus() must not be null, or name() throws a NullPointerException.
	 */
	private ContentValues toContentValues(DownloadInfo downLoad) {
		// The keys here are the column names that queryByStatus reads, so a new field has to be
		// added in both places. _id is never written.
		ContentValues initialValues = new ContentValues();
		initialValues.put("icon_url", downLoad.getIconUrl());
		initialValues.put("name", downLoad.getName());
		initialValues.put("version", downLoad.getVersion());
		initialValues.put("total", downLoad.getTotalSize());
		initialValues.put("current", downLoad.getCurrentSize());
		initialValues.put("app_id", downLoad.getAppId());
		initialValues.put("finish_time", downLoad.getFinishTime());
		initialValues.put("apk_url", downLoad.getApkUrl());
		initialValues.put("status", downLoad.getStatus().name());
		return initialValues;
	}

}
