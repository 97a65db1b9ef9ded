/*
 * Stores infrared key records in the kkIr table through one shared instance. Sync batches go
 * through saveAll, which runs saveOrUpdate for each record inside a single transaction and uses
 * the saveFailed flag, set by saveOrUpdate, to abort and roll back the whole batch. readIr and
 * toContentValues convert between cursor rows and ContentValues, and updateName and clearPluse use
 * both to rewrite a stored row. The saving and deleting methods hold the monitor of the string
 * literal "lock". Literals are interned, so that is the same object in every class that
 * synchronizes on it, and these methods also exclude the other DAOs' locked work.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.StringUtil;

import java.util.List;

/**
 * KK红外数据库操作类
 */
public class KkIrDao extends BaseDao {

    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static KkIrDao instance = new KkIrDao();
    /**
     * Table name used by every query here; the delete statements build their SQL text from it.
     */
    private String tableName9 = "kkIr";
    /**
     * Shared between saveAll and saveOrUpdate: saveAll clears it before its loop and checks it
     * after each record, and saveOrUpdate sets it when its statement throws. Nothing else resets
     * it, so after a failed standalone saveOrUpdate it stays true until the next saveAll.
     */
    private boolean saveFailed;

    private KkIrDao() {
    }

    public static KkIrDao getInstance() {
        return instance;
    }


    /**
     * 转化成KKIR
     */
    private KKIr readIr(Cursor cursor) {
        KKIr ir = new KKIr();
        // Base fields come from readNewCommonFields in BaseDao, then each kkIr column is copied by
        // name; rid, fid, freq, format and keyType are read as ints, the rest as strings.
        readNewCommonFields(cursor, ir);
        ir.setKkIrId(cursor.getString(cursor.getColumnIndex("kkIrId")));
        ir.setRid(cursor.getInt(cursor.getColumnIndex("rid")));
        ir.setFid(cursor.getInt(cursor.getColumnIndex("fid")));
        ir.setFreq(cursor.getInt(cursor.getColumnIndex("freq")));
        ir.setfKey(cursor.getString(cursor.getColumnIndex("fKey")));
        ir.setfName(cursor.getString(cursor.getColumnIndex("fName")));
        ir.setFormat(cursor.getInt(cursor.getColumnIndex("format")));
        ir.setKeyType(cursor.getInt(cursor.getColumnIndex("keyType")));
        ir.setPluse(cursor.getString(cursor.getColumnIndex("pluse")));
        ir.setScode(cursor.getString(cursor.getColumnIndex("scode")));
        ir.setDcode(cursor.getString(cursor.getColumnIndex("dcode")));
        ir.setBindDeviceId(cursor.getString(cursor.getColumnIndex("bindDeviceId")));
        ir.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        return ir;
    }

    /**
     * 转化成ContentValues
     *
     * @param values 可以传null, 不为null时会先清空
     */
    private ContentValues toContentValues(ContentValues values, KKIr ir) {
        // A caller's ContentValues is cleared first so no column from an earlier record leaks into
        // this one; every caller here passes null and gets a new instance.
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }

