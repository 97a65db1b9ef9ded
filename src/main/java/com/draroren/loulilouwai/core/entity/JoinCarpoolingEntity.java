/*
 * Holds a user's telephone, a car-sharing id and building, unit and room names as plain strings.
 * Each setter stores its argument unchanged and each getter returns it, so null or empty values
 * pass straight through.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class JoinCarpoolingEntity implements Serializable {
	private String userTel;
	/**
	 * Links this record to a car-sharing entry only by a string id; nothing here checks that the
	 * id exists.
	 */
	private String carSharingId;
	private String userRealName;
	private String buildingName;
	private String unitName;
	private String roomName;

	public String getUserTel() {
		return userTel;
	}

	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}

	public String getCarSharingId() {
		return carSharingId;
	}

	public void setCarSharingId(String carSharingId) {
		this.carSharingId = carSharingId;
	}

	public String getUserRealName() {
		return userRealName;
	}

	public void setUserRealName(String userRealName) {
		this.userRealName = userRealName;
	}

	public String getBuildingName() {
		return buildingName;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
}
