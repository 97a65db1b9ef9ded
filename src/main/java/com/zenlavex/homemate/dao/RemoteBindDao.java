/*
 * Syncs remote-control key bindings into the remoteBind table, where a row is identified by uid
 * plus remoteBindId. saveAll applies a list of records in one transaction, deleting, updating or
 * inserting each one by its delFlag and by whether the row exists, and reports the newest
 * updateTime. markDeleted instead sets delFlag to 1 on the listed rows without removing them. Both
 * methods serialize on the interned "lock" monitor shared with the other DAOs here.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.StringUtil;

import java.util.List;

/**
 * 遥控器按键绑定DAO
 *
 * @see RemoteBind
 */
public class RemoteBindDao extends BaseDao {

    private static final String TAG = RemoteBindDao.class.getSimpleName();

    /**
     * Sets the id column and table name that the base class and the queries below use.
     */
    public RemoteBindDao() {
        idColumn = "remoteBindId";
        tableName = "remoteBind";
    }

    /**
     * putBaseValues fills the shared base columns from the record viewed as a BaseBo, and the
     * remaining puts are this table's own columns. A ContentValues passed in is cleared, and null
     * creates one.
     */
    private ContentValues toContentValues(ContentValues values, RemoteBind remoteBind) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        putBaseValues(values, (BaseBo) remoteBind);
        values.put(idColumn, remoteBind.getRemoteBindId());
        values.put("deviceId", remoteBind.getDeviceId());
        values.put("keyNo", remoteBind.getKeyNo());
        values.put("keyAction", remoteBind.getKeyAction());
        values.put("bindedDeviceId", remoteBind.getBindedDeviceId());
        values.put("command", remoteBind.getCommand());
        values.put("value1", remoteBind.getValue1());
        values.put("value2", remoteBind.getValue2());
        values.put("value3", remoteBind.getValue3());
        values.put("value4", remoteBind.getValue4());
        return values;
    }

    /**
     * 保存一组遥控器按键绑定记录到remoteBind
     *
     * @param remoteBinds 遥控器按键绑定表记录
     * @return 最大的更新时间
     */
    public long saveAll(List remoteBinds) {
        // This holds the largest updateTime across the list: 500, 800 and 650 give 800. It stays 0
        // for null or empty input and is reset to 0 when any record fails.
        long maxUpdateTime = 0;
        if (remoteBinds != null && !remoteBinds.isEmpty()) {
            synchronized ("lock") {
                try {
                    database.beginTransaction();
                    for (int i = 0, len = remoteBinds.size(); i < len; i++) {
                        RemoteBind remoteBind = (RemoteBind) remoteBinds.get(i);
                        long updateTime = remoteBind.getUpdateTime();
                        maxUpdateTime = Math.max(maxUpdateTime, updateTime);
                        int delFlag = remoteBind.getDelFlag();
                        // Both the lookup and the later write match on uid and the id, with "" +
                        // turning the id into the string the bound argument needs.
                        Cursor cursor = database.rawQuery("select * from remoteBind where uid = ? and " + idColumn + " = ?", new String[]{remoteBind.getUid(), "" + remoteBind.getRemoteBindId()});
                        if (cursor.moveToFirst()) {
                            String[] args = new String[]{remoteBind.getUid(), "" + remoteBind.getRemoteBindId()};
                            // When the row is present and delFlag is 1, the row is physically
                            // deleted rather than flagged.
                            if (delFlag == 1) {
                                database.execSQL("delete from " + tableName + " where uid = ? and " + idColumn + " = ?", args);
                            } else {
                                ContentValues values = toContentValues(null, remoteBind);
                                database.update("remoteBind", values, "uid=? and " + idColumn + "=?", args);
                            }
                        } else {
                            // 如果不存在,并且delFlag不为1，说明需要添加远程控制绑定记录
                            if (delFlag != 1) {
                                ContentValues values = toContentValues(null, remoteBind);
                                database.insert("remoteBind", null, values);
                            }
                        }
                        DBHelper.closeCursor(cursor);
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    // Any exception skips setTransactionSuccessful, so endTransaction undoes every
                    // record written in this call.
                    e.printStackTrace();
                    maxUpdateTime = 0;
                } finally {
                    database.endTransaction();
                }
            }
        }
        return maxUpdateTime;
    }

    /**
     * 将本地远程控制绑定表中给定的记录标记为已删除
     *
     * @param uid             用户ID
     * @param remoteBindIdIds 要删除的遥控器按键绑定ID集
     */
    public void markDeleted(String uid, List remoteBindIdIds) {
        // Does nothing for an empty uid or a null or empty id list.
        if (!StringUtil.isEmpty(uid) && remoteBindIdIds != null && !remoteBindIdIds.isEmpty()) {
            synchronized ("lock") {
                try {
                    database.beginTransaction();
                    for (int i = 0, len = remoteBindIdIds.size(); i < len; i++) {
                        String remoteBindId = (String) remoteBindIdIds.get(i);
                        ContentValues values = new ContentValues();
                        // Only delFlag is set, so every other column, including updateTime, keeps
                        // its stored value.
                        values.put("delFlag", 1);
                        String[] args = new String[]{uid, "" + remoteBindId};
                        // Each update has its own catch, so a failing id is printed and skipped
                        // while the rest are still flagged and the transaction still commits.
                        try {
                            // An id with no matching row for this uid updates nothing and raises
                            // no error.
                            database.update("remoteBind", values, "uid=? and " + idColumn + "=?", args);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    database.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            }
        }
    }
}
