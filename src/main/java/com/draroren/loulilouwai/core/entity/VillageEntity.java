/*
 * Describes a village with a name, id, token, image, coordinates, address, distance and two room
 * fields. Every field is a String with a plain getter and setter, so nothing here parses or
 * range-checks them.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class VillageEntity implements Serializable {
	private String villageName;
	private String villageId;
	private String token;
	private String image;
	/**
	 * Longitude and latitude are text. Turning them into numbers, for example with
	 * Double.parseDouble("121.5"), is up to the caller, and a null or malformed value throws
	 * there, not here.
	 */
	private String longitude;
	private String latitude;
	private String address;
	/**
	 * distance is a String as well, so its unit and format come from whoever sets it.
	 */
	private String distance;
	private String villageHaveRoom;
	private String userHaveRoom;

	public String getVillageName() {
		return villageName;
	}

	public void setVillageName(String villageName) {
		this.villageName = villageName;
	}

	public String getVillageId() {
		return villageId;
	}

	public void setVillageId(String villageId) {
		this.villageId = villageId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getVillageHaveRoom() {
		return villageHaveRoom;
	}

	public void setVillageHaveRoom(String villageHaveRoom) {
		this.villageHaveRoom = villageHaveRoom;
	}

	public String getUserHaveRoom() {
		return userHaveRoom;
	}

	public void setUserHaveRoom(String userHaveRoom) {
		this.userHaveRoom = userHaveRoom;
	}
}
