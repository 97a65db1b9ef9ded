/*
 * Keeps one row of drying-rack status per device in the clotheShorseStatus table. saveStatus and
 * saveAllStatus first look up the row by deviceId, then update it or insert a new one. Both
 * flatten their object through a putter that writes the same eighteen columns. updateOnline
 * changes only the online column of a row that already exists. Each method synchronizes on the
 * literal "lock"; Java interns string literals, so blocks synchronized on that text in any of
 * these DAOs run one at a time.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseStatus;
import com.zenlavex.homemate.data.DBHelper;

import java.util.List;

/**
 * 晾衣架
 */
public class ClotheShorseStatusDao extends BaseDao {

    /**
     * The base class builds its queries from these two fields, and every lookup and update below
     * matches rows by deviceId.
     */
    public ClotheShorseStatusDao() {
        idColumn = "deviceId";
        tableName = "clotheShorseStatus";
    }

    /**
     * Reuses the given ContentValues after clearing it, or makes a new one when it is null; the
     * caller here passes null. It copies each status field and its time but not online, so an
     * update through it leaves the online column as it was.
     */
    private ContentValues putAllStatus(ContentValues values, ClotheShorseAllStatus clotheShorseAllStatus) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }

        values.put("uid", clotheShorseAllStatus.getUid());
        values.put("deviceId", clotheShorseAllStatus.getDeviceId());
        values.put("motorState", clotheShorseAllStatus.getMotorState());
        values.put("motorStateTime", clotheShorseAllStatus.getMotorStateTime());
        values.put("motorPosition", clotheShorseAllStatus.getMotorPosition());
        values.put("motorPositionTime", clotheShorseAllStatus.getMotorPositionTime());
        values.put("lightingState", clotheShorseAllStatus.getLightingState());
        values.put("lightingStateTime", clotheShorseAllStatus.getLightingStateTime());
        values.put("sterilizingState", clotheShorseAllStatus.getSterilizingState());
        values.put("sterilizingStateTime", clotheShorseAllStatus.getSterilizingStateTime());
        values.put("heatDryingState", clotheShorseAllStatus.getHeatDryingState());
        values.put("heatDryingStateTime", clotheShorseAllStatus.getHeatDryingStateTime());
        values.put("windDryingState", clotheShorseAllStatus.getWindDryingState());
        values.put("windDryingStateTime", clotheShorseAllStatus.getWindDryingStateTime());
        values.put("mainSwitchState", clotheShorseAllStatus.getMainSwitchState());
        values.put("mainSwitchStateTime", clotheShorseAllStatus.getMainSwitchStateTime());
        values.put("exceptionInfo", clotheShorseAllStatus.getExceptionInfo());
        values.put("exceptionInfoTime", clotheShorseAllStatus.getExceptionInfoTime());

        return values;
    }

    /**
     * Writes the same eighteen columns as putAllStatus, read from a ClotheShorseStatus instead, so
     * single and batch saves store rows alike.
     */
    private ContentValues putStatus(ContentValues values, ClotheShorseStatus clotheShorseStatus) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        values.put("uid", clotheShorseStatus.getUid());
        values.put("deviceId", clotheShorseStatus.getDeviceId());
        values.put("motorState", clotheShorseStatus.getMotorState());
        values.put("motorStateTime", clotheShorseStatus.getMotorStateTime());
        values.put("motorPosition", clotheShorseStatus.getMotorPosition());
        values.put("motorPositionTime", clotheShorseStatus.getMotorPositionTime());
        values.put("lightingState", clotheShorseStatus.getLightingState());
        values.put("lightingStateTime", clotheShorseStatus.getLightingStateTime());
        values.put("sterilizingState", clotheShorseStatus.getSterilizingState());
        values.put("sterilizingStateTime", clotheShorseStatus.getSterilizingStateTime());
        values.put("heatDryingState", clotheShorseStatus.getHeatDryingState());
        values.put("heatDryingStateTime", clotheShorseStatus.getHeatDryingStateTime());
        values.put("windDryingState", clotheShorseStatus.getWindDryingState());
        values.put("windDryingStateTime", clotheShorseStatus.getWindDryingStateTime());
        values.put("mainSwitchState", clotheShorseStatus.getMainSwitchState());
        values.put("mainSwitchStateTime", clotheShorseStatus.getMainSwitchStateTime());
        values.put("exceptionInfo", clotheShorseStatus.getExceptionInfo());
        values.put("exceptionInfoTime", clotheShorseStatus.getExceptionInfoTime());


        return values;
    }

    /**
     * 更新或insert到表中
     *
     * @param clotheShorseStatus
     */
    public void saveStatus(ClotheShorseStatus clotheShorseStatus) {

        Cursor cursor = null;

        // A null status does nothing. Otherwise a select by deviceId chooses between update and
        // insert inside one transaction. If anything throws, setTransactionSuccessful is skipped,
        // so endTransaction rolls the write back and the error is only printed.
        if (clotheShorseStatus != null) {
            synchronized ("lock") {
                try {
                    database.beginTransaction();
                    cursor = database.rawQuery("select * from " + tableName + " where " +
                            idColumn + " = ?", new String[]{clotheShorseStatus.getDeviceId()});
                    if (cursor.moveToFirst()) {
                        String[] whereArgs = new String[]{clotheShorseStatus.getDeviceId()};
                        database.update(tableName, putStatus(null, clotheShorseStatus), idColumn + "=?", whereArgs);
                    } else {
                        database.insert(tableName, null, putStatus(null, clotheShorseStatus));
                    }
                    DBHelper.closeCursor(cursor);
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // endTransaction has its own try so that a failure while ending is printed
                    // rather than thrown to the caller.
                    try {
                        database.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 更新online字段
     *
     * @param deviceId
     * @param isOnline
     */
    public void updateOnline(String deviceId, int isOnline) {

        // Runs outside any transaction and never inserts. With no row for deviceId the update
        // changes nothing, so the flag is stored only once a status row exists.
        synchronized ("lock") {
            String[] whereArgs = new String[]{deviceId};
            ContentValues values = new ContentValues();
            values.put("online", isOnline);
            try {
                database.update(tableName, values, idColumn + "=?", whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新或insert到表中
     *
     * @param clotheShorseAllStatuses
     */
    public void saveAllStatus(List clotheShorseAllStatuses) {

        Cursor cursor = null;

        // A null or empty list does nothing. The whole list is written in one transaction, so one
        // failing element rolls back every earlier update and insert in the batch.
        if (clotheShorseAllStatuses != null && !clotheShorseAllStatuses.isEmpty()) {
            synchronized ("lock") {
                try {
                    database.beginTransaction();
                    // For example, with a row already stored for device A but none for B or C, the
                    // list A, B, C updates A and inserts B and C. If inserting C throws, the
                    // changes to A and B are undone as well.
                    for (int i = 0, size = clotheShorseAllStatuses.size(); i < size; i++) {
                        // Elements are cast to ClotheShorseAllStatus, so any other type in the raw
                        // list throws ClassCastException, which rolls back the batch like any
                        // other error.
                        ClotheShorseAllStatus clotheShorseAllStatus = (ClotheShorseAllStatus) clotheShorseAllStatuses.get(i);
                        cursor = database.rawQuery("select * from " + tableName + " where " +
                                idColumn + " = ?", new String[]{clotheShorseAllStatus.getDeviceId()});
                        if (cursor.moveToFirst()) {
                            String[] whereArgs = new String[]{clotheShorseAllStatus.getDeviceId()};
                            database.update(tableName, putAllStatus(null, clotheShorseAllStatus), idColumn + "=?", whereArgs);
                        } else {
                            database.insert(tableName, null, putAllStatus(null, clotheShorseAllStatus));
                        }
                        // Each element's cursor is closed before the next query reassigns the
                        // variable.
                        DBHelper.closeCursor(cursor);
                    }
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
        }
    }
}
