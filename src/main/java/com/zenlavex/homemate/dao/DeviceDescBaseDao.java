/*
 * Base class for DAOs over the device-description database, holding one static SQLiteDatabase
 * shared by every subclass. getDatabase opens it through DeviceDescDBHelper on first use.
 * releaseDatabase closes it and clears the field, so the next getDatabase opens it again.
 * Subclasses write and read delFlag, createTime and updateTime through putBaseValues and
 * readBaseFields. getLastUpdateTime reports the newest updateTime across the deviceDesc,
 * deviceLanguage and qrCode tables.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenlavex.homemate.bo.DeviceDescBaseBo;
import com.zenlavex.homemate.data.DeviceDescDBHelper;
import com.zenlavex.homemate.util.DateUtil;

public class DeviceDescBaseDao {

    /**
     * Same interned string as the "lock" literal used in the other DAOs, so code synchronized on
     * it also excludes those blocks.
     */
    protected static final String LOCK = "lock";

    public static volatile SQLiteDatabase database;

    /**
     * These three fields are overwritten by each readBaseFields call with the values of the last
     * row read.
     */
    protected String createTime;

    protected String updateTime;

    protected int delFlag;

    protected String tableName;

    /**
     * 获取.
     *
     * @param context
     * @return
     */
    public static SQLiteDatabase getDatabase(Context context) {
        if (database == null) {
            DeviceDescDBHelper dbHelper = DeviceDescDBHelper.getInstance(context);
            DeviceDescBaseDao.database = dbHelper.getWriteDb();
        }
        return database;
    }

    /**
     * 释放.
     */
    public static void releaseDatabase() {
        synchronized (LOCK) {
            closeDatabase();
            database = null;
        }
    }

    public static void closeDatabase() {
        if (database != null) {
            try {
                database.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected ContentValues putBaseValues(ContentValues values, int delFlag, String createTime,
                                          String updateTime) {
        values.put("delFlag", delFlag);
        values.put("updateTime", updateTime);
        values.put("createTime", createTime);
        return values;
    }

    /**
     * Reads the cursor's current row and stores the values both in the instance fields and in bo.
     */
    protected void readBaseFields(Cursor cursor, DeviceDescBaseBo bo) {
        delFlag = cursor.getInt(cursor
                .getColumnIndex("delFlag"));
        updateTime = cursor.getString(cursor
                .getColumnIndex("updateTime"));
        createTime = cursor.getString(cursor
                .getColumnIndex("createTime"));
        bo.setCreateTime(createTime);
        bo.setDelFlag(delFlag);
        bo.setUpdateTime(updateTime);
    }

    /**
     * @return 三张表中最大的updateTime
     */
    public long getLastUpdateTime() {
        Cursor cursor = null;
        long lastUpdateTime = 0;
        synchronized (LOCK) {
            try {
                database.beginTransaction();
                try {
                    String sql = "select max(updateTime) as updateTime from "
                            + "(select max(updateTime) as updateTime from deviceDesc "
                            + "UNION select max(updateTime) as updateTime from deviceLanguage "
                            + "UNION select max(updateTime) as updateTime from qrCode)";
                    cursor = database.rawQuery(sql, new String[]{});
                    if (cursor.moveToFirst()) {
                        String timeStr = cursor.getString(0);
                        // The text is converted to milliseconds and divided by 1000, so the result
                        // is in seconds; for example, 1,700,000,000,500 ms gives 1,700,000,000.
                        lastUpdateTime = DateUtil.dateStrToMillisecond(timeStr) / 1000;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DeviceDescDBHelper.closeCursor(cursor);
                }
                // Errors from the query are caught by the inner block, so the transaction is still
                // marked successful; it only reads, so nothing is written either way.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return lastUpdateTime;
    }

}
