/*
 * Keeps the local floor table in step with floor records, keyed by the pair uid plus floorId.
 * updateFloors applies a synced batch in one transaction: it deletes rows whose delFlag is 1,
 * updates or inserts the rest, and returns the newest updateTime it saw. getFloors lists a user's
 * undeleted floors, while saveFloor, updateFloor and deleteFloor each change rows directly.
 * Database access runs inside synchronized ("lock") blocks.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FloorDao extends BaseDao {

    /**
     * Sets the inherited id column and table name, which updateFloors builds part of its SQL from.
     */
    public FloorDao() {
        idColumn = "floorId";
        tableName = "floor";
    }

    private ContentValues toContentValues(ContentValues cv, Floor floor) {
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        putUserAndSyncValues(cv, floor.getUid(), floor.getUserName(), floor.getDelFlag(), floor.getUpdateTime());
        cv.put("floorId", floor.getFloorId());
        cv.put("floorName", floor.getFloorName());
        return cv;
    }

    /**
     * uid, userName, delFlag and updateTime are inherited fields read right after
     * parseBaseBo(cursor). They are instance state rather than locals, so the shown caller reads
     * them while holding the lock.
     */
    private Floor toFloor(Cursor cursor) {
        parseBaseBo(cursor);
        String floorId = cursor.getString(cursor.getColumnIndex("floorId"));
        String floorName = cursor.getString(cursor.getColumnIndex("floorName"));
        Floor floor = new Floor(uid, userName, floorId, floorName, delFlag, updateTime);
        return floor;
    }

    /** 返回收到的最大的updateTime */
    public long updateFloors(List<Floor> floors) {
        // With updateTimes 100, 250 and 180 the result is 250. Any exception rolls back the whole
        // batch and returns 0 instead.
        long mMaxUpdateTime = 0L;
        if (floors == null || floors.isEmpty()) {
            return mMaxUpdateTime;
        }
        synchronized ("lock") {
            try {
                database.beginTransaction();
                int size = floors.size();
                for (int i = 0; i < size; i++) {
                    Floor floor = floors.get(i);
                    mMaxUpdateTime = Math.max(mMaxUpdateTime, floor.getUpdateTime());
                    Cursor cursor = database.rawQuery(
                            "select * from floor where uid = ? and " + idColumn + " = ?",
                            new String[] {floor.getUid(), floor.getFloorId() + ""});
                    // If the row exists, delFlag 1 deletes it and any other value overwrites it.
                    // If the row is missing, only non-deleted records are inserted, so deleting an
                    // unknown floor changes nothing.
                    if (cursor.moveToFirst()) {
                        String[] whereArgs = new String[] {floor.getUid(), floor.getFloorId() + ""};
                        if (floor.getDelFlag() == 1) {
                            database.execSQL("delete from " + tableName + " where uid = ? and "
                                    + idColumn + " = ?", whereArgs);
                        } else {
                            database.update("floor", toContentValues(null, floor), "uid=? and "
                                    + idColumn + "=?", whereArgs);
                        }
                    } else {
                        if (floor.getDelFlag() != 1) {
                            database.insert("floor", null, toContentValues(null, floor));
                        }
                    }
                    // Each element's cursor is closed before the next element queries again.
                    DBHelper.closeCursor(cursor);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                mMaxUpdateTime = 0L;
            } finally {
                database.endTransaction();
            }
        }
        return mMaxUpdateTime;
    }

    /**
     * Returns an empty list, never null, for an empty uid or a failed query. Rows come out in
     * ascending updateTime order.
     */
    public List<Floor> getFloors(String uid) {
        List<Floor> floors = new ArrayList<Floor>();
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    cursor = database.rawQuery("select * from floor where uid = ?  and delFlag = 0 order by updateTime",
                            new String[] {uid});
                    while (cursor.moveToNext()) {
                        floors.add(toFloor(cursor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return floors;
    }

    /**
     * Inserts without checking for an existing row; errors are printed and swallowed.
     */
    public void saveFloor(Floor floor) {
        synchronized ("lock") {
            try {
                database.insert("floor", null, toContentValues(null, floor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the row outright instead of setting delFlag. An empty uid does nothing.
     */
    public void deleteFloor(String uid, String floorId) {
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                try {
                    database.execSQL("delete from floor where uid = ? and floorId = ?",
                            new String[] {uid, String.valueOf(floorId)});
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Overwrites all mapped columns of the row matching uid and floorId; if no row matches, none
     * is created.
     */
    public void updateFloor(Floor floor) {
        synchronized ("lock") {
            String[] whereArgs = new String[] {floor.getUid(), floor.getFloorId() + ""};
            try {
                database.update("floor",
                        toContentValues(null, floor), "uid=? and floorId=?", whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