        // delFlag and both timestamps are written by the BaseDao helper; the lines below cover the
        // kkIr columns, the same set readIr reads back.
        putDelFlagAndTimestamps(values, ir.getDelFlag(), ir.getCreateTime(), ir.getUpdateTime());
        values.put("rid", ir.getRid());
        values.put("kkIrId", ir.getKkIrId());
        values.put("fid", ir.getFid());
        values.put("fKey", ir.getfKey());
        values.put("freq", ir.getFreq());
        values.put("fName", ir.getfName());
        values.put("format", ir.getFormat());
        values.put("pluse", ir.getPluse());
        values.put("scode", ir.getScode());
        values.put("dcode", ir.getDcode());
        values.put("keyType", ir.getKeyType());
        values.put("bindDeviceId", ir.getBindDeviceId());
        values.put("deviceId", ir.getDeviceId());
        return values;
    }

    public long saveAll(List<KKIr> irs) {
        long lastUpdateTime = 0;
        if (irs == null || irs.isEmpty()) {
            return lastUpdateTime;
        }

        // The transaction opens inside the lock, so no other holder of "lock" can interleave its
        // statements with the batch.
        synchronized ("lock") {
            try {
                database.beginTransaction();
                saveFailed = false;
                for (int i = 0, size = irs.size(); i < size; i++) {
                    KKIr ir = irs.get(i);
                    // The result is the largest updateTime in the batch, not the last one. For
                    // example, times 300, 500 and 400 return 500. An empty or null list returns 0,
                    // as does a batch that is rolled back.
                    lastUpdateTime = Math.max(lastUpdateTime, ir.getUpdateTime());
                    // saveOrUpdate catches its own exceptions and records the failure, which is
                    // raised here so the catch below rolls back the whole batch.
                    saveOrUpdate(ir);
                    if (saveFailed) {
                        throw new SQLException("saveOrUpdate failed");
                    }
                }
                // Reached only when every record saved; without this call endTransaction rolls the
                // whole batch back.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                lastUpdateTime = 0;
                e.printStackTrace();
            } finally {
                // endTransaction commits if setTransactionSuccessful ran and rolls back otherwise,
                // so it must run on both paths.
                database.endTransaction();
            }
        }
        return lastUpdateTime;
    }


    /**
     * 存在更新,不存在新增.
     */
    public void saveOrUpdate(KKIr ir) {
        Cursor cursor = null;
        synchronized ("lock") {
            // A row matches only on all four keys, so the same kkIrId under a different rid, fid
            // or deviceId counts as a separate row.
            String whereClause = String.format("%s=? and %s=? and %s=? and %s=?", "rid", "fid", "kkIrId", "deviceId");
            // The integer keys are bound as text through concatenation, e.g. rid 12 becomes "12".
            String[] whereArgs = new String[]{ir.getRid() + "", ir.getFid() + "", ir.getKkIrId(), ir.getDeviceId()};
            try {

                cursor = database.rawQuery(buildSelectPrefix(tableName9) + whereClause, whereArgs);
                if (cursor.moveToFirst()) {
                    // A matched record with delFlag 1 is removed outright instead of being kept as
                    // a soft-deleted row; any other delFlag rewrites every column from the record.
                    if (ir.getDelFlag() == 1) {
                        database.execSQL(buildDeletePrefix(tableName9) + whereClause, whereArgs);
                    } else {
                        database.update(tableName9, toContentValues(null, ir), whereClause, whereArgs);
                    }
                } else {
                    // With no match the record is inserted as is, whatever its delFlag.
                    database.insert(tableName9, null, toContentValues(null, ir));
                }
            } catch (Exception e) {
                // The exception is swallowed here; callers learn of it only through saveFailed.
                saveFailed = true;
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
    }


    public void deleteByKkIrId(String kkIrId) {
        // Null or empty ids are ignored. Only SQLException is caught, so any other runtime error
        // reaches the caller.
        if (!StringUtil.isEmpty(kkIrId)) {
            synchronized ("lock") {
                try {
                    // Removes every row with this kkIrId regardless of rid, fid or deviceId,
                    // unlike the four-key match in saveOrUpdate.
                    String sql = "delete from " + tableName9 + " where " + "kkIrId" + "= ? ";
                    database.execSQL(sql, new String[]{kkIrId});
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void updateName(String kkIrId, String name) {
        Cursor cursor = null;
        String whereClause = String.format("%s=?", "kkIrId");
        String[] whereArgs = new String[]{kkIrId};
        try {
            // Only the first row with this id is read; the update then writes that row's fields,
            // with the new name, to every row sharing the kkIrId.
            cursor = database.rawQuery(buildSelectPrefix(tableName9) + whereClause, whereArgs);
            if (cursor.moveToFirst()) {
                KKIr ir = readIr(cursor);
                ir.setfName(name);
                // fKey is given the same value as fName.
                ir.setfKey(name);
                database.update(tableName9, toContentValues(null, ir), whereClause, whereArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBHelper.closeCursor(cursor);
        }
    }


    public void clearPluse(String kkIrId) {
        Cursor cursor = null;
        String whereClause = String.format("%s=?", "kkIrId");
        String[] whereArgs = new String[]{kkIrId};
        try {
            cursor = database.rawQuery(buildSelectPrefix(tableName9) + whereClause, whereArgs);
            if (cursor.moveToFirst()) {
                KKIr ir = readIr(cursor);
                // pluse is stored as NULL; the other columns are written back unchanged from the
                // first matching row, to every row with this kkIrId.
                ir.setPluse(null);
                database.update(tableName9, toContentValues(null, ir), whereClause, whereArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBHelper.closeCursor(cursor);
        }
    }

    public void deleteByBindDeviceId(String bindDeviceId) {
        if (!StringUtil.isEmpty(bindDeviceId)) {
            synchronized ("lock") {
                try {
                    // Removes all records bound to the device in one statement; as in
                    // deleteByKkIrId, empty ids are ignored and only SQLException is caught.
                    String sql = "delete from " + tableName9 + " where " + "bindDeviceId" + "= ? ";
                    database.execSQL(sql, new String[]{bindDeviceId});
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
