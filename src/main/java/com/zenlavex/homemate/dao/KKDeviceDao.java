/*
 * A singleton DAO that writes KKDevice records into the kkDevice table, where a row is identified
 * by the pair of rid and deviceId. saveKKDevices calls saveKKDevice for each item inside one
 * transaction and returns the largest updateTime; saveKKDevice can also be called on its own. Both
 * lock on the interned "lock" string, and because Java monitors are reentrant, the nested lock
 * inside the batch does not block.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.data.DBHelper;

import java.util.List;

public class KKDeviceDao extends BaseDao {

    /**
     * The single instance is created eagerly when the class loads; the private constructor blocks
     * other instances.
     */
    private static KKDeviceDao INSTANCE = new KKDeviceDao();
    /**
     * Every query in this class uses this table name, not the inherited tableName.
     */
    private String tableName8 = "kkDevice";

    private KKDeviceDao() {
    }

    private ContentValues toContentValues(ContentValues values, KKDevice device) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        putDelFlagAndTimestamps(values, device.getDelFlag(), device.getCreateTime(), device.getUpdateTime());
        values.put("rid", device.getRid());
        values.put("type", device.getType());
        values.put("freq", device.getFreq());
        values.put("exts", device.getExts());
        values.put("deviceId", device.getDeviceId());
        return values;
    }

    public static KKDeviceDao getInstance() {
        return INSTANCE;
    }

    public long saveKKDevices(List<KKDevice> devices) {
        if (devices == null || devices.isEmpty()) {
            return 0;
        }
        long maxUpdateTime = 0;
        synchronized ("lock") {
            try {
                database.beginTransaction();
                int size = devices.size();
                KKDevice device;
                for (int i = 0; i < size; i++) {
                    device = devices.get(i);
                    maxUpdateTime = Math.max(maxUpdateTime, device.getUpdateTime());
                    // saveKKDevice catches its own exceptions, so one failing device neither stops
                    // the loop nor prevents setTransactionSuccessful.
                    saveKKDevice(device);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
        // Example: updateTimes 10, 40 and 25 give 40, even if an individual save failed.
        return maxUpdateTime;
    }

    public void saveKKDevice(KKDevice device){
        Cursor cursor = null;
        synchronized ("lock") {
            // This yields "rid=? and deviceId=?". rid is turned into a string by the empty-string
            // concatenation so it can be bound, for example rid 5 becomes "5".
            String selection = String.format("%s=? and %s=?", "rid", "deviceId");
            String[] selectionArgs = new String[]{"" + device.getRid(), device.getDeviceId()};
            try {
                cursor = database.rawQuery(buildSelectPrefix(tableName8) + selection, selectionArgs);
                // When a row exists, a delFlag of 1 deletes it and any other flag overwrites it;
                // when no row exists, the device is inserted.
                if(cursor.moveToFirst()){
                    if(device.getDelFlag()==1){
                        // 删除
                        database.execSQL(buildDeletePrefix(tableName8) + selection, selectionArgs);
                    }else {
                        // 更新
                        ContentValues values = toContentValues(null, device);
                        database.update(tableName8, values, selection, selectionArgs);
                    }
                }else{
                    // 添加
                    ContentValues values = toContentValues(null, device);
                    database.insert(tableName8, null, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
    }
}
