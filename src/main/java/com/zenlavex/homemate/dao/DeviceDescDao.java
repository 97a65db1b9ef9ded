/*
 * Reads and writes product descriptions in the deviceDesc table through the shared database of
 * DeviceDescBaseDao. saveAll upserts a batch keyed by deviceDescId in one transaction and stores
 * delFlag as given. getByModel and getWifiFlag look up by model and skip rows whose delFlag is not
 * 0. putDeviceDesc and readDeviceDesc map between DeviceDesc and columns, and the base helpers
 * handle delFlag and the two timestamps.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.data.DeviceDescDBHelper;

import java.util.List;

public class DeviceDescDao extends DeviceDescBaseDao {


    public DeviceDescDao() {
        tableName = "deviceDesc";
    }

    /**
     * saveAll passes null, so a fresh ContentValues is built. The base columns go in first, then
     * the six description columns.
     */
    private ContentValues putDeviceDesc(ContentValues values, DeviceDesc deviceDesc) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        super.putBaseValues(values, deviceDesc.getDelFlag(), deviceDesc.getCreateTime(),
                deviceDesc.getUpdateTime());
        values.put("deviceDescId", deviceDesc.getDeviceDescId());
        values.put("model", deviceDesc.getModel());
        values.put("productModel", deviceDesc.getProductModel());
        values.put("endpointSet", deviceDesc.getEndpointSet());
        values.put("picUrl", deviceDesc.getPicUrl());
        values.put("wifiFlag", deviceDesc.getWifiFlag());
        return values;
    }

    /**
     * Expects a positioned cursor. The readBaseFields call also leaves this row's delFlag and
     * times in the DAO's own fields.
     */
    private DeviceDesc readDeviceDesc(Cursor cursor) {
        DeviceDesc deviceDesc = new DeviceDesc();
        String deviceDescId = cursor.getString(cursor
                .getColumnIndex("deviceDescId"));
        String model = cursor.getString(cursor
                .getColumnIndex("model"));
        String productModel = cursor.getString(cursor
                .getColumnIndex("productModel"));
        String endpointSet = cursor.getString(cursor
                .getColumnIndex("endpointSet"));
        String picUrl = cursor.getString(cursor
                .getColumnIndex("picUrl"));
        int wifiFlag = cursor.getInt(cursor.getColumnIndex("wifiFlag"));
        deviceDesc.setDeviceDescId(deviceDescId);
        deviceDesc.setModel(model);
        deviceDesc.setProductModel(productModel);
        deviceDesc.setEndpointSet(endpointSet);
        deviceDesc.setPicUrl(picUrl);
        deviceDesc.setWifiFlag(wifiFlag);
        super.readBaseFields(cursor, deviceDesc);
        return deviceDesc;
    }

    public DeviceDesc getByModel(String model) {
        Cursor cursor = null;
        DeviceDesc deviceDesc = null;
        // A null or empty model returns null without a query. Otherwise it returns the first
        // non-deleted row with that model, or null when nothing matches or the query fails.
        if (!TextUtils.isEmpty(model)) {
            synchronized (LOCK) {
                try {
                    cursor = database.rawQuery("select * from " + tableName + " where model = ?" +
                            " and delFlag = 0", new String[]{model});
                    if (cursor.moveToFirst()) {
                        deviceDesc = readDeviceDesc(cursor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DeviceDescDBHelper.closeCursor(cursor);
                }
            }
        }
        return deviceDesc;
    }


    public void saveAll(List deviceDescs) {
        Cursor cursor = null;
        // Does nothing for a null or empty list. Rows are found by deviceDescId and updated, or
        // inserted when absent. An item with delFlag 1 is stored like any other, and the readers
        // here then skip it.
        if (deviceDescs != null && !deviceDescs.isEmpty()) {
            synchronized (LOCK) {
                try {
                    database.beginTransaction();
                    DeviceDesc deviceDesc;
                    for (int i = 0, size = deviceDescs.size(); i < size; i++) {
                        deviceDesc = (DeviceDesc) deviceDescs.get(i);
                        cursor = database.rawQuery("select * from " + tableName + " where " +
                                "deviceDescId = ?", new String[]{deviceDesc
                                .getDeviceDescId()});
                        if (cursor.moveToFirst()) {
                            String[] whereArgs = new String[]{deviceDesc.getDeviceDescId()};
                            database.update(tableName,
                                    putDeviceDesc(null, deviceDesc),
                                    "deviceDescId = ?",
                                    whereArgs);
                        } else {
                            // Reads the same list element again, so it writes the same object as
                            // deviceDesc.
                            database.insert(tableName, null, putDeviceDesc(null, (DeviceDesc) deviceDescs.get
                                    (i)));
                        }
                        DeviceDescDBHelper.closeCursor(cursor);
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    // Any failure, including a non-DeviceDesc element failing its cast, leaves the
                    // transaction unmarked, so every row of the batch is rolled back.
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            }
        }
    }

    /**
     * 查产品是否支持wifi直连,查不到返回-1
     *
     * @param model
     * @return
     */
    public int getWifiFlag(String model) {
        Cursor cursor = null;
        int wifiFlag = -1;
        // Also returns -1, without a query, for an empty model, and when the query fails;
        // otherwise it returns the wifiFlag of the first non-deleted match.
        if (!TextUtils.isEmpty(model)) {
            synchronized (LOCK) {
                try {
                    String columns = "wifiFlag";
                    cursor = database.rawQuery("select " + columns + " from " + tableName +
                            " where model = ?" +
                            " and delFlag = 0", new String[]{model});
                    if (cursor.moveToFirst()) {
                        wifiFlag = cursor.getInt(cursor.getColumnIndex("wifiFlag"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DeviceDescDBHelper.closeCursor(cursor);
                }
            }

        }
        return wifiFlag;
    }
}
