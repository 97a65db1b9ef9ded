/*
 * Stores and reads linkage output rows in the linkageOutput table through the database handle
 * inherited from BaseDao. Reads turn each cursor row into a LinkageOutput with toLinkageOutput,
 * and writes build ContentValues with toContentValues. The batch writes run inside one
 * transaction, so a row that throws rolls back the whole batch. Every method synchronizes on the
 * string literal "lock"; Java interns string literals, so this is the same monitor used by every
 * block that locks on that literal, including those in MessageDao and MessagePushDao. The list
 * queries skip rows whose delFlag is not 0, while the batch delete and the sync update remove rows
 * outright.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LinkageOutputDao extends BaseDao{

    /**
     * idColumn and tableName feed the SQL built in updateLinkageOutputs and name the insert target
     * in insertLinkageOutputs.
     */
    public LinkageOutputDao() {
        idColumn = "linkageOutputId";
        tableName = "linkageOutput";
    }

    /**
     * Returns the live outputs of one linkage for one uid, ordered by delayTime ascending so
     * earlier steps come first. An empty uid or linkageId skips the query and returns an empty
     * list; a query error is printed and the rows read before it are returned.
     */
    public List getLinkageOutputs(String uid, String linkageId) {
        Cursor cursor = null;
        List<LinkageOutput> outputList = new ArrayList<LinkageOutput>();
        if (!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(linkageId)) {
            synchronized ("lock") {
                try {
                    String sql = "select * from linkageOutput where uid = ? and linkageId = ? and delFlag = 0 order by delayTime";
                    cursor = database.rawQuery(sql, new String[]{uid, linkageId});
                    while (cursor.moveToNext()) {
                        LinkageOutput linkageOutput = toLinkageOutput(cursor);
                        outputList.add(linkageOutput);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return outputList;
    }

    /**
     * 根据uid和deviceId查询联动输出
     *
     * @param uid      用户id
     * @param deviceId 设备Id
     * @return 联动输出列表
     */
    public List getLinkageOutputsByDeviceId(String uid, String deviceId) {
        // Uses the same filter and ordering as getLinkageOutputs, but spans every linkage of the
        // uid that targets this device, so the list can mix outputs of different linkages.
        Cursor cursor = null;
        List<LinkageOutput> linkageOutputList = new ArrayList<LinkageOutput>();
        if (!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(deviceId)) {
            synchronized ("lock") {
                try {
                    String sql = "select * from linkageOutput where uid = ? and deviceId = ? and delFlag = 0 order by delayTime";
                    cursor = database.rawQuery(sql, new String[]{uid, deviceId});
                    while (cursor.moveToNext()) {
                        LinkageOutput linkageOutput = toLinkageOutput(cursor);
                        linkageOutputList.add(linkageOutput);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return linkageOutputList;
    }

    /**
     * Builds a map from deviceType to a sort key for one linkage: the largest delayTime among that
     * type's live outputs, times 100, plus DeviceUtil's order weight for the type. Only outputs
     * whose device row has the same uid and delFlag 0 are counted. linkageId is not checked for
     * emptiness, and an error leaves the map with the entries read before it.
     */
    public HashMap getDeviceDelayTimeMap(String linkageId) {
        Cursor cursor = null;
        HashMap<Integer, Integer> deviceDelayTimeMap = new HashMap<Integer, Integer>();
        String lock = "lock";
        synchronized (lock) {
            try {
                // The inner query sorts by delayTime desc and the outer group by deviceType
                // keeps one row per type with max(delayTime) as its delay, and the outer order by
                // delayTime asc sorts the groups.
                String sql = "select deviceType, max(delayTime) as delayTime from (select device.deviceType, linkageOutput.delayTime from device ,linkageOutput where device.deviceId = linkageOutput.deviceId  and device.uid = linkageOutput.uid  and linkageOutput.delFlag = 0  and device.delFlag = 0  and linkageOutput.linkageId = ?  order by linkageOutput.delayTime desc)  group by deviceType order by delayTime asc ";
                cursor = database.rawQuery(sql, new String[]{linkageId});
                while (cursor.moveToNext()) {
                    int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
                    // Example: a type whose outputs have delays 2 and 5 gets max 5; with an order
                    // weight of 3 the stored value is 5 * 100 + 3 = 503. The delay dominates and
                    // the weight only separates types that share a delay, as long as the weight
                    // stays below 100.
                    int delayTime = cursor.getInt(cursor.getColumnIndex("delayTime")) *100 + DeviceUtil.getDeviceOrderWeight(deviceType);
                    deviceDelayTimeMap.put(deviceType, delayTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return deviceDelayTimeMap;
    }


    /**
     * 删除联动输出
     *
     * @param uid         用户Id
     * @param outputIdSet 联动输出Id列表
     */
    public void deleteLinkageOutputs(String uid, List<String> outputIdSet) {
        // A null or empty list returns before locking or opening a transaction.
        if (null == outputIdSet || outputIdSet.isEmpty()) {
            return;
        }
        synchronized ("lock") {
            try {
                // All deletes share one transaction: if any execSQL throws,
                // setTransactionSuccessful is never reached, and endTransaction rolls back the
                // deletes already run.
                database.beginTransaction();
                int size = outputIdSet.size();
                for (int i = 0; i < size; i++) {
                    String outputId = outputIdSet.get(i);
                    String where = "uid = ? and linkageOutputId = ?";
                    String[] whereArgs = {uid, outputId};
                    String deleteSql = "delete from linkageOutput where " + where;
                    // Rows are removed outright rather than flagged, and matching on uid as well
                    // as the id leaves another user's row with the same id in place.
                    database.execSQL(deleteSql, whereArgs);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Inserts every output as a new row without checking whether its id already exists; passing
     * null to toContentValues gives each row a fresh ContentValues.
     */
    public void insertLinkageOutputs(List<LinkageOutput> linkageOutputList) {
        if (null == linkageOutputList || linkageOutputList.isEmpty()) {
            return;
        }
        synchronized ("lock") {
            try {
                database.beginTransaction();
                int size = linkageOutputList.size();
                for (int i = 0; i < size; i++) {
                    LinkageOutput linkageOutput = linkageOutputList.get(i);
                    ContentValues contentValues = toContentValues(null, linkageOutput);
                    database.insert(tableName, null, contentValues);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
    }


    /**
     * 更新联动执行设备集合
     *
     * @param linkageOutputList 需要更新的联动输出列表
     * @return lastUpdateTime
     */
    public long updateLinkageOutputs(List<LinkageOutput> linkageOutputList) {
        // Applies a synced batch. Each output is looked up by uid and linkageOutputId; an existing
        // row is deleted when delFlag is 1 and overwritten otherwise. A missing output is inserted
        // unless delFlag is 1, and a deleted output with no row does nothing.
        long lastUpdateTime = 0;
        if (null == linkageOutputList || linkageOutputList.isEmpty()) {
            return lastUpdateTime;
        }
        Cursor cursor = null;
        synchronized ("lock") {
            try {
                database.beginTransaction();
                int size = linkageOutputList.size();
                String where;
                String[] whereArgs;
                for (int i = 0; i < size; i++) {
                    LinkageOutput linkageOutput = linkageOutputList.get(i);
                    // The result is the largest updateTime in the batch; for example, 100, 250 and
                    // 180 give 250. It is taken before the row is written, so skipped deletions
                    // count too.
                    lastUpdateTime = Math.max(lastUpdateTime, linkageOutput.getUpdateTime());
                    int delFlag = linkageOutput.getDelFlag();
                    String query = "select * from " + tableName + " where uid = ? and " + idColumn + " = ?";
                    // Prefixing "" turns a null id into the text "null", which is then matched as
                    // a literal value.
                    whereArgs = new String[]{linkageOutput.getUid(), "" + linkageOutput.getLinkageOutputId()};
                    cursor = database.rawQuery(query, whereArgs);
                    if (cursor.moveToFirst()) {
                        //更新或者删除
                        where = "uid = ? and " + idColumn + " = ?";
                        whereArgs = new String[]{linkageOutput.getUid(), "" + linkageOutput.getLinkageOutputId()};
                        if (delFlag == 1) {
                            String deleteSql = "delete from " + tableName + " where " + where;
                            database.execSQL(deleteSql, whereArgs);
                        } else {
                            ContentValues contentValues = toContentValues(null, linkageOutput);
                            // The update rewrites every column that toContentValues emits;
                            // createTime is left out when it is 0, so the stored creation time
                            // survives.
                            database.update(tableName, contentValues, where, whereArgs);
                        }
                    } else {//插入
                        if (delFlag != 1) {
                            database.insert(tableName, null, toContentValues(null, linkageOutput));
                        }
                    }
                    // Closing inside the loop keeps at most one cursor open per iteration.
                    DBHelper.closeCursor(cursor);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                // Resetting to 0 marks a batch that was rolled back, so the caller does not record
                // its updateTime as saved.
                lastUpdateTime = 0;
            } finally {
                database.endTransaction();
            }
        }
        return lastUpdateTime;
    }


    /**
     * Starts from an empty ContentValues, either new or the cleared one passed in, so no column
     * from an earlier row carries over.
     */
    private ContentValues toContentValues(ContentValues contentValues, LinkageOutput linkageOutput) {
        if (contentValues == null) {
            contentValues = new ContentValues();
        } else {
            contentValues.clear();
        }
        //BaseTable 基类
        putBaseValues(contentValues, linkageOutput);
        contentValues.put("linkageOutputId", linkageOutput.getLinkageOutputId());
        contentValues.put("linkageId", linkageOutput.getLinkageId());
        contentValues.put("deviceId", linkageOutput.getDeviceId());
        contentValues.put("command", linkageOutput.getCommand());
        contentValues.put("value1", linkageOutput.getValue1());
        contentValues.put("value2", linkageOutput.getValue2());
        contentValues.put("value3", linkageOutput.getValue3());
        contentValues.put("value4", linkageOutput.getValue4());
        contentValues.put("outputType", linkageOutput.getOutputType());
        contentValues.put("delayTime", linkageOutput.getDelayTime());

        // Omitting createTime when it is 0 lets an update keep the stored value; on insert, the
        // column is simply not set.
        if (linkageOutput.getCreateTime() != 0) {
            contentValues.put("createTime", linkageOutput.getCreateTime());
        }
        return contentValues;
    }

    /**
     * Columns are read by name, so their order in select * does not matter. Base fields go through
     * fillBaseBo first, and the linkage columns are set after it.
     */
    private LinkageOutput toLinkageOutput(Cursor cursor) {
        LinkageOutput linkageOutput = new LinkageOutput();
        fillBaseBo(linkageOutput, cursor);
        String linkageOutputId = cursor.getString(cursor.getColumnIndex("linkageOutputId"));
        String linkageId = cursor.getString(cursor.getColumnIndex("linkageId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String command = cursor.getString(cursor.getColumnIndex("command"));
        int value1 = cursor.getInt(cursor.getColumnIndex("value1"));
        int value2 = cursor.getInt(cursor.getColumnIndex("value2"));
        int value3 = cursor.getInt(cursor.getColumnIndex("value3"));
        int value4 = cursor.getInt(cursor.getColumnIndex("value4"));
        int delayTime = cursor.getInt(cursor.getColumnIndex("delayTime"));
        long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        int outputType = cursor.getInt(cursor.getColumnIndex("outputType"));

        linkageOutput.setLinkageOutputId(linkageOutputId);
        linkageOutput.setLinkageId(linkageId);
        linkageOutput.setDeviceId(deviceId);
        linkageOutput.setCommand(command);
        linkageOutput.setValue1(value1);
        linkageOutput.setValue2(value2);
        linkageOutput.setValue3(value3);
        linkageOutput.setValue4(value4);
        linkageOutput.setDelayTime(delayTime);
        linkageOutput.setCreateTime(createTime);
        linkageOutput.setOutputType(outputType);

        return linkageOutput;
    }
}
