/*
 * Stores a user's rooms in the room table, where a row is identified by uid and roomId, and reads
 * them back as Room objects. saveAll merges a synced list in one transaction and returns the
 * newest updateTime. getRoomsByUid and getRoomsByFloor return only rows whose delFlag is 0, while
 * insert, update and delete change single rows. Every method locks on the interned "lock" literal,
 * so access here is serialized with the other DAOs that use it.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间DAO
 */
public class RoomDao extends BaseDao {

    /**
     * Sets the id column and table that the queries and the base helpers use.
     */
    public RoomDao() {
        idColumn = "roomId";
        tableName = "room";
    }

    /**
     * The shared columns are filled from uid, userName, delFlag and updateTime, with no
     * createTime, before the room's own columns are added. A reused ContentValues is cleared
     * first.
     */
    private ContentValues toContentValues(ContentValues values, Room room) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        putUserAndSyncValues(values, room.getUid(), room.getUserName(), room.getDelFlag(), room.getUpdateTime());
        values.put(idColumn, room.getRoomId());
        values.put("floorId", room.getFloorId());
        values.put("roomName", room.getRoomName());
        values.put("roomType", room.getRoomType());
        return values;
    }

    /**
     * 把游标指向的数据转实体{@link Room}
     *
     * @param cursor 数据游标
     * @return {@link Room}
     */
    private Room cursorToRoom(Cursor cursor) {
        // This must run first, because the Room below is built from the base fields uid, userName,
        // delFlag and updateTime. Those fields are instance state, so callers hold "lock" while
        // reading rows.
        parseBaseBo(cursor);
        String floorId = cursor.getString(cursor.getColumnIndex("floorId"));
        String roomId = cursor.getString(cursor.getColumnIndex(idColumn));
        String roomName = cursor.getString(cursor.getColumnIndex("roomName"));
        int roomType = cursor.getInt(cursor.getColumnIndex("roomType"));
        return new Room(uid, userName, roomId, roomName, floorId, roomType, delFlag, Long.valueOf(updateTime));
    }

    /**
     * 保存一组房间到数据库
     *
     * @param rooms 房间列表
     * @return 最大的更新时间
     */
    public long saveAll(List rooms) {
        // updateTimes 10, 30 and 20 give 30. The result is 0 for a null or empty list, or when any
        // record fails.
        long maxUpdateTime = 0;
        if (rooms != null && !rooms.isEmpty()) {
            synchronized ("lock") {
                try {
                    database.beginTransaction();
                    for (int i = 0, len = rooms.size(); i < len; i++) {
                        Room room = (Room) rooms.get(i);
                        long updateTime = room.getUpdateTime();
                        maxUpdateTime = Math.max(maxUpdateTime, updateTime);
                        int delFlag = room.getDelFlag();
                        // The existing row is found by uid together with roomId, so equal roomIds
                        // under different users stay separate.
                        Cursor cursor = database.rawQuery("select * from room where uid = ? and " + idColumn + " = ?", new String[]{room.getUid(), "" + room.getRoomId()});
                        if (cursor.moveToFirst()) {
                            String[] args = new String[]{room.getUid(), "" + room.getRoomId()};
                            // An existing row flagged 1 is deleted outright rather than kept with
                            // the flag.
                            if (delFlag == 1) {
                                database.execSQL("delete from " + tableName + " where uid = ? and " + idColumn + " = ?", args);
                            } else {
                                ContentValues values = toContentValues(null, room);
                                database.update("room", values, "uid=? and " + idColumn + "=?", args);
                            }
                        } else {
                            // 如果不存在,并且delFlag不为1，说明需要添加房间
                            if (delFlag != 1) {
                                ContentValues values = toContentValues(null, room);
                                database.insert("room", null, values);
                            }
                        }
                        DBHelper.closeCursor(cursor);
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    // The exception skips setTransactionSuccessful, so endTransaction rolls back
                    // all rooms of this call.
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
     * 查询用户下的房间列表
     *
     * @param uid 用户ID
     * @return 该用户下的房间列表「按roomId排序」
     */
    public List getRoomsByUid(String uid) {
        // The returned list is never null: it is empty for an empty uid or a failed query, and a
        // failure part-way keeps the rooms read so far.
        List rooms = new ArrayList();
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    // delFlag = 0 leaves out rows flagged as deleted, and ordering by the id
                    // column gives a stable order.
                    cursor = database.rawQuery("select * from room where uid = ?  and delFlag = 0 order by " + idColumn, new String[]{uid});
                    while (cursor.moveToNext()) {
                        rooms.add(cursorToRoom(cursor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return rooms;
    }

    /**
     * 查询楼层下的房间列表
     *
     * @param uid     用户ID
     * @param floorId 楼层ID
     * @return 该楼层下的房间列表「按roomId排序」
     */
    public List getRoomsByFloor(String uid, String floorId) {
        synchronized ("lock") {
            List rooms = new ArrayList();
            Cursor cursor = null;
            try {
                // "" + floorId binds a null floorId as the text "null", which matches no real
                // floor.
                cursor = database.rawQuery("select * from room where uid = ? and floorId = ? and delFlag = 0 order by roomId", new String[]{uid, "" + floorId});
                while (cursor.moveToNext()) {
                    rooms.add(cursorToRoom(cursor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            // Returned from inside the lock, so the list is fully built before another thread can
            // touch the shared base fields.
            return rooms;
        }

    }

    /**
     * 插入房间
     *
     * @param room 房间
     */
    public void insert(Room room) {
        // A null room is ignored.
        if (room == null) {
            return;
        }
        synchronized ("lock") {
            try {
                ContentValues values = toContentValues(null, room);
                // SQLiteDatabase.insert reports a rejected row by returning -1 instead of
                // throwing, so such a failure does not reach the catch.
                database.insert("room", null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新指定房间
     *
     * @param room 房间
     */
    public void update(Room room) {
        // Rewrites all columns of the row matching the room's uid and roomId; if no row matches,
        // nothing changes. A null room throws inside the try and is only printed.
        synchronized ("lock") {
            try {
                String[] args = new String[]{room.getUid(), "" + room.getRoomId()};
                ContentValues values = toContentValues(null, room);
                database.update("room", values, "uid=? and " + idColumn + "=?", args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除指定房间
     *
     * @param uid    用户ID
     * @param roomId 房间ID
     */
    public void delete(String uid, String roomId) {
        // An empty uid skips the delete; otherwise the row is removed, not flagged.
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                try {
                    database.execSQL("delete from room where uid = ? and " + idColumn + " = ?", new String[]{uid, "" + roomId});
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
