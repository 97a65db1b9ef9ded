/*
 * Stores push settings in the messagePush table, where a row is identified by taskId together with
 * type and authorizedId. updateMessagePushes applies a synced batch in one transaction, and
 * saveMessagePush upserts a single entry. The getters look entries up by taskId or by userId and
 * type. toMessagePush and toContentValues convert between rows and MessagePush objects and carry
 * every column, including delFlag and both timestamps. All methods lock on the interned literal
 * "lock" shared with the other DAOs.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MessagePushDao extends BaseDao {

    /**
     * idColumn is set to taskId, but the queries here write their own where clauses on the
     * three-column key.
     */
    public MessagePushDao() {
        tableName = "messagePush";
        idColumn = "taskId";
    }

    /**
     * Same upsert or delete rule as the other DAOs, keyed on the three-column identity. It returns
     * the largest updateTime, or 0 for an empty list or a batch that was not saved.
     */
    public long updateMessagePushes(List<MessagePush> messagePushs) {
        long lastUpdateTime = 0;
        if (messagePushs == null || messagePushs.isEmpty()) {
            return lastUpdateTime;
        }
        synchronized ("lock") {
            try {
                database.beginTransaction();
                int size = messagePushs.size();
                for (int i = 0; i < size; i++) {
                    MessagePush messagePush = messagePushs.get(i);
                    lastUpdateTime = Math.max(lastUpdateTime, messagePush.getUpdateTime());
                    int delFlag = messagePush.getDelFlag();
                    //判断该条记录是否存在于数据库
                    String[] parms = {messagePush.getTaskId(), messagePush.getType() + "", messagePush.getAuthorizedId() + ""};
                    String query = "select * from " + tableName + " where taskId = ? and type = ? and authorizedId = ?";
                    Cursor cursor = database.rawQuery(query, parms);
                    if (cursor.moveToFirst()) {
                        if (delFlag == 1) {
                            String deleteStr = "delete from " + tableName + " where taskId = ? and type = ? and authorizedId = ?";
                            database.execSQL(deleteStr, parms);
                        } else {
                            database.update(tableName, toContentValues(null, messagePush), "taskId = ? and type = ? and authorizedId = ?", parms);
                        }
                    } else {
                        if (delFlag != 1) {
                            database.insert(tableName, null, toContentValues(null, messagePush));
                        }
                    }
                    DBHelper.closeCursor(cursor);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                lastUpdateTime = 0;
            } finally {
                database.endTransaction();
            }
        }
        return lastUpdateTime;
    }

    /**
     * Returns the first row with this taskId, or null when taskId is empty, nothing matches or the
     * query fails. The query has no order by, so which row comes first among several types or
     * authorizedIds is not fixed.
     */
    public MessagePush getMessagePushByTaskId(String taskId) {
        MessagePush messagePush = null;
        if (!StringUtil.isEmpty(taskId)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    String query = "select * from " + tableName + " where taskId = ? ";
                    cursor = database.rawQuery(query, new String[]{taskId});
                    if (cursor.moveToFirst()) {
                        messagePush = toMessagePush(cursor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return messagePush;
    }

    /**
     * Returns one entry for the user and type, or null. The query has no delFlag condition, so a
     * stored row flagged 1 can be returned.
     */
    public MessagePush getMessagePushByUserIdAndType(String userId, int type) {
        MessagePush messagePush = null;
        if (!StringUtil.isEmpty(userId)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    String query = "select * from " + tableName + " where userId = ? and type = ? ";
                    cursor = database.rawQuery(query, new String[]{userId, type + ""});
                    if (cursor.moveToFirst()) {
                        messagePush = toMessagePush(cursor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return messagePush;
    }

    /**
     * Upserts one entry on the three-column key without a transaction and without looking at
     * delFlag, so an entry with delFlag 1 is still written. parms is built outside the try, so a
     * null messagePush throws to the caller instead of being printed.
     */
    public void saveMessagePush(MessagePush messagePush) {
        Cursor cursor = null;
        synchronized ("lock") {
            String[] parms = {messagePush.getTaskId(), messagePush.getType() + "", messagePush.getAuthorizedId() + ""};
            try {
                String query = "select * from " + tableName + " where taskId = ? and type = ? and authorizedId = ?";
                cursor = database.rawQuery(query, parms);
                if (cursor.moveToFirst()) {
                    database.update(tableName, toContentValues(null, messagePush), "taskId = ? and type = ? and authorizedId = ?", parms);
                } else {
                    database.insert(tableName, null, toContentValues(null, messagePush));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
    }

    /**
     * Returns every entry for the user and type in the order the query yields them; an empty
     * userId gives an empty list.
     */
    public List getMessagePushesByUserIdAndType(String userId, int type) {
        Cursor cursor = null;
        List<MessagePush> messagePushs = new ArrayList<MessagePush>();
        if (!StringUtil.isEmpty(userId)) {
            synchronized ("lock") {
                try {
                    String query = "select * from " + tableName + " where userId = ? and type = ?";
                    cursor = database.rawQuery(query, new String[]{userId, type + ""});
                    while (cursor.moveToNext()) {
                        MessagePush messagePush = toMessagePush(cursor);
                        messagePushs.add(messagePush);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return messagePushs;
    }

    /**
     * Reads each column by name and sets it on a new MessagePush; delFlag and both timestamps are
     * read here directly rather than through a shared helper.
     */
    private MessagePush toMessagePush(Cursor cursor) {
        MessagePush messagePush = new MessagePush();
        String pushId = cursor.getString(cursor.getColumnIndex("pushId"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        String taskId = cursor.getString(cursor.getColumnIndex("taskId"));
        int isPush = cursor.getInt(cursor.getColumnIndex("isPush"));
        String startTime = cursor.getString(cursor.getColumnIndex("startTime"));
        String endTime = cursor.getString(cursor.getColumnIndex("endTime"));
        int week = cursor.getInt(cursor.getColumnIndex("week"));
        // The times are read with getLong, so millisecond values beyond the int range are kept
        // whole.
        long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        long updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
        int delFlag = cursor.getInt(cursor.getColumnIndex("delFlag"));
        int authorizedId = cursor.getInt(cursor.getColumnIndex("authorizedId"));
        messagePush.setPushId(pushId);
        messagePush.setUserId(userId);
        messagePush.setType(type);
        messagePush.setTaskId(taskId);
        messagePush.setIsPush(isPush);
        messagePush.setStartTime(startTime);
        messagePush.setEndTime(endTime);
        messagePush.setWeek(week);
        messagePush.setCreateTime(createTime);
        messagePush.setUpdateTime(updateTime);
        messagePush.setDelFlag(delFlag);
        messagePush.setAuthorizedId(authorizedId);
        return messagePush;
    }

    /**
     * Writes every column, including createTime and updateTime even when they are 0, so an update
     * replaces the stored timestamps with those carried by messagePush.
     */
    private ContentValues toContentValues(ContentValues contentValues, MessagePush messagePush) {
        if (contentValues == null) {
            contentValues = new ContentValues();
        } else {
            contentValues.clear();
        }
        contentValues.put("pushId", messagePush.getPushId());
        contentValues.put("userId", messagePush.getUserId());
        contentValues.put("authorizedId", messagePush.getAuthorizedId());
        contentValues.put("type", messagePush.getType());
        contentValues.put("taskId", messagePush.getTaskId());
        contentValues.put("isPush", messagePush.getIsPush());
        contentValues.put("startTime", messagePush.getStartTime());
        contentValues.put("endTime", messagePush.getEndTime());
        contentValues.put("week", messagePush.getWeek());
        contentValues.put("createTime", messagePush.getCreateTime());
        contentValues.put("updateTime", messagePush.getUpdateTime());
        contentValues.put("delFlag", messagePush.getDelFlag());
        return contentValues;
    }
}
