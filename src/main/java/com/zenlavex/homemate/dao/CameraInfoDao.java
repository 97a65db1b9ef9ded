/*
 * Stores camera connection records in the cameraInfo table and reads them back. Rows are matched
 * by uid together with cameraUid, not by the cameraInfoId column. saveAll merges a batch in one
 * transaction and honors delFlag, save upserts one record without looking at delFlag, and
 * listByUid returns a user's undeleted rows. getContentValues and parseCursor convert between
 * CameraInfo and columns. All database access locks on the shared "lock" monitor and uses the
 * static database from BaseDao.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 摄像头信息表
 */
public class CameraInfoDao extends BaseDao {
    private static final String TAG = CameraInfoDao.class.getSimpleName();

    /**
     * Sets the inherited table and id column names; several queries below spell the table name out
     * instead.
     */
    public CameraInfoDao() {
        idColumn = "cameraInfoId";
        tableName = "cameraInfo";
    }

    private ContentValues getContentValues(ContentValues values, CameraInfo cameraInfo) {
        LogUtil.d(TAG, "getContentValues()-cameraInfo:" + cameraInfo);
        if (values == null)
            values = new ContentValues();
        else
            values.clear();
        // The base helper writes uid, userName, delFlag and updateTime; createTime is not stored.
        putBaseValues(values, cameraInfo);
        values.put(idColumn, cameraInfo.getCameraInfoId());
        values.put("deviceId", cameraInfo.getDeviceId());
        values.put("url", cameraInfo.getUrl());
        values.put("port", cameraInfo.getPort());
        values.put("type", cameraInfo.getType());
        values.put("cameraUid", cameraInfo.getCameraUid());
        values.put("user", cameraInfo.getUser());
        values.put("password", cameraInfo.getPassword());
        return values;
    }

    /**
     * Read the current data according to the cursor and return a CameraInfo.
     *
     * @param cursor .
     * @return a CameraInfo.
     */
    private CameraInfo parseCursor(Cursor cursor) {
        CameraInfo cameraInfo = new CameraInfo();
        // Fills uid, userName, delFlag and updateTime; createTime is not read.
        fillBaseBo(cameraInfo, cursor);
        String cameraInfoId = cursor.getString(cursor.getColumnIndex(idColumn));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String url = cursor.getString(cursor.getColumnIndex("url"));
        int port = cursor.getInt(cursor.getColumnIndex("port"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        String cameraUid = cursor.getString(cursor.getColumnIndex("cameraUid"));
        String user = cursor.getString(cursor.getColumnIndex("user"));
        String password = cursor.getString(cursor.getColumnIndex("password"));

        cameraInfo.setCameraInfoId(cameraInfoId);
        cameraInfo.setDeviceId(deviceId);
        cameraInfo.setUrl(url);
        cameraInfo.setPort(port);
        cameraInfo.setType(type);
        cameraInfo.setCameraUid(cameraUid);
        cameraInfo.setUser(user);
        cameraInfo.setPassword(password);
        return cameraInfo;
    }

    /**
     * 将CameraInfo集合中数据保存到数据库中
     *
     * @param cameraInfos
     * @return 返回保存到数据库中的CameraInfo的最大更新时间
     */
    public long saveAll(List<CameraInfo> cameraInfos) {
        // Stays 0 for a null or empty list.
        long maxUpdateTime = 0l;
        if (cameraInfos != null && !cameraInfos.isEmpty()) {
            synchronized ("lock") {
                try {
                    database.beginTransaction();
                    int size = cameraInfos.size();
                    for (int i = 0; i < size; i++) {
                        CameraInfo cameraInfo = cameraInfos.get(i);
                        maxUpdateTime = Math.max(maxUpdateTime, cameraInfo.getUpdateTime());
                        // Looks the record up by uid and cameraUid. A matched row is deleted when
                        // delFlag is 1 and overwritten otherwise; an unmatched record is inserted
                        // only if delFlag is not 1.
                        Cursor cursor = database.rawQuery("select * from cameraInfo where uid = ? and cameraUid = ?", new String[]{cameraInfo.getUid(), cameraInfo.getCameraUid()});
                        if (cursor.moveToFirst()) {
                            String[] whereArgs = new String[]{cameraInfo.getUid(), "" + cameraInfo.getCameraUid()};
                            int delFlag = cameraInfo.getDelFlag();
                            if (delFlag == 1) {//执行删除
                                database.execSQL("delete from " + tableName + " where uid = ? and cameraUid = ?", whereArgs);
                            } else {
                                database.update("cameraInfo", getContentValues(null, cameraInfo), "uid=? and cameraUid=?", whereArgs);
                            }
                        } else {
                            if (cameraInfo.getDelFlag() != 1) {
                                database.insert("cameraInfo", null, getContentValues(null, cameraInfo));
                            }
                        }
                        cursor.close();
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception skips setTransactionSuccessful, so endTransaction rolls back
                    // every change in the batch, and the caller gets 0 instead of a partial
                    // maximum. Example: update times 3 and 8 return 8 on success, or 0 if the
                    // second record throws.
                    maxUpdateTime = 0l;
                } finally {
                    database.endTransaction();
                }
            }
        }
        return maxUpdateTime;
    }

    /**
     * 只获取有效数据
     *
     * @param uid
     * @return
     */
    public List<CameraInfo> listByUid(String uid) {
        synchronized ("lock") {
            List<CameraInfo> cameraInfos = new ArrayList<CameraInfo>();
            Cursor cursor = null;
            try {
                // Only rows with delFlag 0. The result is an empty list, never null, when nothing
                // matches or the query throws.
                cursor = database.rawQuery("select * from cameraInfo where uid = ?  and delFlag = 0", new String[]{uid});
                while (cursor.moveToNext()) {
                    cameraInfos.add(parseCursor(cursor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return cameraInfos;
        }
    }

    /**
     * 保存一条记录的数据到数据库
     *
     * @param cameraInfo
     */
    public void save(CameraInfo cameraInfo) {
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // Upsert keyed by uid and cameraUid; unlike saveAll, it writes the record even
                // when delFlag is 1, storing the flag rather than deleting the row.
                cursor = database.rawQuery("select * from cameraInfo where uid = ? and cameraUid = ?", new String[]{cameraInfo.getUid(), cameraInfo.getCameraUid()});
                if (cursor.moveToFirst()) {
                    String[] whereArgs = new String[]{cameraInfo.getUid(), "" + cameraInfo.getCameraUid()};
                    database.update("cameraInfo", getContentValues(null, cameraInfo), "uid=? and cameraUid=?", whereArgs);
                } else {
                    database.insert("cameraInfo", null, getContentValues(null, cameraInfo));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
    }
}
