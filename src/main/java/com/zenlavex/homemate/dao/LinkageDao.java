/*
 * Stores linkages in the linkage table, keyed by uid and linkageId. saveAll merges a synced list
 * in one transaction, deleting, updating or inserting each record by its delFlag, and returns the
 * largest updateTime, or 0 if the batch fails. Readers return only rows with delFlag 0 and map
 * them through readLinkage, while updates and deletes work on the stored rows directly. The public
 * methods run under the shared "lock" monitor and print, not rethrow, the exceptions they catch.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.LibIntelligentSceneTool;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 联动dao.
 */
public class LinkageDao extends BaseDao {

    public LinkageDao() {
        // Sets the BaseDao id column and table name that saveAll uses in its lookup and delete
        // statements.
        this.idColumn = "linkageId";
        this.tableName = "linkage";
    }

    /**
     * Writes the base columns plus linkageId, linkageName, isPause and createTime, the same set
     * readLinkage reads back; a passed-in instance is cleared first.
     */
    private ContentValues toContentValues(ContentValues values, Linkage linkage) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        putBaseValues(values, linkage);
        values.put("linkageId", linkage.getLinkageId());
        values.put("linkageName", linkage.getLinkageName());
        values.put("isPause", linkage.getIsPause());
        values.put("createTime", linkage.getCreateTime());
        return values;
    }

    /**
     * 转成联动信息
     */
    private Linkage readLinkage(Cursor cursor) {
        Linkage linkage = new Linkage();
        fillBaseBo(linkage, cursor);
        String linkageId = cursor.getString(cursor.getColumnIndex("linkageId"));
        String linkageName = cursor.getString(cursor.getColumnIndex("linkageName"));
        int isPause = cursor.getInt(cursor.getColumnIndex("isPause"));
        long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));

        linkage.setLinkageId(linkageId);
        linkage.setLinkageName(linkageName);
        linkage.setIsPause(isPause);
        linkage.setCreateTime(createTime);
        return linkage;
    }

    public long saveAll(List<?> list) {
        long lastUpdateTime = 0;
        if (list != null && !list.isEmpty()) {
            synchronized ("lock") {
                try {
                    database.beginTransaction();
                    for (int i = 0, size = list.size(); i < size; i++) {
                        Linkage linkage = (Linkage) list.get(i);
                        // Taken before the row is written, so the maximum also counts deletions
                        // and skipped records, e.g. times 300, 500 and 400 give 500.
                        lastUpdateTime = Math.max(lastUpdateTime, linkage.getUpdateTime());
                        int status = linkage.getDelFlag();
                        // Matches on uid and linkageId together; a null id is bound as the text
                        // "null" because of the string concatenation.
                        Cursor cursor = database.rawQuery("select * from linkage where uid = ? and " +
                                idColumn + " = ?", new String[]{linkage.getUid(), "" + linkage.getLinkageId()});
                        if (cursor.moveToFirst()) {
                            String[] whereArgs = new String[]{linkage.getUid(), "" + linkage.getLinkageId()};
                            // delFlag 1 removes a stored row and any other value overwrites it; a
                            // deletion for a row that is not stored is skipped instead of
                            // inserted.
                            if (status == 1) {
                                database.execSQL("delete from " + tableName + " where uid = ? and " + idColumn + " = ?", whereArgs);
                            } else {
                                database.update("linkage", toContentValues(null, linkage), "uid=? and " + idColumn + "=?", whereArgs);
                            }
                        } else if (status != 1) {
                            database.insert("linkage", null, toContentValues(null, linkage));
                        }
                        DBHelper.closeCursor(cursor);
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A rolled-back batch reports 0, so the caller does not take its times as
                    // saved.
                    lastUpdateTime = 0;
                } finally {
                    database.endTransaction();
                }
            }
        }
        return lastUpdateTime;
    }

    /**
     * There is no empty-argument check here; no match, a row with a nonzero delFlag, or a query
     * error all return null.
     */
    public Linkage getLinkage(String uid, String linkageId) {
        Linkage linkage = null;
        Cursor cursor = null;
        synchronized ("lock") {
            try {
                String sql = "select * from linkage where uid = ? and linkageId = ? and delFlag = 0";
                cursor = database.rawQuery(sql, new String[]{uid, "" + linkageId});
                if (cursor.moveToFirst()) {
                    linkage = readLinkage(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return linkage;
    }

    public List<Linkage> getLinkages(String uid) {
        List<Linkage> linkages = new ArrayList<Linkage>();
        if (!StringUtil.isEmpty(uid)) {
            Cursor cursor = null;
            synchronized ("lock") {
                try {
                    // Rows come back in createTime order, and linkages whose condition type from
                    // LibIntelligentSceneTool is 6 are left out.
                    String sql = "select * from linkage where uid = ?  and delFlag = 0 order by createTime";
                    cursor = database.rawQuery(sql, new String[]{uid});
                    while (cursor.moveToNext()) {
                        Linkage linkage = readLinkage(cursor);
                        if(LibIntelligentSceneTool.getConditionType(linkage)!=6 ){
                            linkages.add(readLinkage(cursor));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return linkages;
    }

    /**
     * Overwrites all mapped columns of the row matching uid and linkageId; if no row matches,
     * nothing is written and no row is inserted.
     */
    public void updateLinkage(Linkage linkage) {
        synchronized ("lock") {
            String[] whereArgs = new String[]{linkage.getUid(), "" + linkage.getLinkageId()};
            try {
                database.update("linkage", toContentValues(null, linkage), "uid=? and linkageId=?", whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void deleteWithDevices(String deviceId) {
        if (!StringUtil.isEmpty(deviceId)) {
            synchronized ("lock") {
                try {
                    // Deletes every linkage that has a condition on the given device, but only
                    // when that device's deviceType is one of the listed values; this statement
                    // leaves the linkageCondition rows in place.
                    String sql = "delete from linkage where linkageId in " +
                            "(select linkageCondition.linkageId from linkageCondition, device where " +
                            "device.deviceId = linkageCondition.deviceId  " +
                            "and device.deviceId = ? " +
                            "and (deviceType = 21 or deviceType = 26 or deviceType = 46 or deviceType = 47 or deviceType = 48 or deviceType = 49))";
                    database.execSQL(sql, new String[]{deviceId});
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void deleteLinkage(String uid, String linkageId) {
        // Only uid is checked for emptiness. The row is removed outright rather than marked by
        // delFlag, and linkageCondition is not touched by this statement.
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                try {
                    String sql = "delete from linkage where uid = ? and linkageId = ?";
                    database.execSQL(sql, new String[]{uid, linkageId});
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
