/*
 * Keeps per-language product descriptions in the deviceLanguage table, reached through
 * DeviceDescBaseDao rather than BaseDao. Rows are keyed by deviceLanguageId when saving and looked
 * up by dataId plus language when reading. saveAll updates or inserts every record and never
 * deletes, so rows flagged as deleted stay in the table and are filtered out by findLanguage's
 * delFlag = 0 condition. Both public methods lock on the interned "lock" literal.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.data.DeviceDescDBHelper;

import java.util.List;

/**
 * @Description:
 * 设备描述表操作--语言
 */
public class DeviceLanguageDao extends DeviceDescBaseDao {
    /**
     * Only tableName is set; every key column in this class is named literally, so no id column is
     * used.
     */
    public DeviceLanguageDao() {
        tableName = "deviceLanguage";
    }

    /**
     * 转换为数据
     *
     * @param values
     * @param deviceLanguage
     * @return
     */
    private ContentValues toValues(ContentValues values, DeviceLanguage deviceLanguage) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        // Base columns go through putBaseValues, which takes createTime as well as updateTime,
        // unlike the user-scoped DAOs.
        putBaseValues(values, deviceLanguage.getDelFlag(), deviceLanguage.getCreateTime(), deviceLanguage.getUpdateTime());
        values.put("deviceLanguageId", deviceLanguage.getDeviceLanguageId());
        values.put("dataId", deviceLanguage.getDataId());
        values.put("language", deviceLanguage.getLanguage());
        values.put("productName", deviceLanguage.getProductName());
        values.put("manufacturer", deviceLanguage.getManufacturer());
        values.put("defaultName", deviceLanguage.getDefaultName());
        values.put("stepInfo", deviceLanguage.getStepInfo());
        return values;
    }


    /**
     * 转换为设备描述语言对象。
     *
     * @param cursor
     * @return
     */
    private DeviceLanguage cursorToLanguage(Cursor cursor) {
        DeviceLanguage deviceLanguage = new DeviceLanguage();
        // The cursor must already be on a row; columns are found by name, so the select * column
        // order does not matter.
        String deviceLanguageId = cursor.getString(cursor.getColumnIndex("deviceLanguageId"));
        String dataId = cursor.getString(cursor.getColumnIndex("dataId"));
        String language = cursor.getString(cursor.getColumnIndex("language"));
        String productName = cursor.getString(cursor.getColumnIndex("productName"));
        String manufacturer = cursor.getString(cursor.getColumnIndex("manufacturer"));
        String defaultName = cursor.getString(cursor.getColumnIndex("defaultName"));
        String stepInfo = cursor.getString(cursor.getColumnIndex("stepInfo"));
        deviceLanguage.setDeviceLanguageId(deviceLanguageId);
        deviceLanguage.setDataId(dataId);
        deviceLanguage.setLanguage(language);
        deviceLanguage.setProductName(productName);
        deviceLanguage.setManufacturer(manufacturer);
        deviceLanguage.setDefaultName(defaultName);
        deviceLanguage.setStepInfo(stepInfo);
        readBaseFields(cursor, deviceLanguage);
        return deviceLanguage;
    }


    /**
     * 获取设备描述语言。
     *
     * @param dataId
     * @param language
     * @return
     */
    public DeviceLanguage findLanguage(String dataId, String language) {
        DeviceLanguage deviceLanguage = null;
        synchronized ("lock") {
            Cursor cursor = null;
            try {

                // Returns the first live row for this dataId and language, or null when none
                // matches or the query throws; tableName is concatenated while the values are
                // bound.
                cursor = database.rawQuery("select * from " + tableName + " where dataId = ? and language = ? and delFlag = 0", new String[]{dataId, language});
                if (cursor.moveToFirst()) {
                    deviceLanguage = cursorToLanguage(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DeviceDescDBHelper.closeCursor(cursor);
            }
            return deviceLanguage;
        }

    }


    /**
     * 保存设备描述语言。
     *
     * @param deviceLanguageList
     */
    public void saveAll(List<DeviceLanguage> deviceLanguageList) {
        if (deviceLanguageList != null && !deviceLanguageList.isEmpty()) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    database.beginTransaction();
                    int size = deviceLanguageList.size();
                    for (int i = 0; i < size; i++) {
                        DeviceLanguage deviceLanguage = deviceLanguageList.get(i);
                        // Existence is checked by deviceLanguageId alone, so a record with the
                        // same id but another dataId or language replaces the stored row.
                        cursor = database.rawQuery("select * from " + tableName + " where deviceLanguageId = ?", new String[]{deviceLanguage.getDeviceLanguageId()});
                        if (cursor.moveToFirst()) {
                            ContentValues values = toValues(null, deviceLanguage);
                            database.update(tableName, values, "deviceLanguageId = ?", new String[]{deviceLanguage.getDeviceLanguageId()});
                        } else {
                            // deviceLanguageList.get(i) is the same object as deviceLanguage, so
                            // both branches write the same values.
                            ContentValues values = toValues(null, deviceLanguageList.get(i));
                            database.insert(tableName, null, values);
                        }
                        DeviceDescDBHelper.closeCursor(cursor);
                    }
                    // On any exception the transaction is not marked successful and every record
                    // in the batch rolls back, while the method returns normally either way.
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            }
        }
    }
}
