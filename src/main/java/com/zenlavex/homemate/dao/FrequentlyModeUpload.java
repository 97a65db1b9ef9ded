/*
 * Caches per-device frequently used modes in the frequentlyMode table, keyed by uid plus
 * frequentlyModeId, and converts rows to and from FrequentlyMode. updateFrequentlyModes merges a
 * synced batch in one transaction: it deletes rows flagged with delFlag 1, updates or inserts the
 * rest, and returns the newest updateTime seen. getFrequentlyModes lists the undeleted modes of
 * one device, and updateFrequentlyMode edits a mode's name, command, first value and timestamp.
 * deleteFrequentlyModes removes all of a device's modes for a user. Database work runs inside
 * synchronized ("lock") blocks; the interned literal is one monitor shared with every other block
 * that locks on it.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FrequentlyModeUpload extends BaseDao {
    private static final String TAG = FrequentlyModeUpload.class.getSimpleName();

    /**
     * Sets the inherited table name and id column that the batch merge, the update and the delete
     * build their SQL from.
     */
    public FrequentlyModeUpload() {
        idColumn = "frequentlyModeId";
        tableName = "frequentlyMode";
    }

    /**
     * Maps every column, including createTime, which the common helper does not receive, and keeps
     * the values object the helper returns. Passing null creates a new object; otherwise the given
     * one is cleared and reused.
     */
    private ContentValues toContentValues(ContentValues cv, FrequentlyMode frequentlyMode) {
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        cv = putUserAndSyncValues(cv, frequentlyMode.getUid(), frequentlyMode.getUserName(), frequentlyMode.getDelFlag(), frequentlyMode.getUpdateTime());
        cv.put("frequentlyModeId", frequentlyMode.getFrequentlyModeId());
        cv.put("modeId", frequentlyMode.getModeId());
        cv.put("name", frequentlyMode.getName());
        cv.put("deviceId", frequentlyMode.getDeviceId());
        cv.put("command", frequentlyMode.getCommand());
        cv.put("value1", frequentlyMode.getValue1());
        cv.put("value2", frequentlyMode.getValue2());
        cv.put("value3", frequentlyMode.getValue3());
        cv.put("value4", frequentlyMode.getValue4());
        cv.put("createTime", frequentlyMode.getCreateTime());
        return cv;
    }

    /**
     * Holds only name, command, value1 and updateTime. An update built from it therefore leaves
     * value2 to value4, modeId, deviceId and createTime as they were.
     */
    private ContentValues buildUpdateValues(ContentValues cv, String name, String command, int value, long updateTime) {
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        cv.put("name", name);
        cv.put("command", command);
        cv.put("value1", value);
        cv.put("updateTime", updateTime);
        return cv;
    }

    /**
     * Reads each column of the cursor's current row by name, so the caller must already have
     * positioned the cursor.
     */
    private FrequentlyMode toFrequentlyMode(Cursor cursor) {
        FrequentlyMode frequentlyMode = new FrequentlyMode();
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        String userName = cursor.getString(cursor.getColumnIndex("userName"));
        String frequentlyModeId = cursor.getString(cursor.getColumnIndex("frequentlyModeId"));
        int modeId = cursor.getInt(cursor.getColumnIndex("modeId"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String command = cursor.getString(cursor.getColumnIndex("command"));
        int value1 = cursor.getInt(cursor.getColumnIndex("value1"));
        int value2 = cursor.getInt(cursor.getColumnIndex("value2"));
        int value3 = cursor.getInt(cursor.getColumnIndex("value3"));
        int value4 = cursor.getInt(cursor.getColumnIndex("value4"));
        long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        int delFlag = cursor.getInt(cursor.getColumnIndex("delFlag"));
        long updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));

        frequentlyMode.setUid(uid);
        frequentlyMode.setUserName(userName);
        frequentlyMode.setFrequentlyModeId(frequentlyModeId);
        frequentlyMode.setModeId(modeId);
        frequentlyMode.setName(name);
        frequentlyMode.setDeviceId(deviceId);
        frequentlyMode.setCommand(command);
        frequentlyMode.setValue1(value1);
        frequentlyMode.setValue2(value2);
        frequentlyMode.setValue3(value3);
        frequentlyMode.setValue4(value4);
        frequentlyMode.setCreateTime(createTime);
        frequentlyMode.setDelFlag(delFlag);
        frequentlyMode.setUpdateTime(updateTime);

        return frequentlyMode;
    }

    /** 返回收到的最大的updateTime */
    public long updateFrequentlyModes(List<FrequentlyMode> frequentlyModes) {
        // With updateTimes 100, 250 and 180 the result is 250. Null or empty input returns 0
        // without opening a transaction.
        long mMaxUpdateTime = 0L;
        if (frequentlyModes == null || frequentlyModes.isEmpty()) {
            return mMaxUpdateTime;
        }
        synchronized ("lock") {
            try {
                database.beginTransaction();
                int size = frequentlyModes.size();
                // One variable is reused across iterations, and each iteration closes its own
                // cursor at the end.
                Cursor cursor = null;
                for (int i = 0; i < size; i++) {
                    FrequentlyMode frequentlyMode = frequentlyModes.get(i);

                    mMaxUpdateTime = Math.max(mMaxUpdateTime, frequentlyMode.getUpdateTime());

                    LogUtil.d(TAG, "updateFrequentlyModes()-frequentlyMode:" + frequentlyMode);
                    String uid = frequentlyMode.getUid();
                    String frequentlyModeId = frequentlyMode.getFrequentlyModeId();
                    int delFlag = frequentlyMode.getDelFlag();
                    String name = frequentlyMode.getName();
                    cursor = database.rawQuery("SELECT * FROM " + tableName + " WHERE uid = ? "
                            + "AND " + idColumn + " = ? ", new String[] { uid, frequentlyModeId });
                    // Rows are deleted only when they exist and carry delFlag 1. A deletion for an
                    // unknown id inserts nothing, and other records are overwritten or inserted.
                    if (cursor.moveToFirst()) {
                        String[] whereArgs = new String[] { uid, frequentlyModeId };
                        if (delFlag == 1) {
                            LogUtil.d(TAG, "updateFrequentlyModes()-delete " + name);
                            database.execSQL("DELETE from " + tableName + " WHERE uid = ? " + "AND "
                                    + idColumn + " = ?", whereArgs);
                        } else {
                            LogUtil.d(TAG, "updateFrequentlyModes()-update " + name);
                            database.update(tableName, toContentValues(null, frequentlyMode), "uid=? "
                                    + "AND " + idColumn + "=?", whereArgs);
                        }
                    } else {
                        if (delFlag != 1) {
                            LogUtil.d(TAG, "updateFrequentlyModes()-insert " + name);
                            database.insert(tableName, null, toContentValues(null, frequentlyMode));
                        }
                    }
                    DBHelper.closeCursor(cursor);
                }
                // Reached only when every row succeeds. Otherwise the transaction is ended
                // uncommitted and all rows of this batch roll back. 0L is then returned instead of
                // the max updateTime.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                mMaxUpdateTime = 0L;
            } finally {
                // Runs whether the loop finished or threw, so the transaction is always ended.
                DBHelper.endTransaction(database);
            }
        }
        return mMaxUpdateTime;
    }

    /**
     * 获取设备下的所有常用模式。
     */
    public List<FrequentlyMode> getFrequentlyModes(String uid, String deviceId) {
        // A null uid or deviceId returns null rather than an empty list, so callers must check for
        // it. Empty strings still run the query.
        if (uid == null || deviceId == null) return null;

        List<FrequentlyMode> frequentlyModes = new ArrayList<FrequentlyMode>();
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // Fetches the device's undeleted rows for this user, in ascending modeId order.
                cursor = database.rawQuery(
                        "select * from " + tableName + " where deviceId = ? and uid = ? and delFlag = 0 order by modeId",
                        new String[] { deviceId, uid });
                while (cursor.moveToNext()) {
                    frequentlyModes.add(toFrequentlyMode(cursor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return frequentlyModes;
    }

    /**
     * Matches on frequentlyModeId alone, not uid, and writes only the four columns from
     * buildUpdateValues. If no row matches, none is created.
     */
    public void updateFrequentlyMode(String frequentlyModeId, String name, String command, int value1, long updateTime) {
        synchronized ("lock") {
            String[] whereArgs = new String[] { frequentlyModeId };
            try {
                ContentValues cv = buildUpdateValues(null, name, command, value1, updateTime);
                database.update(tableName, cv, "frequentlyModeId=?", whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hard-deletes every row for this user and device, whatever its delFlag. An empty uid or
     * deviceId does nothing.
     */
    public void deleteFrequentlyModes(String uid, String deviceId) {
        if (!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(deviceId)) {
            synchronized ("lock") {
                try {
                    database.execSQL("delete from " + tableName + " where uid = ? " + "and deviceId =?",
                            new String[] {uid, deviceId});
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
