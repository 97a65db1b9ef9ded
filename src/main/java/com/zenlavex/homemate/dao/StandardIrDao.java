/*
 * Syncs StandardIr records into the local standardIr table, keyed by uid plus standardIrId. Each
 * record is updated, physically deleted or inserted according to its delFlag. All of it runs in
 * one transaction under the shared "lock" monitor, and the call returns the largest updateTime in
 * the batch, or 0 on failure.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.StandardIr;
import com.zenlavex.homemate.data.DBHelper;

import java.util.List;

public class StandardIrDao extends BaseDao {

	public StandardIrDao() {
		idColumn = "standardIrId";
		tableName = "standardIr";
	}

	private ContentValues toValues(ContentValues values, StandardIr standardIr) {
		if (values == null) {
			values = new ContentValues();
		} else {
			values.clear();
		}
		// delFlag is unboxed with intValue, so a record with a null delFlag throws here. Inside
		// syncStandardIrs that aborts and rolls back the whole batch.
		putUserAndSyncValues(values, standardIr.getUid(), standardIr.getUserName(),
				standardIr.getDelFlag().intValue(), standardIr.getUpdateTime());
		values.put(idColumn, standardIr.getStandardIrId());
		values.put("irDeviceId", standardIr.getIrDeviceId());
		// The order value is stored in the command column.
		values.put("command", standardIr.getOrder());
		values.put("ir", standardIr.getIr());
		return values;
	}
	
	/**
	 * 同步StandardIr
	 */
	public long syncStandardIrs(List standardIrs) {
		long syncTime = 0L;
		if (standardIrs != null && !standardIrs.isEmpty()) {
			synchronized ("lock") {
				try {
					database.beginTransaction();
					int size = standardIrs.size();
					for (int i = 0; i < size; i++) {
						StandardIr standardIr = (StandardIr) standardIrs.get(i);
						syncTime = Math.max(syncTime, standardIr.getUpdateTime());
						int delFlag = standardIr.getDelFlag();
						Cursor cursor = database.rawQuery("select * from "+"standardIr"
								+" where "+"uid"+" = ? and "+idColumn+" = ?", 
								new String[]{standardIr.getUid(),standardIr.getStandardIrId()+""});
						if (cursor.moveToFirst()) {
							String whereClause = "uid"+"=? and "+idColumn+"=?";
							String[] whereArgs = new String[]{standardIr.getUid(),standardIr.getStandardIrId()+""};
							// Deleted records are removed physically when present and skipped when
							// absent, so deleted rows are never stored.
							if (delFlag == 1) {
								String deleteSql = "delete from "+tableName+" where "+"uid"+" = ? and "+idColumn+" = ?";
								database.execSQL(deleteSql, whereArgs);
							} else {
								ContentValues values = toValues(null, standardIr);
								database.update("standardIr", values, whereClause, whereArgs);
							}
						} else {
							if (delFlag != 1) {
								ContentValues values = toValues(null, standardIr);
								database.insert("standardIr", null, values);
							}
						}
						DBHelper.closeCursor(cursor);
					}
					database.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
					syncTime = 0L;
				} finally {
					database.endTransaction();
				}
			}
		}
		return syncTime;
	}
}
