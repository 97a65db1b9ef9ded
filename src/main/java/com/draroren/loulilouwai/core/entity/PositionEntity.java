/*
 * Holds a point as latitude and longitude doubles plus address, name and placeName strings. The
 * coordinates are primitives, so a fresh instance reads 0.0, 0.0 rather than null, and no range
 * check is made on either.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class PositionEntity implements Serializable {
	private double latitude;
	private double longitude;
	private String address;
	private String name;
	private String placeName;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPlaceName() {
		return placeName;
	}

	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}
}
