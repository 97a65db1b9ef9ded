/*
 * Holds a room's id, name, number and unit name as strings plus two boolean flags, ischeck and
 * selected. The flags are primitives, so a new instance starts with both false, and they are
 * independent: setting one never changes the other. room_id and roomNo are likewise separate
 * strings, neither derived from the other.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class RoomEntity implements Serializable {
	private String room_id;
	private String room_name;
	private boolean ischeck;
	private String roomNo;
	private String unitName;
	private boolean selected;

	public String getRoom_id() {
		return room_id;
	}

	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}

	public String getRoom_name() {
		return room_name;
	}

	public void setRoom_name(String room_name) {
		this.room_name = room_name;
	}

	public boolean getIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}

	public String getRoomNo() {
		return roomNo;
	}

	public void setRoomNo(String roomNo) {
		this.roomNo = roomNo;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
