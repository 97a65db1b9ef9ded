/*
 * Describes a scene with two separate identifiers, a String sceneNo and an int sceneId, plus a
 * name, the id of its room, an on/off flag, a group id and a picture number. The owner, family,
 * delete flag and update time are handed to BaseBo. It is a plain bean built through the full
 * constructor or the setters.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class Scene extends BaseBo implements Serializable {
	private static final long serialVersionUID = 8801702702492177844L;
	private String sceneNo;
	private String sceneName;
	private String roomId;
	private int onOffFlag;
	private int sceneId;
	private int groupId;
	private int pic;
	


	public Scene() {
		
	}
	
	/**
	 * The arguments after userId and familyId fill the fields in declaration order. delFlag and
	 * updateTime come last in the list but go to BaseBo first.
	 */
	public Scene(String userId, String familyId, String sceneNo,
			String sceneName, String roomId, int onOffFlag, int sceneId,
			int groupId, int pic, int delFlag, Long updateTime) {
		super(userId, familyId, delFlag, updateTime);
		this.sceneNo = sceneNo;
		this.sceneName = sceneName;
		this.roomId = roomId;
		this.onOffFlag = onOffFlag;
		this.sceneId = sceneId;
		this.groupId = groupId;
		this.pic = pic;
	}

	

	public int getGroupId() {
		return groupId;
	}

	public int getOnOffFlag() {
		return onOffFlag;
	}

	public int getPic() {
		return pic;
	}

	public String getRoomId() {
		return roomId;
	}

	public int getSceneId() {
		return sceneId;
	}

	public String getSceneName() {
		return sceneName;
	}

	public String getSceneNo() {
		return sceneNo;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setOnOffFlag(int onOffFlag) {
		this.onOffFlag = onOffFlag;
	}

	public void setPic(int pic) {
		this.pic = pic;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}

	public void setSceneNo(String sceneNo) {
		this.sceneNo = sceneNo;
	}

	/**
	 * BaseBo's text is appended after the scene fields.
	 */
	@Override
	public String toString() {
		return "Scene{" +
				"sceneNo=" + sceneNo +
				", sceneName='" + sceneName + '\'' +
				", roomId=" + roomId +
				", onOffFlag=" + onOffFlag +
				", sceneId=" + sceneId +
				", groupId=" + groupId +
				", pic=" + pic +
				"} " + super.toString();
	}
}
