/*
 * Holds one process-wide SQLite handle for the download table. getInstance creates the manager
 * once, open builds an OpenHelper and obtains the database, and DAO methods reach it through
 * getDatabase. Until open succeeds, isOpen is false and getDatabase returns null, so callers must
 * open before querying.
 */
package cn.cw.anzhi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库管理[主要供DAO使用]
 */
public class DatabaseManager {

    public static DatabaseManager instance;
    private SQLiteDatabase database = null;
    private Context mContext = null;
    private OpenHelper openHelper = null;
    public static final String DB_NAME = "anzhi.db";
    public static final int DB_VERSION = 1;

    private DatabaseManager(Context c) {
        mContext = c;
    }

    /**
     * Only the context from the first call is kept; later calls return the same manager whatever
     * context they pass.
     */
    public static DatabaseManager getInstance(Context c) {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager(c);
                }
            }
        }
        return instance;
    }

    public void open() {
        // A new helper is built only when there is no handle or the handle was closed, so repeated
        // calls keep the current connection.
        if (database == null || !database.isOpen()) {
            openHelper = new OpenHelper(mContext, DB_NAME, null, DB_VERSION);
            try {
                database = openHelper.getWritableDatabase();
            } catch (Exception e) {
                // If any exception stops a writable handle from being obtained, the helper is
                // asked for a readable handle instead.
                database = openHelper.getReadableDatabase();
            }
        }
    }

    public boolean isOpen() {
        if (database != null && database.isOpen()) {
            return true;
        }
        return false;
    }

    public void close() {
    }

    public SQLiteDatabase getDatabase() {
        return this.database;
    }

    /**
     * 数据库帮助类[创建表]
     */
    private class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file is first created, and builds the download table
            // from DownloadDao's statement.
            db.execSQL(DownloadDao.CREATE_TABLE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db,
                              int oldVersion, int newVersion) {

        }

    }
}
