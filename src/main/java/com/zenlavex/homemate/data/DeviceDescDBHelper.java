/*
 * Process-wide SQLite helper for devicedesc.db and its three description tables. getInstance
 * builds the helper lazily under a class lock, and onCreate creates the tables, each with the
 * shared delFlag, createTime and updateTime columns. getWriteDb wraps getWritableDatabase in a few
 * retries, and closeCursor closes a cursor only when it is open.
 */
package com.zenlavex.homemate.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 设备描述库：deviceDesc、deviceLanguage、qrCode三张表，与用户数据库vicenter.db分开存放
 */
public class DeviceDescDBHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "devicedesc.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * This string is appended to every table's column list, so all three tables end with the same
     * columns, with both times stored as TEXT.
     */
    private static final String BASE_COLUMNS = "delFlag INTEGER DEFAULT 0, createTime TEXT, updateTime TEXT";
    private static DeviceDescDBHelper sHelper;

    public static synchronized DeviceDescDBHelper getInstance(Context context) {
        if (sHelper == null) {
            // The application context is stored, so the singleton never holds on to the caller's
            // Activity or Service.
            sHelper = new DeviceDescDBHelper(context.getApplicationContext());
        }
        return sHelper;
    }

    private DeviceDescDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS deviceDesc (deviceDescId TEXT PRIMARY KEY, model TEXT, "
                + "productModel TEXT, endpointSet TEXT, picUrl TEXT, wifiFlag INTEGER DEFAULT 0, " + BASE_COLUMNS + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS deviceLanguage (deviceLanguageId TEXT PRIMARY KEY, dataId TEXT, "
                + "language TEXT, productName TEXT, manufacturer TEXT, defaultName TEXT, stepInfo TEXT, " + BASE_COLUMNS + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS qrCode (qrCodeId TEXT PRIMARY KEY, qrCodeNo TEXT, type TEXT, "
                + "picUrl TEXT, " + BASE_COLUMNS + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only runs onCreate again; because of CREATE TABLE IF NOT EXISTS, existing tables and
        // their rows are left as they are.
        onCreate(db);
    }

    /**
     * 重试3次获取可写数据库，失败时返回null
     */
    public SQLiteDatabase getWriteDb() {
        // Makes up to three attempts, sleeping 200 ms after each failure, for at most about 600 ms
        // of waiting; an interrupt during the sleep returns null at once.
        for (int i = 0; i < 3; i++) {
            try {
                return getWritableDatabase();
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ignored) {
                    return null;
                }
            }
        }
        return null;
    }

    public static void closeCursor(Cursor cursor) {
        // Null and already-closed cursors are skipped, so callers can pass in whatever cursor they
        // hold.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
