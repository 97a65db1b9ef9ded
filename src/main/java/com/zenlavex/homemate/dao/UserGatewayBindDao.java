/*
 * Keeps user-to-gateway bind rows in userGatewayBind, keyed by bindId. saveUserGatewayBinds merges
 * a batch in one transaction and treats delFlag 1 as a delete. getUidsByUserId lists the gateway
 * uids for a user's live binds, and deleteUserGatewayBinds removes a user's rows except those
 * whose userType is 0. All three lock the shared interned "lock" string.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.data.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class UserGatewayBindDao extends BaseDao {
    private static final String TAG = UserGatewayBindDao.class.getSimpleName();

    /**
     * tableName and idColumn are concatenated into every query below, so they must remain valid
     * SQL identifiers.
     */
    public UserGatewayBindDao() {
        tableName = "userGatewayBind";
        idColumn = "bindId";
    }

    /**
     * A reused values object is cleared, and null gets a new one. Base columns come from
     * putBaseValues, then the bind fields are added.
     */
    private ContentValues buildValues(ContentValues values, UserGatewayBind bind) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        super.putBaseValues(values, bind);
        values.put(idColumn, bind.getBindId());
        values.put("userId", bind.getUserId());
        values.put("userType", bind.getUserType());
        values.put("familyId", bind.getFamilyId());
        return values;
    }

    /**
     * 保存用户与关联网关信息
     *
     * @return 最后一个登记的update time
     */
    public long saveUserGatewayBinds(List<UserGatewayBind> userGatewayBinds) {
        long updateTime = 0;
        if (userGatewayBinds != null && !userGatewayBinds.isEmpty()) {
            synchronized ("lock") {
                try {
                    database.beginTransaction();
                    int size = userGatewayBinds.size();
                    for (int i = 0; i < size; i++) {
                        final UserGatewayBind gatewayBind = userGatewayBinds.get(i);
                        // The result is the highest updateTime, e.g. 40 and 70 give 70. It is 0
                        // for empty input or for a batch that failed.
                        updateTime = Math.max(updateTime, gatewayBind.getUpdateTime());
                        final String bindId = gatewayBind.getBindId();
                        final int delFlag = gatewayBind.getDelFlag();
                        // Selects one column only to test whether the bindId exists, with no uid
                        // filter. The cursor is closed before any write, so none stays open during
                        // the update or insert.
                        final Cursor cursor = database.rawQuery("select userId from "
                                + tableName + " where " + idColumn + " = ?", new String[]{bindId});
                        final boolean exist = cursor.moveToFirst();
                        DBHelper.closeCursor(cursor);
                        if (exist) {
                            String whereArgs[] = {bindId};
                            // delFlag 1 deletes an existing bind outright; a new bind with that
                            // flag is skipped in the else branch.
                            if (delFlag == 1) {
                                database.execSQL("delete from " + tableName + " where " + idColumn + " = ?",
                                        whereArgs);
                            } else {
                                database.update(tableName, buildValues(null, gatewayBind), idColumn + "=?",
                                        whereArgs);
                            }
                        } else {
                            if (delFlag != 1) {
                                database.insert(tableName, null, buildValues(null, gatewayBind));
                            }
                        }
                    }
                    // Commits only when the loop finished. Otherwise endTransaction in the finally
                    // block rolls back every bind in the batch, and the result becomes 0.
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    updateTime = 0;
                } finally {
                    database.endTransaction();
                }
            }
        }
        return updateTime;
    }

    /**
     * 获取网关uid
     */
    public List<String> getUidsByUserId(String userId) {
        List<String> uids = new ArrayList<String>();
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // Reads only rows with delFlag 0, with no DISTINCT, so a uid bound by several rows
                // appears once per row. On an error the list keeps the uids read so far.
                cursor = database.rawQuery("select uid from " + tableName + " where userId = ? and delFlag = 0", new String[]{userId});
                while (cursor.moveToNext()) {
                    String uid = cursor.getString(cursor.getColumnIndex("uid"));
                    uids.add(uid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return uids;
    }

    /**
     * 根据用户id删除对应的网关信息
     */
    public void deleteUserGatewayBinds(String userId) {
        synchronized ("lock") {
            try {
                // Hard-deletes the user's binds whose userType is not 0. Rows with userType 0
                // stay, and so do rows with a NULL userType, because NULL never satisfies <> in
                // SQL.
                database.execSQL("delete from " + tableName + " where userId = ? and userType <> 0", new String[]{userId});
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

}
