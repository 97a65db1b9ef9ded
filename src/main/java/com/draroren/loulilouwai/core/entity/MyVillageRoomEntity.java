/*
 * Holds eleven string values for a room entry, each with a plain getter and setter. Flags and
 * states such as status, isDefault and check are text rather than booleans, so callers compare the
 * exact strings the data source supplies, and an unset one reads as null. The building, unit and
 * room ids are independent fields; nothing here checks that they belong together or keeps them in
 * step with villageName or name.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class MyVillageRoomEntity implements Serializable {
	private String id;
	private String villageName;
	private String status;
	private String positionInfo;
	private String isDefault;
	/**
	 * Stored and returned as given, like every other field; no method of this class reads it.
	 */
	private String villageToken;
	private String buildingId;
	private String unitId;
	private String roomId;
	private String check;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVillageName() {
		return villageName;
	}

	public void setVillageName(String villageName) {
		this.villageName = villageName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPositionInfo() {
		return positionInfo;
	}

	public void setPositionInfo(String positionInfo) {
		this.positionInfo = positionInfo;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public String getVillageToken() {
		return villageToken;
	}

	public void setVillageToken(String villageToken) {
		this.villageToken = villageToken;
	}

	public String getBuildingId() {
		return buildingId;
	}

	public void setBuildingId(String buildingId) {
		this.buildingId = buildingId;
	}

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getCheck() {
		return check;
	}

	public void setCheck(String check) {
		this.check = check;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
