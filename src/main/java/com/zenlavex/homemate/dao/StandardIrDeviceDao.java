/*
 * Upserts standard IR device rows into the standardIrDevice table, keyed by uid plus irDeviceId.
 * saveStandardIrDevices handles the whole list in one transaction and queries each row to choose
 * between update and insert, and buildValues supplies the column values.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.StandardIrDevice;

import java.util.List;

/**
 * 操作通用的standardIrDevice表
 */
public class StandardIrDeviceDao extends BaseDao {

    /**
     * Only idColumn is set here; the SQL in this class names the standardIrDevice table directly.
     */
    public StandardIrDeviceDao() {
        idColumn = "irDeviceId";
    }

    /**
     * A null values argument gets a fresh object, and a passed-in one is cleared first, so no
     * column from an earlier device carries over.
     */
    private ContentValues buildValues(ContentValues values, StandardIrDevice irDevice) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        putUserAndSyncValues(values,irDevice.getUid(),irDevice.getUserName(),
                irDevice.getDelFlag(),irDevice.getUpdateTime());
        values.put(idColumn, irDevice.getIrDeviceId());
        values.put("company", irDevice.getCompany());
        values.put("model", irDevice.getModel());
        return values;
    }

    /**
     * 保存通用的遥控设备
     *
     * @return 返回最后登记的update time.
     */
    public long saveStandardIrDevices(List<StandardIrDevice> irDevices) {
        // Holds the highest updateTime seen, e.g. updateTimes 5, 9 and 3 give 9. It stays 0 for a
        // null or empty list and is reset to 0 when any step throws, so the caller gets the same
        // value in both cases.
        long irDeviceMaxUpdateTime = 0;
        if (irDevices != null && !irDevices.isEmpty()) {
            synchronized ("lock") {
                try {
                    database.beginTransaction();
                    final int irDeviceSize = irDevices.size();
                    for (int i = 0; i < irDeviceSize; i++) {
                        StandardIrDevice irDevice = irDevices.get(i);
                        irDeviceMaxUpdateTime = Math.max(irDeviceMaxUpdateTime, irDevice.getUpdateTime());
                        // Unlike the other save methods in these DAOs, delFlag is not checked, so
                        // a row flagged as deleted is still written.
                        Cursor cursor = database.rawQuery("select * from standardIrDevice where uid = ? and " +
                                idColumn + " = ?", new String[]{irDevice.getUid(), "" + irDevice.getIrDeviceId()});
                        if (cursor.moveToFirst()) {
                            String[] whereArgs = new String[]{irDevice.getUid(), irDevice.getIrDeviceId() + ""};
                            database.update("standardIrDevice", buildValues(null, irDevice), "uid=? and " +
                                    idColumn + "=?", whereArgs);
                        } else {
                            database.insert("standardIrDevice", null, buildValues(null, irDevice));
                        }
                        cursor.close();
                    }
                    // Reached only when every row was written; an exception skips it, and
                    // endTransaction in the finally block then rolls back the whole batch.
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    irDeviceMaxUpdateTime = 0;
                } finally {
                    database.endTransaction();
                }
            }
        }
        return irDeviceMaxUpdateTime;
    }
}
