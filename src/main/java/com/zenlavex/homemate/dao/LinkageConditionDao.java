/*
 * Keeps the conditions of each linkage in the linkageCondition table. The read methods filter by
 * uid plus a linkage or a device, skip rows with a nonzero delFlag, and build objects with
 * readCondition, while the write methods use toContentValues. saveAll merges synced data: for each
 * record it looks up the row by uid and linkageConditionId, then deletes, updates or inserts by
 * delFlag, all in one transaction. Every public method except the constructor takes the shared
 * "lock" monitor and prints the exceptions it catches instead of rethrowing them.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 联动条件dao.
 */
public class LinkageConditionDao extends BaseDao {

    public LinkageConditionDao() {
        // idColumn and tableName are BaseDao fields; saveAll builds its lookup and delete SQL from
        // them.
        this.idColumn = "linkageConditionId";
        this.tableName = "linkageCondition";
    }

    private ContentValues toContentValues(ContentValues values, LinkageCondition linkageCondition) {
        // A passed-in instance is cleared so it carries nothing from an earlier condition; all
        // callers here pass null.
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        // Base columns come from putBaseValues, and createTime is added explicitly below.
        putBaseValues(values, linkageCondition);
        values.put("linkageConditionId", linkageCondition.getLinkageConditionId());
        values.put("linkageId", linkageCondition.getLinkageId());
        values.put("linkageType", linkageCondition.getLinkageType());
        values.put("deviceId", linkageCondition.getDeviceId());
        values.put("statusType", linkageCondition.getStatusType());
        values.put("value", linkageCondition.getValue());
        // The column is literally named condition, which is the name readCondition reads it by.
        values.put("condition", linkageCondition.getCondition());
        values.put("authorizedId", linkageCondition.getAuthorizedId());
        values.put("keyNo", linkageCondition.getKeyNo());
        values.put("keyAction", linkageCondition.getKeyAction());
        values.put("createTime", linkageCondition.getCreateTime());
        return values;
    }

    /**
     * 转成联动条件信息
     */
    private LinkageCondition readCondition(Cursor cursor) {
        LinkageCondition condition = new LinkageCondition();
        // fillBaseBo fills the shared base fields before the condition columns are copied into
        // locals and then onto the object.
        fillBaseBo(condition, cursor);
        String linkageConditionId = cursor.getString(cursor.getColumnIndex("linkageConditionId"));
        String linkageId = cursor.getString(cursor.getColumnIndex("linkageId"));
        int linkageType = cursor.getInt(cursor.getColumnIndex("linkageType"));
        int conditionValue = cursor.getInt(cursor.getColumnIndex("condition"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String authorizedId = cursor.getString(cursor.getColumnIndex("authorizedId"));
        int statusType = cursor.getInt(cursor.getColumnIndex("statusType"));
        int value = cursor.getInt(cursor.getColumnIndex("value"));
        int keyNo = cursor.getInt(cursor.getColumnIndex("keyNo"));
        int keyAction = cursor.getInt(cursor.getColumnIndex("keyAction"));
        long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));

        condition.setLinkageConditionId(linkageConditionId);
        condition.setLinkageId(linkageId);
        condition.setLinkageType(linkageType);
        condition.setCondition(conditionValue);
        condition.setDeviceId(deviceId);
        condition.setStatusType(statusType);
        condition.setValue(value);
        condition.setKeyNo(keyNo);
        condition.setKeyAction(keyAction);
        condition.setAuthorizedId(authorizedId);
        condition.setCreateTime(createTime);
        return condition;
    }

