/*
 * Holds building, unit and room names and ids as eight strings and moves them through an Android
 * Parcel. writeToParcel packs all eight into one string array in fixed order, and CREATOR's
 * createFromParcel unpacks that array by position, so both must list the fields in the same order.
 * buildName and buildId sit beside buildingName and buildingId as separate fields, and nothing
 * copies between them.
 */
package com.draroren.loulilouwai.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** A chosen building, unit and room; passed between screens as the "room_number_info" extra. */
public class RoomNumberEntity implements Parcelable {
	private String buildName;
	private String unitName;
	private String roomName;
	private String roomId;
	private String buildId;
	private String unitId;
	private String buildingName;
	private String buildingId;

	public String getBuildName() {
		return buildName;
	}

	public void setBuildName(String buildName) {
		this.buildName = buildName;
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

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getBuildId() {
		return buildId;
	}

	public void setBuildId(String buildId) {
		this.buildId = buildId;
	}

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public String getBuildingName() {
		return buildingName;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}

	public String getBuildingId() {
		return buildingId;
	}

	public void setBuildingId(String buildingId) {
		this.buildingId = buildingId;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Null fields go in as null elements and come back as null. A new field must be added here
		// and read at the matching index in createFromParcel, since any mismatch shifts every
		// later value.
		out.writeStringArray(new String[]{buildName, unitName, roomName, roomId, buildId, unitId, buildingName, buildingId});
	}

	public static final Parcelable.Creator<RoomNumberEntity> CREATOR = new Parcelable.Creator<RoomNumberEntity>() {
		@Override
		public RoomNumberEntity createFromParcel(Parcel in) {
			// The array written by writeToParcel always has eight entries, so indexes 0 to 7
			// exist; roomId, written fourth, is read from v[3].
			String[] v = in.createStringArray();
			RoomNumberEntity e = new RoomNumberEntity();
			e.buildName = v[0];
			e.unitName = v[1];
			e.roomName = v[2];
			e.roomId = v[3];
			e.buildId = v[4];
			e.unitId = v[5];
			e.buildingName = v[6];
			e.buildingId = v[7];
			return e;
		}

		@Override
		public RoomNumberEntity[] newArray(int size) {
			// Typed array factory required by the Parcelable contract; its entries start null.
			return new RoomNumberEntity[size];
		}
	};
}
