/*
 * Keeps the local scene table in line with synced Scene lists and reads a user's active scenes
 * back. syncScenes is the single write path for whole rows, and saveScene reuses it. deleteScene
 * and updateSceneInfo change rows directly by uid plus sceneNo. All calls hold the shared "lock"
 * monitor. The batch write commits or rolls back as one transaction.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SceneDao extends BaseDao {
	
	private static final String TAG = SceneDao.class.getSimpleName();

	public SceneDao() {
		idColumn = "sceneNo";
		tableName = "scene";
	}

	/**
	 * Builds a full row for insert or update; sceneNo is stored under idColumn.
	 */
	private ContentValues toValues(ContentValues values, Scene scene) {
		if (values == null) {
			values = new ContentValues();
		} else {
			values.clear();
		}
		putBaseValues(values, scene);
		values.put(idColumn, scene.getSceneNo());
		values.put("sceneName", scene.getSceneName());
		values.put("roomId", scene.getRoomId());
		values.put("onOffFlag", scene.getOnOffFlag());
		values.put("sceneId", scene.getSceneId());
		values.put("groupId", scene.getGroupId());
		values.put("pic", scene.getPic());
		return values;
	}

	private Scene cursorToScene(Cursor cursor) {
		Scene scene = new Scene();
		fillBaseBo(scene, cursor);
		String sceneNo = cursor.getString(cursor
				.getColumnIndex(idColumn));
		String roomId = cursor.getString(cursor
				.getColumnIndex("roomId"));
		int pic = cursor.getInt(cursor.getColumnIndex("pic"));
		int onOffFlag = cursor.getInt(cursor.getColumnIndex("onOffFlag"));
		int sceneId = cursor.getInt(cursor.getColumnIndex("sceneId"));
		int groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
		String sceneName = cursor.getString(cursor
				.getColumnIndex("sceneName"));
		scene.setSceneName(sceneName);
		scene.setSceneNo(sceneNo);
		scene.setRoomId(roomId);
		scene.setOnOffFlag(onOffFlag);
		scene.setSceneId(sceneId);
		scene.setGroupId(groupId);
		scene.setPic(pic);
		return scene;
	}

	/**
	 * 同步scene
	 */
	public long syncScenes(List scenes) {
		long syncTime = 0L;
		if (scenes != null && !scenes.isEmpty()) {
			synchronized ("lock") {
				try {
					database.beginTransaction();
					int size = scenes.size();
					for (int i = 0; i < size; i++) {
						Scene scene = (Scene) scenes.get(i);
						String sceneNo = scene.getSceneNo();
						// Tracks the largest updateTime in the batch, which becomes the return
						// value unless an exception resets it to 0.
						syncTime = Math.max(syncTime, scene.getUpdateTime());
						int delFlag = scene.getDelFlag();
						Cursor cursor = database.rawQuery("select * from "
								+ "scene" + " where " + "uid"
								+ " = ? and " + idColumn + " = ?", new String[]{scene.getUid(), sceneNo + ""});
						if (cursor.moveToFirst()) {
							String whereClause = "uid"
									+ "=? and " + idColumn + "=?";
							String[] whereArgs = new String[]{scene.getUid(), sceneNo + ""};
							// A deleted scene that exists locally is removed physically; one that
							// is absent is skipped below.
							if (delFlag == 1) {
								String deleteSql = "delete from " + tableName + " where "
										+ "uid" + " = ? and "
										+ idColumn + " = ?";
								database.execSQL(deleteSql, whereArgs);
							} else {
								ContentValues values = toValues(null, scene);
								database.update(tableName, values, whereClause, whereArgs);
							}
						} else {
							if (delFlag != 1) {
								int onOffFlag = scene.getOnOffFlag();
								// When a new on scene (0) or off scene (1) arrives, any stored
								// scene of that user with the same flag is deleted first. So a
								// user keeps one scene per flag from this path. Other flag values
								// insert without this cleanup.
								if (onOffFlag == 0 || onOffFlag == 1) {
									//如果存在相同的开场景或关场景,将它删除.
									String whereClause = "uid"
											+ " = ? and " + "onOffFlag" + " = ?";
									String[] whereArgs = new String[]{scene.getUid(), onOffFlag + ""};
									String deleteSql = "delete from " + tableName + " where "
											+ whereClause;
									database.execSQL(deleteSql, whereArgs);
								}
								ContentValues values = toValues(null, scene);
								database.insert(tableName, null, values);
							}
						}
						DBHelper.closeCursor(cursor);
					}
					database.setTransactionSuccessful();
				} catch (Exception e) {
					// Any failure rolls back the whole batch, and the caller gets 0.
					syncTime = 0L;
					e.printStackTrace();
				} finally {
					database.endTransaction();
				}
			}
		}
		return syncTime;
	}

	/**
	 * 查询所有生效的场景.
	 * @param uid
	 */
	public List getScenes(String uid) {
		Cursor cursor = null;
		List list = new ArrayList();
		// An empty uid returns the empty list. Rows come back sorted by onOffFlag.
		if(!StringUtil.isEmpty(uid)) {
			synchronized ("lock") {
				try {
					//查询 delFlag = 0 为生效的场景.
					cursor = database.rawQuery("select * from " + "scene" + " where "
											+ "uid" + " = ? and "
											+ "delFlag" + " = 0 order by "
											+ "onOffFlag",
									new String[]{uid});
					 while (cursor.moveToNext()) {
						 Scene scene = cursorToScene(cursor);
						 list.add(scene);
					 }
				 } catch (Exception e) {
					e.printStackTrace();
				} finally {
					 DBHelper.closeCursor(cursor);
				}
			}
		}
		return list;
	}

	/**
	 * 保存Scene数据
	 * @param scene
	 */
	public void saveScene(Scene scene) {
		if(scene != null) {
			List scenes = new ArrayList();
			// Forces delFlag to 0 on the caller's object, so syncScenes always stores the scene,
			// updating an existing row or inserting a new one with the on/off cleanup.
			scene.setDelFlag(0);
			scenes.add(scene);
			syncScenes(scenes);
		}
	}
	
	/**
	 * 删除scene，物理删除
	 * @param uid       User's identify.
	 * @param sceneNo   scene identify.
	 */
	public void deleteScene(String uid, String sceneNo) {
		if (!StringUtil.isEmpty(uid)) {
			synchronized ("lock") {
				// Physical delete by uid and sceneNo, outside any transaction. An empty uid does
				// nothing.
				String sql = "delete from " + "scene"
						+ " where " + "uid" + " = ? and "
						+ idColumn + "=?";
				try {
					database.execSQL(sql, new String[] {
							uid, sceneNo + "" });
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 根据场景Id(sceneNo)修改场景信息
	 * @param uid
	 * @param sceneNo
	 * @param name
	 * @param pic
	 */
	public void updateSceneInfo(String uid, String sceneNo, String name, int pic) {
		// Changes only sceneName and pic on the row matching uid and sceneNo; the other columns
		// and updateTime stay as they are. There is no empty check on uid here.
		synchronized ("lock") {
			String whereClause = "uid" + "=? and " + idColumn + "=?";
			String[] whereArgs = new String[]{uid, sceneNo + ""};
			try {
				ContentValues values = new ContentValues();
				values.put("sceneName", name);
				values.put("pic", pic);
				database.update("scene", values, whereClause, whereArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