    public List<LinkageCondition> getConditions(String uid, String linkageId) {
        List<LinkageCondition> linkageConditions = new ArrayList<LinkageCondition>();
        // A null or empty uid or linkageId returns an empty list without querying; a failure
        // partway through the cursor returns the rows read so far.
        if (!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(linkageId)) {
            Cursor cursor = null;
            synchronized ("lock") {
                try {
                    // Soft-deleted rows are left out, and rows come back sorted by
                    // linkageConditionId.
                    String sql = "select * from linkageCondition where uid = ? and linkageId = ? and delFlag = 0 order by linkageConditionId";
                    cursor = database.rawQuery(sql, new String[]{uid, linkageId});
                    while (cursor.moveToNext()) {
                        LinkageCondition linkageCondition = readCondition(cursor);
                        linkageConditions.add(linkageCondition);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return linkageConditions;
    }

    public List<LinkageCondition> getConditionsByDevice(String uid, String deviceId) {
        List<LinkageCondition> linkageConditions = new ArrayList<LinkageCondition>();
        // Same contract as getConditions, but it selects every live condition that refers to the
        // device across all of the user's linkages.
        if (!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(deviceId)) {
            Cursor cursor = null;
            synchronized ("lock") {
                try {
                    String sql = "select * from linkageCondition where uid = ? and deviceId = ? and delFlag = 0 order by linkageConditionId";
                    cursor = database.rawQuery(sql, new String[]{uid, deviceId});
                    while (cursor.moveToNext()) {
                        LinkageCondition linkageCondition = readCondition(cursor);
                        linkageConditions.add(linkageCondition);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return linkageConditions;
    }

    public void deleteConditions(String uid, List<String> ids) {
        // Only the id list is checked; uid is passed on unchecked, and a null or empty list does
        // nothing.
        if (ids != null && !ids.isEmpty()) {
            synchronized ("lock") {
                try {
                    database.beginTransaction();
                    // Each id is a separate delete inside one transaction, so an exception on any
                    // id rolls back all of them; an unknown id simply deletes nothing.
                    for (int i = 0, size = ids.size(); i < size; i++) {
                        String id = ids.get(i);
                        database.execSQL("delete from linkageCondition where uid = ? and linkageConditionId = ?", new String[]{uid, id});
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            }
        }
    }

    public void insertConditions(List<LinkageCondition> linkageConditions) {
        if (linkageConditions != null && !linkageConditions.isEmpty()) {
            synchronized ("lock") {
                try {
                    database.beginTransaction();
                    for (int i = 0, size = linkageConditions.size(); i < size; i++) {
                        LinkageCondition linkageCondition = linkageConditions.get(i);
                        // SQLiteDatabase.insert reports a failed row by returning -1 instead of
                        // throwing, so such a row does not abort the transaction; a thrown
                        // exception still rolls back the whole list.
                        database.insert("linkageCondition", null, toContentValues(null, linkageCondition));
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            }
        }
    }


    /**
     * Returns the largest updateTime in the list, e.g. 300, 500 and 400 give 500; a null or empty
     * list returns 0.
     */
    public long saveAll(List<?> list) {
        long lastUpdateTime = 0;
        if (list != null && !list.isEmpty()) {
            synchronized ("lock") {
                try {
                    database.beginTransaction();
                    for (int i = 0, size = list.size(); i < size; i++) {
                        // Elements are cast, so an element of another type throws
                        // ClassCastException, which lands in the catch and rolls back the
                        // transaction.
                        LinkageCondition condition = (LinkageCondition) list.get(i);
                        lastUpdateTime = Math.max(lastUpdateTime, condition.getUpdateTime());
                        int status = condition.getDelFlag();
                        // The id is bound through concatenation, so a null linkageConditionId is
                        // searched for as the text "null".
                        Cursor cursor = database.rawQuery("select * from linkageCondition where uid = ? and " +
                                idColumn + " = ?", new String[]{condition.getUid(), "" + condition.getLinkageConditionId()});
                        if (cursor.moveToFirst()) {
                            String[] whereArgs = new String[]{condition.getUid(), "" + condition.getLinkageConditionId()};
                            // delFlag 1 deletes the stored row; any other value overwrites it with
                            // the record's columns.
                            if (status == 1) {
                                database.execSQL("delete from " + tableName + " where uid = ? and " + idColumn + " = ?", whereArgs);
                            } else {
                                database.update("linkageCondition", toContentValues(null, condition), "uid=? and " + idColumn + "=?", whereArgs);
                            }
                        } else if (status != 1) {
                            database.insert("linkageCondition", null, toContentValues(null, condition));
                        }
                        // The cursor is closed for each record before the next lookup opens
                        // another.
                        DBHelper.closeCursor(cursor);
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            }
        }
        return lastUpdateTime;
    }
}
