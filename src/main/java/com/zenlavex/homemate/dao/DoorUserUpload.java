/*
 * Stores door-lock user records in the local doorUser table, keyed by the pair deviceId plus
 * doorUserId, and reads them back as DoorUserData. Batches go through updateDoorUsers, which opens
 * one transaction around repeated saveDoorUser calls. Each of those calls looks the pair up and
 * then updates or inserts the row. Reads fetch either one record by doorUserId or the newest
 * undeleted record for a lock and authorization id. One shared instance is exposed through
 * getInstance.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.data.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class DoorUserUpload extends BaseDao {

    /**
     * Created once when the class loads; the private constructor keeps this the only instance.
     */
    private static DoorUserUpload instance = new DoorUserUpload();

    private String doorUserTable = "doorUser";

    private DoorUserUpload() {
    }

    public static DoorUserUpload getInstance() {
        return instance;
    }

    /**
     * Passing null creates a new values object; otherwise the given one is cleared and reused, and
     * every call shown passes null.
     */
    private ContentValues toContentValues(ContentValues cv, DoorUserData doorUserData) {
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        putDelFlagAndTimestamps(cv, doorUserData.getDelFlag(), doorUserData.getCreateTime(), doorUserData.getUpdateTime());
        cv.put("doorUserId", doorUserData.getDoorUserId());
        cv.put("deviceId", doorUserData.getDeviceId());
        cv.put("authorizedId", doorUserData.getAuthorizedId());
        cv.put("type", doorUserData.getType());
        cv.put("name", doorUserData.getName());
        return cv;
    }


    /**
     * Reads the cursor's current row, so the caller must already have moved onto a row. The types
     * list always holds exactly one element, the stored type; for example, type 2 gives [2].
     */
    private DoorUserData toDoorUser(Cursor cursor) {
        DoorUserData doorUserData = new DoorUserData();
        readNewCommonFields(cursor, doorUserData);
        doorUserData.setDoorUserId(cursor.getString(cursor.getColumnIndex("doorUserId")));
        doorUserData.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        doorUserData.setAuthorizedId(cursor.getInt(cursor.getColumnIndex("authorizedId")));
        doorUserData.setName(cursor.getString(cursor.getColumnIndex("name")));
        doorUserData.setType(cursor.getInt(cursor.getColumnIndex("type")));
        List<Integer> list = new ArrayList<>();
        list.add(doorUserData.getType());
        doorUserData.setTypes(list);
        return doorUserData;
    }

    /**
     * Returns the largest updateTime in the batch; for example, 100, 250 and 180 give 250. Null or
     * empty input returns 0 without touching the database. If an exception escapes, the max
     * gathered up to that point is still returned.
     */
    public long updateDoorUsers(List<DoorUserData> doorUserDatas) {
        long mMaxUpdateTime = 0L;
        if (doorUserDatas == null || doorUserDatas.isEmpty()) {
            return mMaxUpdateTime;
        }
        // The literal is interned, so every synchronized ("lock") block shares one monitor. The
        // thread re-enters that monitor inside saveDoorUser.
        synchronized ("lock") {
            try {
                database.beginTransaction();
                int size = doorUserDatas.size();
                for (int i = 0; i < size; i++) {
                    DoorUserData doorUserData = doorUserDatas.get(i);
                    mMaxUpdateTime = Math.max(mMaxUpdateTime, doorUserData.getUpdateTime());
                    saveDoorUser(doorUserData);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
        return mMaxUpdateTime;
    }


    /**
     * Returns null when no row matches or the query fails. delFlag is not checked, so a deleted
     * record can come back.
     */
    public DoorUserData getDoorUser(String doorUserId) {
        DoorUserData doorUserData = null;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select * from " + doorUserTable
                                + " where doorUserId = ?",
                        new String[]{doorUserId});
                if (cursor.moveToFirst()) {
                    doorUserData = toDoorUser(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }

        return doorUserData;
    }


    /**
     * 获取指定门锁下指定授权id的最新用户
     *
     * @param deviceId      门锁Id
     * @param authorizedId  门锁授权
     */
    public DoorUserData getDoorUserByDevice(String deviceId, int authorizedId) {
        // Only rows with delFlag 0 qualify, and sorting by createTime descending puts the newest
        // first; rows created at 10 and 30 return the one from 30. authorizedId is bound as its
        // decimal text.
        synchronized ("lock") {
            DoorUserData doorUserData = null;
            Cursor cursor = null;
            try {
                cursor = database.rawQuery(
                        "select * from " + doorUserTable + " where deviceId = ? and authorizedId = ? and delFlag = ? order by createTime desc",
                        new String[]{deviceId,authorizedId+"", "0"});

                if (cursor.moveToFirst()) {
                    doorUserData = toDoorUser(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }

            return doorUserData;
        }
    }

    /**
     * The select only tests whether the pair exists, then the row is fully overwritten or
     * inserted. delFlag is stored as given rather than acted on, and errors are printed and
     * swallowed.
     */
    public void saveDoorUser(DoorUserData doorUserData) {
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery(
                        "select * from " + doorUserTable + " where deviceId = ? and doorUserId = ?",
                        new String[]{doorUserData.getDeviceId(), doorUserData.getDoorUserId()});


                if (cursor.moveToFirst()) {
                    String[] whereArgs = new String[]{doorUserData.getDeviceId(), doorUserData.getDoorUserId()};
                    database.update(doorUserTable, toContentValues(null, doorUserData),
                            "deviceId = ? and doorUserId = ?",
                            whereArgs);
                } else {
                    database.insert(doorUserTable, null, toContentValues(null, doorUserData));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
    }

    /**
     * Renames every undeleted row of this lock and authorization id whose type is not 4, so
     * several rows can change at once.
     */
    public void updateDoorUserName(DoorUserData doorUserData){

        database.execSQL("update " + doorUserTable + " set name=? where deviceId=? and authorizedId=? and delFlag=? and type!=?",
                new Object[]{doorUserData.getName(), doorUserData.getDeviceId(), String.valueOf(doorUserData.getAuthorizedId()), "0", "4"});
    }


}
