/*
 * Holds one door entry: device, names, id, equipment number and two time strings, plus a boolean
 * first flag. name and doorName, and time and doorTime, are separate fields that no method links,
 * so each must be set on its own.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class DoorEntity implements Serializable {
	private String device;
	private String name;
	private String id;
	/**
	 * Primitive boolean, so it reads false until setFirst(true) runs; its getter is isFirst, not
	 * getFirst.
	 */
	private boolean first;
	private String equipmentNum;
	private String doorTime;
	private String doorName;
	private String time;

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isFirst() {
		return first;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

	public String getEquipmentNum() {
		return equipmentNum;
	}

	public void setEquipmentNum(String equipmentNum) {
		this.equipmentNum = equipmentNum;
	}

	public String getDoorTime() {
		return doorTime;
	}

	public void setDoorTime(String doorTime) {
		this.doorTime = doorTime;
	}

	public String getDoorName() {
		return doorName;
	}

	public void setDoorName(String doorName) {
		this.doorName = doorName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
