/*
 * Stores authorized-unlock records in the authorizedUnlock table and reads them back. saveAll
 * wraps a batch in one transaction and passes each record to save, which looks the row up by
 * deviceId and authorizedUnlockId and then deletes, updates or inserts it. toContentValues and
 * parseCursor convert between AuthUnlockData and table columns. findLatestByDeviceId returns the
 * newest live record for a device, and isValid checks a record's time window. Each database method
 * locks on the string literal "lock"; literals are interned, so this is the same monitor the other
 * DAOs use, and the static database from BaseDao must be set before any call.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.DateUtil;

import java.util.List;

/**
 * 授权开锁表Dao
 */
public class AuthUnlockDao extends BaseDao {

    /**
     * Table name kept in its own field, because this class leaves the inherited tableName unset;
     * every query here uses this field.
     */
    private String tableName5 = "authorizedUnlock";


    /**
     * Created eagerly, and the constructor is private, so getInstance is the only way to obtain
     * it.
     */
    private static AuthUnlockDao instance = new AuthUnlockDao();

    private AuthUnlockDao() {
    }

    public static AuthUnlockDao getInstance() {
        return instance;
    }

    /**
     * Fills the given ContentValues, or a new one when null, after clearing old entries so no
     * column from a previous record is carried over; delFlag, createTime and updateTime come from
     * the base helper.
     */
    private ContentValues toContentValues(ContentValues values, AuthUnlockData authUnlock) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        putDelFlagAndTimestamps(values, authUnlock.getDelFlag(), authUnlock.getCreateTime(), authUnlock.getUpdateTime());
        values.put("authorizedUnlockId", authUnlock.getAuthorizedUnlockId());
        values.put("deviceId", authUnlock.getDeviceId());
        values.put("authorizedId", authUnlock.getAuthorizedId());
        values.put("phone", authUnlock.getPhone());
        values.put("time", authUnlock.getTime());
        values.put("number", authUnlock.getNumber());
        values.put("startTime", authUnlock.getStartTime());
        values.put("unlockNum", authUnlock.getUnlockNum());
        values.put("authorizeStatus", authUnlock.getAuthorizeStatus());
        //短信重发状态
        values.put("isSmsResend", authUnlock.getIsSmsResend());
        return values;
    }

    /**
     * Read the current data according to the cursor and return a AuthUnlockData.
     *
     * @param cursor .
     * @return a AuthUnlockData.
     */
    private AuthUnlockData parseCursor(Cursor cursor) {
        // Columns are read by name, so the cursor must come from a select * on this table; delFlag
        // and both timestamps are read first by the base helper.
        AuthUnlockData authUnlockData = new AuthUnlockData();
        readNewCommonFields(cursor, authUnlockData);
        String authorizedUnlockId = cursor.getString(cursor.getColumnIndex("authorizedUnlockId"));
        int  authorizedId = cursor.getInt(cursor.getColumnIndex("authorizedId"));
        int authorizeStatus = cursor.getInt(cursor.getColumnIndex("authorizeStatus"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        int number = cursor.getInt(cursor.getColumnIndex("number"));
        int time = cursor.getInt(cursor.getColumnIndex("time"));
        int unlockNum = cursor.getInt(cursor.getColumnIndex("unlockNum"));
        int startTime = cursor.getInt(cursor.getColumnIndex("startTime"));
        String phone = cursor.getString(cursor.getColumnIndex("phone"));
        int isSmsResend = cursor.getInt(cursor.getColumnIndex("isSmsResend"));

        authUnlockData.setAuthorizedUnlockId(authorizedUnlockId);
        authUnlockData.setAuthorizedId(authorizedId);
        authUnlockData.setAuthorizeStatus(authorizeStatus);
        authUnlockData.setDeviceId(deviceId);
        authUnlockData.setNumber(number);
        authUnlockData.setTime(time);
        authUnlockData.setUnlockNum(unlockNum);
        authUnlockData.setStartTime(startTime);
        authUnlockData.setPhone(phone);
        authUnlockData.setIsSmsResend(isSmsResend);
        return authUnlockData;
    }

    /**
     * 将AuthUnlockData集合中数据保存到数据库中
     *
     * @param authorizedUnlocks
     * @return 返回更新时间的最大值
     */
    public long saveAll(List<AuthUnlockData> authorizedUnlocks) {
        // Stays 0 for a null or empty list.
        long maxUpdateTime = 0L;
        if (authorizedUnlocks != null && !authorizedUnlocks.isEmpty()) {
            synchronized ("lock") {
                try {
                    // One transaction covers the whole batch. save catches its own exceptions, so
                    // a record that fails is skipped and the rest are still committed; re-entering
                    // the "lock" monitor inside save works because Java monitors are reentrant.
                    database.beginTransaction();
                    int size = authorizedUnlocks.size();
                    for (int i = 0; i < size; i++) {
                        AuthUnlockData authorizedUnlock = authorizedUnlocks.get(i);
                        long updateTime = authorizedUnlock.getUpdateTime();
                        // Example: update times 5, 9 and 7 give 9; the maximum is taken before
                        // save runs, so it also counts records whose save threw.
                        maxUpdateTime = Math.max(maxUpdateTime, updateTime);
                        save(authorizedUnlock);
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // If setTransactionSuccessful was not reached, this rolls the batch back.
                    database.endTransaction();
                }
            }
        }
        return maxUpdateTime;
    }


    public AuthUnlockData findLatestByDeviceId(String deviceId) {
        Cursor cursor = null;
        AuthUnlockData authUnlockData = null;
        synchronized ("lock") {
            try {
                StringBuilder builder = new StringBuilder();
                builder.append("select * from ").append(tableName5);
                builder.append(" where deviceId = ?").append(" and delFlag = ?");
                builder.append(" and authorizeStatus = ?");
                // Newest first by createTime, and only the first row is parsed, so the result is
                // the latest undeleted record with authorizeStatus 0, or null when nothing matches
                // or the query throws.
                builder.append(" order by createTime desc");

                String sql = builder.toString();
                String[] selectionArgs = new String[]{deviceId, "0", "0"};
                cursor = database.rawQuery(sql, selectionArgs);
                if (cursor.moveToFirst()) {
                    authUnlockData = parseCursor(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return authUnlockData;
    }

    /**
     * 保存一条记录的数据到数据库,已记录的isSmsResend为1时会被保留
     *
     * @param authorizedUnlock
     */
    public void save(AuthUnlockData authorizedUnlock) {
        Cursor cursor = null;
        synchronized ("lock") {
            try {
                String[] selectArgs = new String[]{authorizedUnlock.getDeviceId(), authorizedUnlock.getAuthorizedUnlockId()};
                cursor = database.rawQuery("select * from " + tableName5 + " where deviceId = ? and authorizedUnlockId = ?", selectArgs);
                // A stored row with isSmsResend 1 keeps that value even if the incoming record
                // carries 0; any other stored value is replaced by the incoming one.
                if (cursor.moveToFirst()) {
                    int isSmsResend = cursor.getInt(cursor.getColumnIndex("isSmsResend"));
                    if(isSmsResend==1){
                        authorizedUnlock.setIsSmsResend(isSmsResend);
                    }
                    String deviceId = authorizedUnlock.getDeviceId();
                    String authorizedUnlockId = authorizedUnlock.getAuthorizedUnlockId();
                    String[] whereArgs = new String[]{deviceId, authorizedUnlockId};
                    int delFlag = authorizedUnlock.getDelFlag();
                    // delFlag 1 removes the matched row; any other value rewrites every column of
                    // it.
                    if (delFlag == 1) {//执行删除
                        String sql = "delete from " + tableName5 + " where deviceId = ? " + "and " + "authorizedUnlockId = ?";
                        database.execSQL(sql, whereArgs);
                    } else {
                        database.update(tableName5, toContentValues(null, authorizedUnlock), "deviceId = ? and authorizedUnlockId = ?", whereArgs);
                    }
                } else {
                    // With no matching row, the record is inserted as given.
                    database.insert(tableName5, null, toContentValues(null, authorizedUnlock));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
    }

    /**
     * 判断该记录是否在有效期内
     *
     * @param authorizedUnlock
     * @return
     */
    public boolean isValid(AuthUnlockData authorizedUnlock) {
        if (authorizedUnlock != null) {
            long  startTime = authorizedUnlock.getStartTime();
            int time = authorizedUnlock.getTime();
            // Valid while the interval since startTime is below time*60 and authorizeStatus is 0.
            // Example: startTime 1000, time 5 and a current value of 1200 give 200, below 300, so
            // true; at 1300 the interval equals 300 and the result is false. A null record is
            // never valid.
            long interval = DateUtil.getUTCTime() - startTime;
            if (interval < time*60 && authorizedUnlock.getAuthorizeStatus() == 0) {
                return true;
            }
        }
        return false;
    }
}
