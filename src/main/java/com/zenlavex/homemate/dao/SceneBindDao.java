/*
 * Mirrors scene-to-device bindings between synced lists and the local sceneBind table, and reads
 * them back as SceneBind objects or as ordering weights. Writes go through toValues and reads
 * through cursorToSceneBind, both keyed by the inherited idColumn and tableName that the
 * constructor sets. Every method holds the shared "lock" monitor. Multi-row writes run in one
 * database transaction, so a thrown exception rolls back the whole batch. syncSceneBinds returns
 * the newest updateTime it stored, and 0 when nothing was stored.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SceneBindDao extends BaseDao {

	private static final String TAG = SceneBindDao.class.getSimpleName();

	/**
	 * Sets the inherited key column and table name; the sync delete statement and all the
	 * key-based where clauses are built from these two fields.
	 */
	public SceneBindDao() {
		idColumn = "sceneBindId";
		tableName = "sceneBind";
	}

	/**
	 * Clears and refills the passed ContentValues, or creates one when null is passed; every
	 * caller here passes null, so each row gets fresh values. Base columns come first, then the
	 * binding-specific ones.
	 */
	private ContentValues toValues(ContentValues values, SceneBind sceneBind) {
		if (values == null) {
			values = new ContentValues();
		} else {
			values.clear();
		}
		putBaseValues(values, sceneBind);
		values.put(idColumn, sceneBind.getSceneBindId());
		values.put("sceneNo", sceneBind.getSceneNo());
		values.put("deviceId", sceneBind.getDeviceId());
		values.put("command", sceneBind.getCommand());
		values.put("value1", sceneBind.getValue1());
		values.put("value2", sceneBind.getValue2());
		values.put("value3", sceneBind.getValue3());
		values.put("value4", sceneBind.getValue4());
		values.put("delayTime", sceneBind.getDelayTime());
		return values;
	}

	/**
	 * Expects a cursor positioned on a sceneBind row, as from select *; columns are looked up by
	 * name, so their order in the query does not matter.
	 */
	private SceneBind cursorToSceneBind(Cursor cursor) {
		SceneBind sceneBind = new SceneBind();
		fillBaseBo(sceneBind, cursor);
		String sceneBindId = cursor.getString(cursor
				.getColumnIndex(idColumn));
		String sceneNo = cursor.getString(cursor
				.getColumnIndex("sceneNo"));
		String deviceId = cursor.getString(cursor
				.getColumnIndex("deviceId"));
		int value1 = cursor.getInt(cursor.getColumnIndex("value1"));
		int value2 = cursor.getInt(cursor.getColumnIndex("value2"));
		int value3 = cursor.getInt(cursor.getColumnIndex("value3"));
		int value4 = cursor.getInt(cursor.getColumnIndex("value4"));
		int delayTime = cursor.getInt(cursor.getColumnIndex("delayTime"));
		String command = cursor.getString(cursor
				.getColumnIndex("command"));
		sceneBind.setSceneBindId(sceneBindId);
		sceneBind.setSceneNo(sceneNo);
		sceneBind.setDeviceId(deviceId);
		sceneBind.setValue1(value1);
		sceneBind.setValue2(value2);
		sceneBind.setValue3(value3);
		sceneBind.setValue4(value4);
		sceneBind.setDelayTime(delayTime);
		sceneBind.setCommand(command);
		return sceneBind;
	}

	/**
	 * 查询应用场景的设备顺序.
	 *
	 * @param sceneNo
	 * @return deviceType-因为是按设备类型分组, 所以返回设备类型.
	 */
	public HashMap getOrderWeightsBySceneNo(String sceneNo) {
		Cursor cursor = null;
		HashMap map = new HashMap();
		// The outer query groups the inner rows by deviceType, so each device type yields one row
		// and one map entry, with its largest delayTime. The outer order by delayTime asc only
		// orders the returned rows; the HashMap does not keep that order.
		synchronized ("lock") {
			try {
				// The inner select joins each binding to its device on both deviceId and uid,
				// keeping only undeleted devices and bindings of the given scene, and yields
				// deviceType plus delayTime.
				String thead = "select deviceType, max(delayTime) as delayTime from ";
				String table1 = "(";
				String select1 = "select device.deviceType, "
						+ "sceneBind.delayTime ";
				String from = "from device ,sceneBind ";
				String where = "where device.deviceId = sceneBind.deviceId ";
				String deviceUid = " and device.uid = sceneBind.uid ";
				String isDelete = " and sceneBind.delFlag = 0 "
						+ " and device.delFlag = 0 "
						+ " and sceneBind.sceneNo = ? ";
				String order1 = " order by sceneBind.delayTime desc";
				String table2 = ")";
				String groupBy = "  group by deviceType ";
				String order2 = "order by delayTime asc ";

				String sql = thead + table1 + select1 + from + where + deviceUid
						+ isDelete + order1 + table2 + groupBy + order2;

				cursor = database.rawQuery(sql,
						new String[] {sceneNo});

				while (cursor.moveToNext()) {
					int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
					// 加上延迟时间, 按延迟时间优先.
					int delayTime = cursor.getInt(cursor.getColumnIndex("delayTime"));
					int deviceOrderWeight = DeviceUtil.getDeviceOrderWeight(deviceType);
					// Delay outweighs device order: delayTime 3 and device weight 7 give 307,
					// which sorts after delayTime 2 with weight 40 (240). This holds as long as
					// the device weight stays below 100.
					int weight = delayTime * 100 + deviceOrderWeight;
					map.put(deviceType, weight);
				}
			} catch (Exception e) {
				// A failure part way through the cursor leaves the map with only the rows read so
				// far.
				e.printStackTrace();
			} finally {
				DBHelper.closeCursor(cursor);
			}
		}
		return map;
	}

	/**
	 * Gets sceneBinds. 获得场景绑定设备
	 *
	 * @param uid     User identify.
	 * @param sceneNo Scene no.
	 * @return sceneBinds
	 */
	public List getSceneBinds(String uid, String sceneNo) {
		Cursor cursor = null;
		List list = new ArrayList();
		synchronized ("lock") {
			try {
				cursor = database
						.rawQuery(
								"select * from "
										+ "sceneBind"
										+ " where uid = ? and sceneNo = ? and delFlag = 0",
								new String[] { uid, sceneNo + "" });

				while (cursor.moveToNext()) {
					SceneBind sceneBind = cursorToSceneBind(cursor);
					list.add(sceneBind);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DBHelper.closeCursor(cursor);
			}
		}
		return list;
	}

	/**
	 * Deletes the sceneBinds by sceneBindIds.
	 *
	 * @param uid      User identify.
	 * @param ids SceneBind identifies.
	 */
	public void deleteByIds(String uid, List ids) {
		// An empty uid, a null list or an empty list makes this a no-op, with no transaction
		// opened.
		if (!StringUtil.isEmpty(uid) && ids != null && !ids.isEmpty()) {
			synchronized ("lock") {
				try {
					// One transaction covers the whole list, so all the flag updates are committed
					// together.
					database.beginTransaction();
					int size = ids.size();
					for (int i = 0; i < size; i++) {
						String idValue = (String) ids.get(i);
						ContentValues values = new ContentValues();
						// Soft delete: the row stays and only delFlag becomes 1, which the readers
						// in this class filter out.
						values.put("delFlag", 1);
						String whereClause = "uid"
								+ "=? and " + idColumn + "=?";
						String[] whereArgs = new String[]{uid, idValue + ""};
						// The per-row catch lets the loop continue past a failed update, so the
						// remaining ids are still flagged and the transaction still commits.
						try {
							database.update("sceneBind", values, whereClause,
									whereArgs);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					database.setTransactionSuccessful();
				} catch (SQLException e) {
					e.printStackTrace();
				} finally {
					database.endTransaction();
				}
			}
		}
	}

	/**
	 * Adds or updates a list of the sceneBinds to database, if
	 * the sceneBind is not exists, adds new sceneBind to database, otherwise
	 * updates the sceneBind.
	 *
	 * @param sceneBinds sceneBind list.
	 */
	public void saveOrUpdate(List sceneBinds) {
		// A null or empty list does nothing.
		if (null != sceneBinds && !sceneBinds.isEmpty()) {
			synchronized ("lock") {
				try {
					database.beginTransaction();
					int size = sceneBinds.size();
					String idValue;
					for (int i = 0; i < size; i++) {
						SceneBind sceneBind = (SceneBind) sceneBinds.get(i);
						String uid = sceneBind.getUid();
						idValue = sceneBind.getSceneBindId();
						Cursor cursor = null;
						String sql = "select * from " + "sceneBind" + " where "
								+ "uid" + " = ? and "
								+ idColumn + " = ? ";
						// Existence is checked by uid plus sceneBindId, and that same pair is the
						// where clause of the update below.
						cursor = database.rawQuery(sql, new String[]{uid,
								idValue + ""});
						// A matching row is overwritten with every column from toValues; otherwise
						// a new row is inserted. Nothing here looks at delFlag, so a binding
						// marked deleted is stored as it is.
						if (cursor.moveToFirst()) {
							ContentValues values = toValues(null, sceneBind);
							String whereClause = "uid" + "=? and " + idColumn + "=?";
							String[] whereArgs = new String[] { uid, idValue + "" };
							database.update("sceneBind", values, whereClause,
									whereArgs);
						} else {
							ContentValues values = toValues(null, sceneBind);
							database.insert("sceneBind", null, values);
						}
						DBHelper.closeCursor(cursor);
					}
					// Reached only when every row was written. An exception skips it, and
					// endTransaction then rolls back all rows of this call.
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
	 * 同步场景绑定设备
	 */
	public long syncSceneBinds(List sceneBinds) {
		long syncTime = 0L;
		if (sceneBinds != null && !sceneBinds.isEmpty()) {
			synchronized ("lock") {
				try {
					database.beginTransaction();
					int size = sceneBinds.size();
					String idValue;
					for (int i = 0; i < size; i++) {
						SceneBind sceneBind = (SceneBind) sceneBinds.get(i);
						// The result is the largest updateTime in the list. For times 100, 250 and
						// 180 it returns 250, whether each row ends up updated, deleted or
						// skipped.
						syncTime = Math.max(syncTime, sceneBind.getUpdateTime());
						int delFlag = sceneBind.getDelFlag();
						Cursor cursor = null;
						String sql = "select * from " + "sceneBind" + " where "
								+ "uid" + " = ? and "
								+ idColumn + " = ?";

						cursor = database.rawQuery(sql, new String[]{
								sceneBind.getUid(),
								sceneBind.getSceneBindId() + ""});

						if (cursor.moveToFirst()) {
							String uid = sceneBind.getUid();
							idValue = sceneBind.getSceneBindId();
							String whereClause = "uid"
									+ "=? and " + idColumn + "=?";
							String[] whereArgs = new String[]{uid,
									idValue + ""};
							// A binding flagged deleted is removed physically rather than stored
							// with delFlag 1.
							if (delFlag == 1) {
								String deleteSql = "delete from " + tableName + " where "
										+ "uid" + " = ? and "
										+ idColumn + " = ?";

								database.execSQL(deleteSql, whereArgs);
							}else {
								ContentValues values = toValues(null, sceneBind);
								database.update("sceneBind", values, whereClause,
										whereArgs);
							}

						} else {
							// A deleted binding with no local row is ignored, so it is never
							// inserted.
							if (delFlag != 1) {
								ContentValues values = toValues(null, sceneBind);
								database.insert("sceneBind", null, values);
							}
						}
						DBHelper.closeCursor(cursor);
					}
					database.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
					// Zero signals that nothing was committed, because the rollback in finally
					// discards every row of this call.
					syncTime = 0L;
				} finally {
					database.endTransaction();
				}
			}
		}
		return syncTime;
	}


	/**
	 * 查询灯的权重
	 * @param uid
	 * @return deviceType-对应的排序权重.
	 */
	public HashMap getZigbeeLampWeights(String uid) {
		Cursor cursor = null;
		HashMap map = new HashMap();
		// The SQL fragment from DeviceUtil is placed inside in( ), so it must be a valid list for
		// that clause. It is built before the lock is taken.
		String zigbeeLampSQL = DeviceUtil.getZigbeeLampsSQL();
		synchronized ("lock") {
			try {
				String thead = "select deviceType from " + "device"
						+ " where deviceType in( " + zigbeeLampSQL + ") "
						+ " and delFlag = 0 and uid = ?";
				cursor = database.rawQuery(thead,
						new String[]{uid});
				while (cursor.moveToNext()) {
					int deviceType = cursor.getInt(cursor
							.getColumnIndex("deviceType"));
					int deviceOrderWeight = DeviceUtil.getDeviceOrderWeight(deviceType);
					// Several lamps of the same type map to the same key and value, so the map
					// holds one entry for each device type found.
					map.put(deviceType, deviceOrderWeight);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DBHelper.closeCursor(cursor);
			}
		}
		return map;
	}

    public String getSceneNoById(String sceneBindId) {
        String sceneNo = null;
        // An empty id skips the query and returns null; otherwise the first undeleted row with
        // that id supplies sceneNo, whatever its uid.
        if (!TextUtils.isEmpty(sceneBindId)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    String sql = "select " + "sceneNo"
                            + " from " + "sceneBind"
                            + " where " + idColumn + " = ? and " + "delFlag" + " = 0";
                    cursor = database.rawQuery(sql, new String[]{sceneBindId});
                    if (cursor.moveToFirst()) {
                        sceneNo = cursor.getString(cursor
                                .getColumnIndex("sceneNo"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return sceneNo;
    }

}
