/*
 * Maps Gateway objects to rows of the gateway table and back, matching rows by their uid column,
 * and answers lookups that join that table with userGatewayBind by user id or user name. Writes go
 * through toContentValues and reads go through cursorToGateway, so the two must name the same
 * columns. Every query or write, except the one in getGatewaysByUserName, runs inside
 * synchronized("lock"). Because string literals are interned, that is one monitor shared with
 * every other class that locks on "lock". saveGateways applies a whole batch in one transaction
 * and reports the newest updateTime it saw. deleteGateway also resets the gateway's cached sync
 * time before removing the row.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.sharedPreferences.UpdateTimePrefs;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：Gateway跟数据库操作的类。
 */
public class GatewayDao extends BaseDao {
    private static final String TAG = GatewayDao.class.getSimpleName();

    /**
     * tableName is concatenated straight into every SQL string in this class, so it must be the
     * real table name. Note that idColumn is gatewayId, but every row lookup below matches on uid
     * instead.
     */
    public GatewayDao() {
        idColumn = "gatewayId";
        tableName = "gateway";
    }

    /**
     * 转换BO为values
     *
     * @param values  传进来的值需要先清空
     */
    private ContentValues toContentValues(ContentValues values, Gateway gateway) {
        // Reuses the caller's ContentValues after clearing it, or creates a new one when null is
        // passed. Every caller in this class passes null.
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }

        // The map returned by putUserAndSyncValues is reassigned and then filled further. The keys
        // below must match the column names cursorToGateway reads back, or a saved field will not
        // come back on load.
        values = putUserAndSyncValues(values, gateway.getUid(), gateway.getUserName(), gateway.getDelFlag(), gateway.getUpdateTime());
        values.put("gatewayId", gateway.getGatewayId());
        values.put("versionID", gateway.getVersion_ID());
        values.put("hardwareVersion", gateway.getHardwareVersion());
        values.put("softwareVersion", gateway.getSoftwareVersion());
        values.put("coordinatorVersion", gateway.getCoordinatorVersion());
        values.put("systemVersion", gateway.getSystemVersion());
        values.put("staticServerPort", gateway.getStatic_ServerPort());
        values.put("staticServerIP", gateway.getStatic_ServerIP());
        values.put("domainServerPort", gateway.getDomain_ServerPort());
        values.put("domainName", gateway.getDomainName());
        values.put("localStaticIP", gateway.getLocalStaticIP());
        values.put("localGateway", gateway.getLocalGateway());
        values.put("localNetMask", gateway.getLocalNetMask());
        values.put("dhcpMode", gateway.getDHCP_mode());
        values.put("model", gateway.getModel());
        values.put("homeName", gateway.getHomeName());
        values.put("timeZone", gateway.getTimeZone());
        values.put("dst", gateway.getDST());
        values.put("channel", gateway.getChannel());
        values.put("panID", gateway.getPan_ID());
        values.put("externalPanID", gateway.getExternal_Pan_ID());
        values.put("securityKey", gateway.getSecurityKey());
        values.put("masterSlaveFlag", gateway.getMasterSlaveFlag());
        values.put("createTime", gateway.getCreateTime());
        values.put("uploadUser", gateway.getUploadUser());
        values.put("activatedState", gateway.getActivatedState());
        return values;
    }

    /**
     * A null or empty list returns 0, the same value a failed batch returns, so a caller cannot
     * tell those two cases apart by the result alone.
     */
    public long saveGateways(List<Gateway> gateways) {
        if (gateways == null || gateways.isEmpty()) {
            return 0;
        }
        // Example: updateTimes 100, 250 and 180 give 250, provided the batch finishes without an
        // exception.
        long maxUpdateTime = 0;
        // Holding the shared monitor for the whole loop keeps other DAO calls locked on "lock"
        // from interleaving with this transaction.
        synchronized ("lock") {
            try {
                database.beginTransaction();
                int size = gateways.size();
                for (int i = 0; i < size; i++) {
                    Gateway gateway = gateways.get(i);
                    // The maximum is taken before the row is touched, so gateways marked deleted
                    // count as well, even ones that had no stored row.
                    maxUpdateTime = Math.max(maxUpdateTime, gateway.getUpdateTime());
                    //删除标记
                    int delFlag = gateway.getDelFlag();
                    // Only whether a row with this uid exists matters here; the selected columns
                    // are never read.
                    String selection = "select * from " + tableName + " where uid = ?";
                    String selectionArgsStr[] = {gateway.getUid()};
                    Cursor cursor = database.rawQuery(selection, selectionArgsStr);
                    // Outcome by case: row exists and delFlag is 1, so delete; row exists with any
                    // other flag, so overwrite every column; no row and delFlag is 1, so do
                    // nothing; no row otherwise, so insert.
                    if (cursor.moveToFirst()) {
                        String[] selectionArg = {gateway.getUid()};
                        //通知网关不存在,删除网关
                        if (delFlag == 1) {
                            String sqlStr = "delete from " + tableName + " where uid = ? ";
                            database.execSQL(sqlStr, selectionArg);
                        } else {
                            ContentValues values = toContentValues(null, gateway);
                            //有这个网关，修改
                            database.update("gateway", values, "uid=?", selectionArg);
                        }
                    } else {
                        if (delFlag != 1) {
                            ContentValues values = toContentValues(null, gateway);
                            //没有这个网关，添加
                            database.insert("gateway", null, values);
                        }
                    }
                    // Each cursor is closed before the next gateway is queried, so at most one is
                    // open per iteration.
                    DBHelper.closeCursor(cursor);
                }
                // Reached only when every gateway succeeded; otherwise endTransaction rolls the
                // whole batch back and 0 is returned.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                // 出错时结束事务，返回0
                e.printStackTrace();
                // Any exception discards the maximum gathered so far; the existing comment above
                // already covers the rollback.
                maxUpdateTime = 0;
            } finally {
                // Runs on both the success and the failure path while the lock is still held, so
                // the transaction begun above is handed to DBHelper.endTransaction before another
                // locked call can start.
                DBHelper.endTransaction(database);
            }
        }
        return maxUpdateTime;
    }


    /**
     * 根据用户ID获取添加过的网关
     *
     * @param userId
     */
    public List<Gateway> getGatewaysByUserId(String userId) {
        // The list is never null. It is empty when the user has no bindings or the query fails.
        List<Gateway> list = new ArrayList<Gateway>();
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                database.beginTransaction();
                // This is an inner join on uid filtered by userGatewayBind.userId, with no delFlag
                // filter, unlike queryGateway. A gateway bound more than once to the same user
                // appears once per binding.
                String selection = "select * from " + tableName + ",userGatewayBind where " + tableName + ".uid ="
                        + " userGatewayBind.uid and userGatewayBind.userId = ?";
                String selectionArgsStr[] = {userId};
                cursor = database.rawQuery(selection, selectionArgsStr);
                Gateway gateway;
                while (cursor.moveToNext()) {
                    gateway = cursorToGateway(cursor);
                    // Uses the Gateway's string form for the log line.
                    LogUtil.d(TAG, "selGatewaysByUserId()-gateway:" + gateway);
                    list.add(gateway);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.endTransaction(database);
                DBHelper.closeCursor(cursor);
            }
        }

        return list;
    }

    /**
     * 删除网关
     *
     * @param gatewayUid
     */
    public void deleteGateway(Context context, String gatewayUid) {
        // An empty uid returns before the preferences are touched, so neither the cached time nor
        // the row changes.
        if (StringUtil.isEmpty(gatewayUid)) {
            return;
        }
        // 清空网关对应的缓存同步时间
        UpdateTimePrefs.resetUpdateTime(context, gatewayUid);

        synchronized ("lock") {
            try {
                // Removes the row outright, whatever its delFlag. Only
                // android.database.SQLException is caught; any other runtime exception reaches the
                // caller.
                String sqlStr = "delete from " + tableName + " where uid = ?";
                String[] selectionArgs = {gatewayUid};
                database.execSQL(sqlStr, selectionArgs);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 手动更新网关
     *
     * @param gateway
     */
    public void updateGateway(Gateway gateway) {
        // A null gateway throws from getUid before the try block, so that exception propagates. If
        // no row has this uid, update changes nothing and no row is inserted.
        synchronized ("lock") {
            String[] selectionArg = {gateway.getUid()};
            try {
                ContentValues values = toContentValues(null, gateway);
                database.update(tableName, values, "uid=?", selectionArg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新网关内网IP
     *
     * @param uid     网关uid
     * @param localIP 内网Ip
     */
    public void updateLocalStaticIP(String uid, String localIP) {
        // Both arguments must be non-empty. Otherwise the call returns without touching the
        // database.
        if (StringUtil.isEmpty(uid) || StringUtil.isEmpty(localIP)) {
            return;
        }
        // Only localStaticIP is written; every other column of the matched row keeps its value.
        ContentValues values = new ContentValues();
        values.put("localStaticIP", localIP);
        synchronized ("lock") {
            try {
                String[] selectionArg = {uid};
                database.update(tableName, values, "uid=?", selectionArg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * queryUid chooses the column to match: true means uid, false means userName. Example:
     * queryGateway("abc", false) runs "select * from gateway where userName = ? and delFlag = 0"
     * with "abc". Only the first matching row is turned into a Gateway, and null means no live
     * row, an empty value, or an error.
     */
    private Gateway queryGateway(String value, boolean queryUid) {
        if (StringUtil.isEmpty(value)) {
            return null;
        }
        Gateway gateway = null;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                String ColumnName;
                if (queryUid) {
                    ColumnName = "uid";
                } else {
                    ColumnName = "userName";
                }
                // The column name comes only from the two literals above, while the value is bound
                // as an argument.
                String selection = "select * from " + tableName + " where " + ColumnName + " = ? and delFlag = 0";
                String selectionArgsStr[] = {value};
                cursor = database.rawQuery(selection, selectionArgsStr);
                if (cursor.moveToFirst()) {
                    gateway = cursorToGateway(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }

        return gateway;
    }


    /**
     * Reads the cursor's current row, so the caller must position the cursor first. Every column
     * named here must be in the projection; the callers use select *.
     */
    private Gateway cursorToGateway(Cursor cursor) {
        String gatewayId = cursor.getString(cursor.getColumnIndex("gatewayId"));
        int version_ID = cursor.getInt(cursor.getColumnIndex("versionID"));
        int static_ServerPort = cursor.getInt(cursor.getColumnIndex("staticServerPort"));
        int domain_ServerPort = cursor.getInt(cursor.getColumnIndex("domainServerPort"));
        int dhcp_mode = cursor.getInt(cursor.getColumnIndex("dhcpMode"));
        int dst = cursor.getInt(cursor.getColumnIndex("dst"));
        int channel = cursor.getInt(cursor.getColumnIndex("channel"));
        int pan_ID = cursor.getInt(cursor.getColumnIndex("panID"));
        long external_Pan_ID = cursor.getLong(cursor.getColumnIndex("externalPanID"));

        String hardwareVersion = cursor.getString(cursor.getColumnIndex("hardwareVersion"));
        String softwareVersion = cursor.getString(cursor.getColumnIndex("softwareVersion"));
        String coordinatorVersion = cursor.getString(cursor.getColumnIndex("coordinatorVersion"));
        String systemVersion = cursor.getString(cursor.getColumnIndex("systemVersion"));

        String static_ServerIP = cursor.getString(cursor.getColumnIndex("staticServerIP"));
        String domainName = cursor.getString(cursor.getColumnIndex("domainName"));
        String localStaticIp = cursor.getString(cursor.getColumnIndex("localStaticIP"));
        String localGateway = cursor.getString(cursor.getColumnIndex("localGateway"));
        String localNetMask = cursor.getString(cursor.getColumnIndex("localNetMask"));

        String homeName = cursor.getString(cursor.getColumnIndex("homeName"));
        String model = cursor.getString(cursor.getColumnIndex("model"));
        String timeZone = cursor.getString(cursor.getColumnIndex("timeZone"));
        String securityKey = cursor.getString(cursor.getColumnIndex("securityKey"));

        int masterSlaveFlag = cursor.getInt(cursor.getColumnIndex("masterSlaveFlag"));
        long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        String uploadUser = cursor.getString(cursor.getColumnIndex("uploadUser"));
        int activatedState = cursor.getInt(cursor.getColumnIndex("activatedState"));

        Gateway gateway = new Gateway();
        // The shared base fields are filled from the cursor first, then the gateway-specific
        // fields are set below.
        fillBaseBo(gateway, cursor);
        gateway.setGatewayId(gatewayId);
        gateway.setVersion_ID(version_ID);
        gateway.setStatic_ServerPort(static_ServerPort);
        gateway.setDomain_ServerPort(domain_ServerPort);
        gateway.setDHCP_mode(dhcp_mode);
        gateway.setDST(dst);
        gateway.setChannel(channel);
        gateway.setPan_ID(pan_ID);
        gateway.setExternal_Pan_ID(external_Pan_ID);

        gateway.setHardwareVersion(hardwareVersion);
        gateway.setSoftwareVersion(softwareVersion);
        gateway.setCoordinatorVersion(coordinatorVersion);
        gateway.setSystemVersion(systemVersion);

        gateway.setStatic_ServerIP(static_ServerIP);
        gateway.setDomainName(domainName);
        gateway.setLocalGateway(localGateway);
        gateway.setLocalNetMask(localNetMask);
        gateway.setLocalStaticIP(localStaticIp);

        gateway.setHomeName(homeName);
        gateway.setModel(model);
        gateway.setTimeZone(timeZone);
        gateway.setSecurityKey(securityKey);

        gateway.setMasterSlaveFlag(masterSlaveFlag);
        gateway.setCreateTime(createTime);
        gateway.setUploadUser(uploadUser);
        gateway.setActivatedState(activatedState);
        return gateway;
    }


    /**
     * 获取所有E10序列号
     *
     * @param userId 用户ID
     * @return 表古用户控制的所有网关的UID
     */
    public List<String> getE10UidsByUserId(String userId) {
        // Returns null for an empty userId but an empty list when nothing matches, so callers must
        // handle both.
        List<String> uids = null;
        if (!StringUtil.isEmpty(userId)) {
            uids = new ArrayList<String>();
            String table = tableName;
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    database.beginTransaction();
                    // 查询用户绑定的网关
                    StringBuilder sql = new StringBuilder();
                    // With tableName gateway, this builds: select gateway.uid from
                    // gateway,userGatewayBind where gateway.uid = userGatewayBind.uid and
                    // gateway.model like 'E10%' and userGatewayBind.userId = ?. SQLite's LIKE
                    // ignores ASCII case by default, so a model starting with e10 also matches.
                    sql.append("select ").append(tableName).append(".uid from ").append(table);
                    sql.append(",").append("userGatewayBind").append(" where ");
                    sql.append(table).append(".uid = ").append("userGatewayBind").append(".uid");
                    sql.append(" and ").append(tableName).append(".model like 'E10%'");
                    sql.append(" and ").append("userGatewayBind").append(".userId = ?");
                    String selectionArgsStr[] = {userId};
                    cursor = database.rawQuery(sql.toString(), selectionArgsStr);
                    String uid;
                    while (cursor.moveToNext()) {
                        uid = cursor.getString(cursor.getColumnIndex("uid"));
                        // Null or empty uids from the join are skipped rather than added.
                        if (!StringUtil.isEmpty(uid)) {
                            uids.add(uid);
                        }
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.endTransaction(database);
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return uids;
    }


    /**
     * 根据用户名查询uid
     */
    public List<String> getUidsByUserName(String userName) {
        // Same shape as getE10UidsByUserId, but with no model filter, and the match is on
        // userGatewayBind.userName rather than on the gateway table's own userName column. It
        // returns null for an empty name.
        List<String> uids = null;
        if (!StringUtil.isEmpty(userName)) {
            uids = new ArrayList<String>();
            String table = tableName;
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    database.beginTransaction();
                    // 查询用户绑定的网关
                    StringBuilder sql = new StringBuilder();
                    sql.append("select ").append(tableName).append(".uid from ").append(table);
                    sql.append(",").append("userGatewayBind").append(" where ");
                    sql.append(table).append(".uid = ").append("userGatewayBind").append(".uid");
                    sql.append(" and ").append("userGatewayBind").append(".userName = ?");
                    String selectionArgsStr[] = {userName};
                    cursor = database.rawQuery(sql.toString(), selectionArgsStr);
                    String uid;
                    while (cursor.moveToNext()) {
                        uid = cursor.getString(cursor.getColumnIndex("uid"));
                        if (!StringUtil.isEmpty(uid)) {
                            uids.add(uid);
                        }
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.endTransaction(database);
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return uids;
    }

    /**
     * 根据网关的uid查询网关
     */
    public Gateway getGatewayByUid(String uid) {
        // Because of the delFlag = 0 filter in queryGateway, rows still flagged as deleted are
        // treated as absent.
        return queryGateway(uid, true);
    }

    /**
     * context is not used. A new GatewayDao is created for each call, and the result is true only
     * when a live row with this uid exists.
     */
    public static boolean isExist(Context context, String uid) {
        return new GatewayDao().getGatewayByUid(uid) != null;
    }

    public int getVersionId(String uid) {
        // -1 is returned when uid is empty, no row matches, or the query throws. No delFlag filter
        // applies here.
        int versionId = -1;
        if (StringUtil.isEmpty(uid)) {
            LogUtil.e(TAG, "selVersionId()-uid is null.");
        } else {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    String selection = "select versionID from " + tableName + " where uid = ?";
                    String selectionArgsStr[] = {uid};
                    cursor = database.rawQuery(selection, selectionArgsStr);
                    if (cursor.moveToFirst()) {
                        versionId = cursor.getInt(cursor.getColumnIndex("versionID"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return versionId;
    }

    public String getModel(String uid) {
        // The result stays null for an empty uid, a missing row, or a query error, and may also be
        // null when the stored model is null.
        String model = null;
        if (StringUtil.isEmpty(uid)) {
            LogUtil.e(TAG, "selModel()-uid is null.");
        } else {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    String selection = "select model from " + tableName + " where uid = ?";
                    String selectionArgsStr[] = {uid};
                    cursor = database.rawQuery(selection, selectionArgsStr);
                    if (cursor.moveToFirst()) {
                        model = cursor.getString(cursor.getColumnIndex("model"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return model;
    }

    /**
     * 根据用户名获取添加过的网关
     *
     * @param userName 网关UID绑定的手机号，邮箱
     */
    public List<Gateway> getGatewaysByUserName(String userName) {
        // Returns null for an empty userName. Unlike the other reads, this one runs outside
        // synchronized("lock"), and it matches the gateway table's own userName column, skipping
        // rows whose delFlag is not 0.
        List<Gateway> list = null;
        if (!StringUtil.isEmpty(userName)) {
            list = new ArrayList<Gateway>();
            Cursor cursor = null;
            try {
                String selection = "select * from " + tableName + " where userName = ? and delFlag = 0";
                String selectionArgsStr[] = {userName};
                cursor = database.rawQuery(selection, selectionArgsStr);
                Gateway gateway;
                while (cursor.moveToNext()) {
                    gateway = cursorToGateway(cursor);
                    list.add(gateway);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return list;

    }
}
