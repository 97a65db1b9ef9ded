/*
 * Holds the one SQLiteDatabase shared by every DAO, plus helpers that copy the common user and
 * sync columns between data objects, ContentValues and cursors. getDatabase must have run before a
 * subclass touches database, and releaseDatabase closes and clears it under the shared "lock"
 * monitor. The read helpers store values in instance fields first and then copy them onto the data
 * object, so those fields hold whatever row was read last.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.NewBaseBo;
import com.zenlavex.homemate.data.DBHelper;

//TODO:put，存入contentValues数据,read：从cursor中读取数据，parse：解析cursor或contentValues,buildXxxx:创建数据
public class BaseDao {
    /**
     * Static and volatile, so every DAO instance and thread sees the same handle once it is set.
     */
    public volatile static SQLiteDatabase database;

    protected String tableName;
    protected String idColumn;
    protected String uid;// 用户id
    protected String userName; // 用户名
    protected int delFlag; // 删除状态:1-代表删除;0-代表未删除
    protected long updateTime; // 最后更新时间
    protected long createTime; // 创建时间


    /**
     * 返回数据库实例
     *
     * @param context 上下文
     * @return database 数据库实例
     */
    public static SQLiteDatabase getDatabase(Context context) {
        // Lazy creation without a lock: opens the writable database from DBHelper on first use and
        // returns the cached handle after that.
        if (database == null) {
            database = DBHelper.getInstance(context).getWriteDb();
            return database;
        }
        return database;
    }

    /**
     * Closing and clearing under "lock" waits for any DAO method holding that monitor to finish; a
     * later getDatabase opens a fresh handle.
     */
    public static void releaseDatabase() {
        synchronized ("lock") {
            closeDatabase();
            database = null;
        }
    }

    /**
     * 关闭数据库实例
     */
    public static void closeDatabase() {
        // Only closes the handle; the field keeps the closed handle, so releaseDatabase is the
        // call to use when it must be reopened later.
        if (database != null) {
            try {
                database.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected ContentValues putDelFlagAndUpdateTime(ContentValues values, int delFlag, long updateTime) {
        values.put("delFlag", delFlag);
        values.put("updateTime", updateTime);
        return values;
    }

    protected ContentValues putDelFlagAndTimestamps(ContentValues values, int delFlag, long createTime, long updateTime) {
        values.put("delFlag", delFlag);
        values.put("updateTime", updateTime);
        values.put("createTime", createTime);
        return values;
    }

    protected ContentValues putBaseValues(ContentValues values, BaseBo baseBo) {
        return putUserAndSyncValues(values, baseBo.getUid(), baseBo.getUserName(), baseBo.getDelFlag(), baseBo.getUpdateTime());
    }

    protected ContentValues putUserValues(ContentValues values, String uid, String userName) {
        values.put("uid", uid);
        values.put("userName", userName);
        return values;
    }

    protected ContentValues putUserAndSyncValues(ContentValues values, String uid, String userName, int delFlag, long updateTime) {
        putUserValues(values, uid, userName);
        putDelFlagAndUpdateTime(values, delFlag, updateTime);
        return values;
    }

    protected void readUserFields(Cursor cursor) {
        uid = cursor.getString(cursor.getColumnIndex("uid"));
        userName = cursor.getString(cursor.getColumnIndex("userName"));
    }

    protected void readCommonFields(Cursor cursor, BaseBo baseBo) {
        delFlag = cursor.getInt(cursor.getColumnIndex("delFlag"));
        updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
        createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        baseBo.setCreateTime(createTime);
        baseBo.setDelFlag(delFlag);
        baseBo.setUpdateTime(updateTime);

    }

    /**
     * Same reads as readCommonFields, but for NewBaseBo objects.
     */
    protected void readNewCommonFields(Cursor cursor, NewBaseBo newBaseBo) {
        delFlag = cursor.getInt(cursor.getColumnIndex("delFlag"));
        updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
        createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        newBaseBo.setCreateTime(createTime);
        newBaseBo.setDelFlag(delFlag);
        newBaseBo.setUpdateTime(updateTime);
    }

    /**
     * Sets uid, userName, delFlag and updateTime on the object, but not createTime.
     */
    protected void fillBaseBo(BaseBo baseBo, Cursor cursor) {
        readSyncFields(cursor);
        readUserFields(cursor);
        baseBo.setUid(uid);
        baseBo.setUserName(userName);
        baseBo.setDelFlag(delFlag);
        baseBo.setUpdateTime(updateTime);
    }

    protected void readSyncFields(Cursor cursor) {
        delFlag = cursor.getInt(cursor.getColumnIndex("delFlag"));
        updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
    }

    protected BaseBo parseBaseBo(Cursor cursor) {
        readUserFields(cursor);
        readSyncFields(cursor);
        return new BaseBo(uid, userName, delFlag, updateTime);
    }

    /**
     * Returns "select * from <table> where ", and the caller appends the condition.
     */
    protected String buildSelectPrefix(String tableName) {
        return String.format("select * from %s where ", tableName);
    }

    protected String buildDeletePrefix(String tableName) {
        return String.format("delete  from %s where ", tableName);
    }

}
