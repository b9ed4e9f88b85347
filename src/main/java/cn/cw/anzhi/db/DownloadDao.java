/*
 * Stores download records in the SQLite table that DatabaseManager's helper creates from
 * CREATE_TABLE_SQL, and offers insert, query, update and delete calls on it. Every method fetches
 * the shared handle through DatabaseManager.getInstance(context). insert, queryByStatus,
 * updateById and markWaitingAsStopped return -1, null or false when the database is not open, so
 * DatabaseManager.open or one of the other methods must run first. queryUnfinished, deleteById and
 * queryByAppId open the database themselves. Status is stored as a DownloadState name, and the
 * caller owns and must close the returned cursors.
 */
package cn.cw.anzhi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.cw.anzhi.model.DownloadInfo.DownloadState;
import cn.cw.anzhi.util.LogUtil;

public class DownloadDao {

    /**
     * 下载
     */
    public static final String TABLE_NAME = "download";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_ICON_URL = "icon_url";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_VERSION = "version";
    public static final String COLUMN_APK_URL = "apk_url";
    public static final String COLUMN_TOTAL = "total";
    public static final String COLUMN_CURRENT = "current";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_APP_ID = "app_id";
    public static final String COLUMN_FINISH_TIME = "finish_time";


    /**
     * Column names come from the constants above, so renaming a constant changes the schema. IF
     * NOT EXISTS makes repeated runs harmless, and status is a text column holding DownloadState
     * names.
     */
    public static String CREATE_TABLE_SQL = new StringBuffer()
            .append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
            .append("(").append(COLUMN_ID)
            .append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
            .append(COLUMN_ICON_URL).append(" TEXT,")
            .append(COLUMN_NAME).append(" TEXT,")
            .append(COLUMN_VERSION).append(" VARCHAR(100),")
            .append(COLUMN_APK_URL).append(" TEXT,")
            .append(COLUMN_TOTAL).append(" INTEGER,")
            .append(COLUMN_CURRENT).append(" INTEGER,")
            .append(COLUMN_APP_ID).append(" INTEGER,")
            .append(COLUMN_FINISH_TIME).append(" INTEGER,")
            .append(COLUMN_STATUS).append(" VARCHAR(100))").toString();


    private static DownloadDao instance;

    private Context context;

    private DownloadDao(Context context) {
        this.context = context;
    }

    /**
     * As with DatabaseManager, only the context from the first call is kept.
     */
    public static synchronized DownloadDao getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDao(context);
        }
        return instance;
    }


    /**
     * 向数据库中插入一条新的应用
     */
    public long insert(ContentValues initialValues) {

        if (!DatabaseManager.getInstance(context).isOpen())
            return -1;

        if (!DatabaseManager.getInstance(context).isOpen()) {
            DatabaseManager.getInstance(context).open();
        }

        // Passing COLUMN_ID as the null-column hack lets an empty ContentValues still insert a
        // row, and AUTOINCREMENT assigns that row's _id. The result is the new row id, or -1 on
        // failure.
        return DatabaseManager.getInstance(context).getDatabase().insert(TABLE_NAME, COLUMN_ID, initialValues);
    }

    /**
     * 根据下载状态查询数据
     */
    public Cursor queryByStatus(DownloadState downType) {

        if (!DatabaseManager.getInstance(context).isOpen())
            return null;

        String selectSql;
        // Only finish selects matching rows. Any other state, including null, selects every row
        // not marked finish, so asking for wait also returns stopped rows.
        if (DownloadState.finish.equals(downType)) {
            // Finished rows come newest first by finish_time; unfinished rows in the other branch
            // come in insertion order by _id.
            selectSql = "SELECT * FROM " + DownloadDao.TABLE_NAME + " WHERE " + DownloadDao.COLUMN_STATUS + " = '" + downType.name() + "'" + " ORDER BY " + DownloadDao.COLUMN_FINISH_TIME + " DESC";
        } else {
            selectSql = "SELECT * FROM " + DownloadDao.TABLE_NAME + " WHERE " + DownloadDao.COLUMN_STATUS + " <> '" + DownloadState.finish.name() + "'" + " ORDER BY " + DownloadDao.COLUMN_ID + " ASC";
        }

        LogUtil.info("selectSql", selectSql);

        return DatabaseManager.getInstance(context).getDatabase().rawQuery(selectSql, null);
    }

    /**
     * 查询未下载完成的下载状态
     */
    public Cursor queryUnfinished() {

        if (!DatabaseManager.getInstance(context).isOpen()) {
            DatabaseManager.getInstance(context).open();
        }

        // Returns only the _id column of unfinished rows, in no set order.
        String selectSql = "SELECT " + COLUMN_ID + " FROM " + DownloadDao.TABLE_NAME + " WHERE " + DownloadDao.COLUMN_STATUS + " <> '" + DownloadState.finish.name() + "'";

        return DatabaseManager.getInstance(context).getDatabase().rawQuery(selectSql, null);
    }

    /**
     * 根据主键删除一行记录
     */
    public boolean deleteById(long id) {
        if (!DatabaseManager.getInstance(context).isOpen()) {
            DatabaseManager.getInstance(context).open();
        }

        // where语句
        StringBuffer where = new StringBuffer();
        where.append(COLUMN_ID).append(" = ?");

        // where值
        String values[] = {String.valueOf(id)};
        int result = DatabaseManager.getInstance(context).getDatabase().delete(TABLE_NAME, where.toString(), values);

        // An id with no matching row deletes nothing and yields false.
        if (result <= 0)
            return false;
        else
            return true;
    }


    /**
     * 根据主键更新一行记录
     */
    public boolean updateById(ContentValues initialValues, long id) {

        if (!DatabaseManager.getInstance(context).isOpen())
            return false;

        // Returns true when the row with this _id was found and updated.
        int result = DatabaseManager.getInstance(context).getDatabase().update(TABLE_NAME, initialValues, COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
        if (result > 0)
            return true;
        else
            return false;
    }

    /**
     * 根据appid查询记录
     */
    public Cursor queryByAppId(int appId) {

        if (!DatabaseManager.getInstance(context).isOpen()) {
            DatabaseManager.getInstance(context).open();
        }

        // sql
        StringBuffer sql = new StringBuffer();
        // Selects only _id for rows whose app_id equals appId; a cursor with no rows means there
        // is no record for that app.
        sql.append("SELECT ").append(COLUMN_ID)
                .append(" FROM ").append(TABLE_NAME)
                .append(" WHERE ").append(COLUMN_APP_ID).append("=").append(appId);

        LogUtil.info("sql", "has=" + sql.toString());


        // query

        return DatabaseManager.getInstance(context).getDatabase().rawQuery(sql.toString(), null);

    }

    /**
     * 将所有等待下载的记录标记为暂停
     */
    public boolean markWaitingAsStopped() {
        if (!DatabaseManager.getInstance(context).isOpen())
            return false;

        ContentValues initialValues = new ContentValues();
        initialValues.put(COLUMN_STATUS, DownloadState.stop.name());

        // Every row whose status is wait becomes stop in one update. False means either the
        // database was closed or no row was waiting.
        int result = DatabaseManager.getInstance(context).getDatabase().update(TABLE_NAME, initialValues, COLUMN_STATUS + " = ?", new String[]{DownloadState.wait.name()});
        if (result > 0) {
            return true;
        } else {
            return false;
        }
    }
}
