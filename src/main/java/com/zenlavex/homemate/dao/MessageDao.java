/*
 * Keeps per-user device messages in the message table. The two readers return live messages newest
 * first and drop repeated messageIds. The delete methods only set delFlag to 1, so those rows
 * vanish from the readers, and updateMessages inserts only messages not already stored. Cursor
 * rows become Message objects in toMessage and go back out through toContentValues, which hands
 * delFlag and the timestamps to putDelFlagAndTimestamps. Every method locks on the interned
 * literal "lock", the same monitor the other DAOs use.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlavex.homemate.bo.Message;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessageDao extends BaseDao {


    private static int UNREAD_TYPE = 0;//未读类型
    private static int READ_TYPE = 1;//已读类型

    public MessageDao() {
        tableName = "message";
        idColumn = "messageId";
    }


    /**
     * Returns the user's live messages ordered by time descending; an empty userId gives an empty
     * list.
     */
    public List getMessagesByUserId(String userId) {
        Cursor cursor = null;
        List<Message> messageList = new ArrayList<Message>();
        if (!StringUtil.isEmpty(userId)) {
            Set<String> idSet = new HashSet<String>();
            synchronized ("lock") {
                try {
                    String sql = "select * from " + tableName +
                            " where userId = ? and delFlag = 0 order by time desc";
                    cursor = database.rawQuery(sql, new String[]{userId});
                    while (cursor.moveToNext()) {
                        Message message = toMessage(cursor);
                        String messageId = message.getMessageId();
                        // Because rows arrive newest first, the first row with a given messageId
                        // wins and later copies are skipped. Rows with a null messageId are never
                        // skipped.
                        if (null != messageId && idSet.contains(messageId)) {
                            continue;
                        }
                        idSet.add(messageId);
                        messageList.add(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                    idSet.clear();
                }
            }
        }
        return messageList;
    }

    /**
     * Works like getMessagesByUserId narrowed to one device; only userId is checked for emptiness,
     * so deviceId goes straight into the bind array.
     */
    public List getMessagesByUserIdAndDeviceId(String userId, String deviceId) {
        Cursor cursor = null;
        List<Message> messageList = new ArrayList<Message>();
        if (!StringUtil.isEmpty(userId)) {
            Set<String> idSet = new HashSet<String>();
            synchronized ("lock") {
                try {
                    String sql = "select * from " + tableName +
                            " where userId = ? and deviceId = ? and delFlag = 0 order by time desc";
                    cursor = database.rawQuery(sql, new String[]{userId, deviceId});
                    while (cursor.moveToNext()) {
                        Message message = toMessage(cursor);
                        String messageId = message.getMessageId();
                        if (null != messageId && idSet.contains(messageId)) {
                            continue;
                        }
                        idSet.add(messageId);
                        messageList.add(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                    idSet.clear();
                }
            }
        }
        return messageList;
    }

    /**
     * Soft-deletes every message of the user by setting delFlag to 1. The rows stay in the table,
     * so updateMessages still finds them and will not insert them again.
     */
    public void deleteMessagesByUserId(String userId) {
        if (!StringUtil.isEmpty(userId)) {
            String lock = "lock";
            synchronized (lock) {
                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("delFlag", 1);
                    String where = "userId=?";
                    String[] whereArg = {userId};
                    database.update(tableName, contentValues, where, whereArg);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 删除对应设备消息
     *
     * @param userId
     * @param deviceId
     */
    public void deleteMessagesByUserIdAndDeviceId(String userId, String deviceId) {
        // Soft-deletes the messages of one device for one user; deviceId is bound as given,
        // without an emptiness check.
        if (!StringUtil.isEmpty(userId)) {
            String lock = "lock";
            synchronized (lock) {
                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("delFlag", 1);
                    String where = "userId=? and deviceId =?";
                    String[] whereArg = {userId, deviceId};
                    database.update(tableName, contentValues, where, whereArg);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 根据设备Id删除消息
     *
     * @param deviceId 设备Id
     */
    public void deleteMessagesByDeviceId(String deviceId) {
        // Soft-deletes the device's messages for every user, since the condition has no userId.
        if (!StringUtil.isEmpty(deviceId)) {
            String lock = "lock";
            synchronized (lock) {
                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("delFlag", 1);
                    String where = "deviceId=?";
                    String[] whereArg = {deviceId};
                    database.update(tableName, contentValues, where, whereArg);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除所有传感器消息
     *
     * @param userId
     */
    public void deleteSensorMessagesByUserId(String userId) {
        if (!StringUtil.isEmpty(userId)) {
            // The fragment from DeviceUtil is pasted into the in (...) list as text, so it must
            // form a valid list of device types; only userId is bound as a parameter.
            String sql = DeviceUtil.getDeviceSensorSQL();
            String lock = "lock";
            synchronized (lock) {
                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("delFlag", 1);
                    String where = "userId=? and deviceType in (" + sql + ")";
                    String[] whereArg = {userId};
                    database.update(tableName, contentValues, where, whereArg);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Inserts each message whose messageId has no row yet and whose delFlag is not 1. Messages
     * already stored, live or soft-deleted, are left unchanged, so a later edit or delete for the
     * same id never reaches an existing row. Returns the largest updateTime seen.
     */
    public long updateMessages(List<Message> messageList) {
        long lastUpdateTime = 0;
        if (null == messageList || messageList.isEmpty()) {
            return lastUpdateTime;
        }
        Cursor cursor = null;
        synchronized ("lock") {
            try {
                database.beginTransaction();
                int size = messageList.size();
                for (int i = 0; i < size; i++) {
                    Message message = messageList.get(i);
                    lastUpdateTime = Math.max(lastUpdateTime, message.getUpdateTime());
                    int delFlag = message.getDelFlag();
                    String messageId = message.getMessageId();
                    // The lookup has no userId or delFlag condition, so any existing row with this
                    // id blocks the insert.
                    String query = "select * from " + tableName + " where messageId = ?";
                    cursor = database.rawQuery(query, new String[]{messageId});
                    if (!cursor.moveToFirst()) {
                        //判断是否删除，若delFlag为1则直接忽略，否则就插入数据库
                        if (delFlag != 1) {
                            database.insert(tableName, null, toContentValues(null, message));
                        }
                    }
                    DBHelper.closeCursor(cursor);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                // On an exception the transaction rolls back, while lastUpdateTime keeps the
                // maximum reached before the failure.
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
        return lastUpdateTime;
    }

    /**
     * Reports whether any row, live or soft-deleted, has this messageId. The query runs only when
     * the inherited uid field is non-empty; otherwise, or on error, the result is false.
     */
    public boolean isMessageExist(String messageId) {
        boolean isExist = false;
        Cursor cursor = null;
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                try {
                    String sql = "select " + idColumn + " from " + tableName +
                            " where messageId = ?";
                    cursor = database.rawQuery(sql, new String[]{messageId});
                    if (cursor.moveToFirst()) {
                        isExist = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return isExist;
    }


    /**
     * Maps the message columns by name, then lets readCommonFields fill the shared fields from the
     * same row.
     */
    private Message toMessage(Cursor cursor) {
        Message message = new Message();
        String messageId = cursor.getString(cursor.getColumnIndex("messageId"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String text = cursor.getString(cursor.getColumnIndex("text"));
        int readType = cursor.getInt(cursor.getColumnIndex("readType"));
        int time = cursor.getInt(cursor.getColumnIndex("time"));
        int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
        int value1 = cursor.getInt(cursor.getColumnIndex("value1"));
        int value2 = cursor.getInt(cursor.getColumnIndex("value2"));
        int value3 = cursor.getInt(cursor.getColumnIndex("value3"));
        int value4 = cursor.getInt(cursor.getColumnIndex("value4"));

        message.setMessageId(messageId);
        message.setUserId(userId);
        message.setDeviceId(deviceId);
        message.setText(text);
        message.setReadType(readType);
        message.setTime(time);
        message.setDeviceType(deviceType);
        message.setValue1(value1);
        message.setValue2(value2);
        message.setValue3(value3);
        message.setValue4(value4);

        readCommonFields(cursor, message);

        return message;
    }

    /**
     * putDelFlagAndTimestamps receives the message's delFlag, createTime and updateTime, so the
     * insert in updateMessages stores them as received.
     */
    private ContentValues toContentValues(ContentValues contentValues, Message message) {
        if (null == contentValues) {
            contentValues = new ContentValues();
        } else {
            contentValues.clear();
        }
        contentValues.put("messageId", message.getMessageId());
        contentValues.put("userId", message.getUserId());
        contentValues.put("deviceId", message.getDeviceId());
        contentValues.put("text", message.getText());
        contentValues.put("readType", message.getReadType());
        contentValues.put("time", message.getTime());
        contentValues.put("deviceType", message.getDeviceType());
        contentValues.put("value1", message.getValue1());
        contentValues.put("value2", message.getValue2());
        contentValues.put("value3", message.getValue3());
        contentValues.put("value4", message.getValue4());

        putDelFlagAndTimestamps(contentValues, message.getDelFlag(), message.getCreateTime(), message.getUpdateTime());

        return contentValues;
    }
}
