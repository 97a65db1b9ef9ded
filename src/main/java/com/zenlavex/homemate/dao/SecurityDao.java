/*
 * Stores synced Security rows in the local security table and reads one back by uid and
 * securityId. The class is a lazily created singleton. Its SQL uses its own tableName4 field
 * together with the inherited idColumn. syncSecurities inserts, updates or physically deletes rows
 * inside one transaction and returns the newest updateTime, or 0 when it rolls back.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.data.DBHelper;

import java.util.List;

public class SecurityDao extends BaseDao {
	
	private static final String TAG = SecurityDao.class.getSimpleName();
	
	/**
	 * Supplies the table name to every query in this class; the inherited tableName is never set
	 * here.
	 */
	private String tableName4 = "security";
	
	private static SecurityDao instance;

	/**
	 * Private, so getInstance is the only way to obtain the DAO.
	 */
	private SecurityDao() {
		idColumn = "securityId";
		tableName4 = "security";
	}

	private ContentValues toValues(ContentValues values, Security security) {
		if (values == null) {
			values = new ContentValues();
		} else {
			values.clear();
		}
		putBaseValues(values, security);
		values.put(idColumn, security.getSecurityId());
		values.put("name", security.getSecurityName());
		values.put("isArm", security.getIsArm());
        values.put("type", security.getType());
        values.put("secType", security.getSecType());
        values.put("createTime", security.getCreateTime());
        return values;
    }

    /**
     * Double-checked creation under the shared "lock" monitor: the outer check skips locking once
     * the instance exists, and the inner check stops two racing threads from both constructing
     * one.
     */
    public static SecurityDao getInstance() {
        if (instance == null) {
            synchronized ("lock") {
                if (instance == null) {
                    instance = new SecurityDao();
                }
            }
        }
        return instance;
    }

	private Security cursorToSecurity(Cursor cursor) {
		Security security = new Security();
		fillBaseBo(security, cursor);
		String securityId = cursor.getString(cursor.getColumnIndex(idColumn));
		String securityName = cursor.getString(cursor.getColumnIndex("name"));
		int isArm = cursor.getInt(cursor.getColumnIndex("isArm"));
		int type = cursor.getInt(cursor.getColumnIndex("type"));
		int securityType = cursor.getInt(cursor.getColumnIndex("secType"));
		long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
		security.setSecurityId(securityId);
		security.setSecurityName(securityName);
		security.setIsArm(isArm);
        security.setType(type);
        security.setSecType(securityType);
        security.setCreateTime(createTime);
        return security;
    }
	
	/**
	 * 同步security
	 */
	public long syncSecurities(List securities) {
		long syncTime = 0L;
		if (securities != null && !securities.isEmpty()) {
			synchronized ("lock") {
				try {
					database.beginTransaction();
					int size = securities.size();
					String idValue;
					for (int i = 0; i < size; i++) {
						Security security = (Security) securities.get(i);
						String uid = security.getUid();
						idValue = security.getSecurityId();
						syncTime = Math.max(syncTime, security.getUpdateTime());
						int delFlag = security.getDelFlag();
						// A row counts as present when both uid and securityId match; that pair
						// drives the delete or update below.
						Cursor cursor = database.rawQuery("select * from "+tableName4+" where "+"uid"+" = ? and "+idColumn+" = ?", new String[]{uid,idValue+""});
						if (cursor.moveToFirst()) {
							String whereClause = "uid"+"=? and "+idColumn+"=?";
							String[] whereArgs = new String[]{uid,idValue+""};
							if (delFlag == 1) {
								String deleteSql = "delete from "+tableName4+" where "+"uid"+" = ? and "+idColumn+" = ?";
								database.execSQL(deleteSql, whereArgs);
							} else {
								ContentValues values = toValues(null, security);
								database.update(tableName4, values, whereClause, whereArgs);
							}
						} else {
							if (delFlag != 1) {
								ContentValues values = toValues(null, security);
								database.insert(tableName4, null, values);
							}
						}
						DBHelper.closeCursor(cursor);
					}
					// Commits only after every row was handled. An exception instead rolls back
					// the batch and returns 0.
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
	
	/**
	 * 根据uid和securityId查询security
	 */
	public Security getSecurity(String uid, String securityId) {
		// Returns null when no undeleted row matches or the query fails.
		Security security = null;
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select * from " + tableName4
					+ " where " + "uid" + " = ? and "
					+ "securityId" + " = ? and " + "delFlag" + " = 0",
					new String[] { uid, securityId + "" });
			if (cursor.moveToFirst()) {
				security = cursorToSecurity(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBHelper.closeCursor(cursor);
		}
		return security;
	}
	
}
