/*
 * Stores gateway server records, such as online and local state, local IP and port, model, version
 * and owning user, in the gatewayServer table keyed by uid. saveGatewayServers upserts a batch and
 * keeps an already stored non-empty model over the incoming one. replaceGatewayServersByUserId
 * deletes one user's rows and inserts the new list in a single transaction. getUidsByUserId reads
 * uids back by user. All three lock on the interned "lock" string shared with the other DAOs.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.GatewayServer;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作网关服务器的数据库的dao类。
 */
public class GatewayServerDao extends BaseDao {

    /**
     * idColumn is also the key that toContentValues writes the uid under, so changing it renames
     * that column in every insert and update.
     */
    public GatewayServerDao() {
        idColumn = "uid";
        tableName = "gatewayServer";
    }

    /**
     * Every caller passes null, so a fresh map is built each time.
     */
    private ContentValues toContentValues(ContentValues values, GatewayServer gatewayServer) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        values.put(idColumn, gatewayServer.getUid());
        // The online and local flags are stored through their string getters, not as numbers.
        values.put("isOnline", gatewayServer.getIsOnlineStr());
        values.put("isLocal", gatewayServer.getIsLocalStr());
        values.put("localIP", gatewayServer.getLocalIP());
        values.put("model", gatewayServer.getModel());
        values.put("localPort", gatewayServer.getLocalPort());
        values.put("versionID", gatewayServer.getVersionId());

        values.put("userId", gatewayServer.getUserId());
        values.put("userName", gatewayServer.getUserName());
        return values;
    }


    /**
     * 使用sql添加或修改网关的服务器记录，如果有则修改,无则添加,修改时不会去修改网关的model。
     *
     * @param gatewayServers 网关服务器实体类；
     */
    public long saveGatewayServers(List<GatewayServer> gatewayServers) {
        // 0 is returned on every path, whether the batch was empty, saved or failed.
        if (gatewayServers == null || gatewayServers.isEmpty()) {
            return 0;
        }
        synchronized ("lock") {
            try {
                database.beginTransaction();
                int size = gatewayServers.size();
                for (int i = 0; i < size; i++) {
                    GatewayServer gatewayServer = gatewayServers.get(i);
                    // Only the stored model is read, so it can be carried over into the update.
                    Cursor cursor = database.rawQuery("select model from " + tableName + " where uid = ?",
                            new String[]{gatewayServer.getUid()});
                    if (cursor.moveToFirst()) {
                        String model = cursor.getString(cursor.getColumnIndex("model"));
                        // Example: stored model "E10A" with incoming "X" keeps "E10A"; an empty
                        // stored model lets "X" through. The caller's GatewayServer object is
                        // changed in place.
                        if (!StringUtil.isEmpty(model)) {
                            gatewayServer.setModel(model);
                        }
                        String[] select = new String[]{gatewayServer.getUid()};
                        ContentValues values = toContentValues(null, gatewayServer);
                        database.update(tableName, values, "uid=?", select);
                    } else {
                        ContentValues values = toContentValues(null, gatewayServer);
                        database.insert(tableName, null, values);
                    }
                    DBHelper.closeCursor(cursor);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The transaction is ended directly on the database here, not through DBHelper.
                database.endTransaction();
            }
        }
        return 0;
    }


    /**
     * 根据用户ID查询uid
     */
    public List<String> getUidsByUserId(String userId) {
        // The list is never null. It is empty when no rows match or the query throws, and userId
        // is not checked before the query.
        List<String> uids = new ArrayList<String>();
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                String sql = "select uid from " + tableName + " where userId = ?";
                cursor = database.rawQuery(sql, new String[]{userId});
                while (cursor.moveToNext()) {
                    uids.add(cursor.getString(cursor.getColumnIndex("uid")));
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
     * 替换GatewayServers数据
     *
     * @param userId         用户ID
     * @param gatewayServers 列表
     */
    public void replaceGatewayServersByUserId(String userId, List<GatewayServer> gatewayServers) {
        // If the list is empty or userId is empty, nothing is deleted, so an empty list does not
        // clear a user's rows.
        if (gatewayServers != null && !gatewayServers.isEmpty() &&
                !StringUtil.isEmpty(userId)) {
            synchronized ("lock") {
                try {
                    // The delete and the inserts share one transaction. SQLiteDatabase.insert
                    // reports a failed row by returning -1 rather than throwing, so a failed
                    // insert still reaches setTransactionSuccessful.
                    database.beginTransaction();
                    // 删除该用户的记录，方便更新数据
                    database.execSQL("delete from " + tableName + " where userId = ?", new String[]{userId});
                    // 添加数据
                    int size = gatewayServers.size();
                    GatewayServer gatewayServer;
                    for (int i = 0; i < size; i++) {
                        gatewayServer = gatewayServers.get(i);
                        ContentValues values = toContentValues(null, gatewayServer);
                        database.insert(tableName, null, values);
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.endTransaction(database);
                    DBHelper.closeCursor(null);
                }
            }
        }
    }

}
