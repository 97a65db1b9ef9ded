/*
 * Saves permission records to the authority table, where a row is identified by uid together with
 * authorityId. saveAll merges a batch in one transaction, deleting, updating or inserting each
 * record, and returns the largest updateTime; save inserts a single record.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.Authority;

import java.util.List;

/**
 * 权限表授权数据访问类
 */
public class AuthorityDao extends BaseDao {
    
    /**
     * Sets the inherited table and id column names that every query here builds on.
     */
    public AuthorityDao() {
        idColumn = "authorityId";
        tableName = "authority";
    }

    private ContentValues toContentValues(ContentValues values, Authority authority) {
        if (values == null)
            values = new ContentValues();
        else
            values.clear();
        // The base helper writes uid, userName, delFlag and updateTime; createTime is not stored.
        putBaseValues(values, authority);
        values.put(idColumn, authority.getAuthorityId());
        values.put("userId", authority.getUserId());
        values.put("authorityLever", authority.getAuthorityLever());
        values.put("authorityType", authority.getAuthorityType());
        values.put("roomNo", authority.getRoomNo());
        return values;
    }

    /**
     * 将Authority集合中数据保存到数据库中
     * @param authorities
     * @return 返回保存到数据库中的Authority的最大更新时间
     */
    public long saveAll(List<Authority> authorities) {
        long maxUpdateTime = 0l;
        if (authorities != null && !authorities.isEmpty()) {
            synchronized ("lock") {
                try {
                    database.beginTransaction();
                    int size = authorities.size();
                    for(int i = 0; i < size; i++) {
                        Authority authority = authorities.get(i);
                        maxUpdateTime = Math.max(maxUpdateTime, authority.getUpdateTime());
                        // authorityId is concatenated with an empty string so it can be passed as
                        // a string bind argument.
                        Cursor cursor = database.rawQuery("select * from " + tableName + " where uid = ? and " + idColumn + " = ?", new String[]{authority.getUid(), "" + authority.getAuthorityId()});
                        if (cursor.moveToFirst()) {
                            String[] whereArgs = new String[]{authority.getUid(), "" + authority.getAuthorityId()};
                            int delFlag = authority.getDelFlag();
                            if (delFlag == 1) {//执行删除
                                database.execSQL("delete from " + tableName + " where uid = ? and " + idColumn + " = ?", whereArgs);
                            } else {
                                database.update(tableName, toContentValues(null, authority), "uid=? and " + idColumn + "=?", whereArgs);
                            }
                        } else {
                            // A record flagged deleted that has no stored row is dropped rather
                            // than inserted.
                            if (authority.getDelFlag() != 1) {
                                database.insert(tableName, null, toContentValues(null, authority));
                            }
                        }
                        cursor.close();
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception skips setTransactionSuccessful, so endTransaction rolls back
                    // the whole batch, and the result is reset to 0 to report that nothing was
                    // saved.
                    maxUpdateTime = 0l;
                } finally {
                    try {
                        database.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return maxUpdateTime;
    }

    /**
     * 保存一条记录的数据到数据库
     *
     * @param authority
     */
    public void save(Authority authority) {
        synchronized ("lock") {
            try {
                // Plain insert with no lookup; SQLiteDatabase.insert returns -1 rather than
                // throwing on a constraint conflict, so a duplicate is not reported here.
                database.insert(tableName, null, toContentValues(null, authority));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
