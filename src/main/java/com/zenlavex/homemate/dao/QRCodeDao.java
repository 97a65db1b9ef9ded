/*
 * Upserts QR code records into the qrCode table of the device-description database, keyed by
 * qrCodeId, in one transaction per call. Unlike the status DAOs it never deletes by delFlag and
 * returns nothing.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.data.DeviceDescDBHelper;

import java.util.List;

/**
 * 二维码dao。
 */
public class QRCodeDao extends DeviceDescBaseDao {

    private static final String TAG = QRCodeDao.class.getSimpleName();

    /**
     * Each instance sets tableName for the base class, and no shared instance is kept.
     */
    public QRCodeDao() {
        tableName = "qrCode";
    }

    /**
     * Clears a reused ContentValues or creates a new one; the only caller here passes null.
     */
    private ContentValues toContentValues(ContentValues values, QRCode qrCode) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        putBaseValues(values, qrCode.getDelFlag(), qrCode.getCreateTime(), qrCode.getUpdateTime());
        values.put("qrCodeId", qrCode.getQrCodeId());
        values.put("qrCodeNo", qrCode.getQrCodeNo());
        values.put("type", qrCode.getType());
        values.put("picUrl", qrCode.getPicUrl());
        return values;
    }

    /**
     * Any exception skips setTransactionSuccessful, so endTransaction rolls back every record of
     * the call and the error is only printed. A null or empty list does nothing.
     */
    public void saveAll(List qrCodes) {
        if (qrCodes != null && !qrCodes.isEmpty()) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    database.beginTransaction();
                    for (int i = 0, len = qrCodes.size(); i < len; i++) {
                        QRCode qrCode = (QRCode) qrCodes.get(i);
                        // An existing row with the same qrCodeId is updated in place; otherwise a
                        // new row is inserted.
                        cursor = database.rawQuery("select * from " + tableName + " where qrCodeId = ?", new String[]{qrCode.getQrCodeId()});
                        if (cursor.moveToFirst()) {
                            ContentValues values = toContentValues(null, qrCode);
                            database.update(tableName, values, "qrCodeId = ?", new String[]{qrCode.getQrCodeId()});
                        } else {
                            ContentValues values = toContentValues(null, (QRCode) qrCodes.get(i));
                            database.insert(tableName, null, values);
                        }
                        // The cursor is closed inside the loop so each record's query releases its
                        // cursor before the next query opens.
                        DeviceDescDBHelper.closeCursor(cursor);
                    }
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
