/*
 * Holds one city's id and name, its province name and id, three letter strings and an int type,
 * all stored as given. Three unprefixed accessors, cityName(), cityFirstLetter() and type(),
 * return the same fields as their get counterparts.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class CityEntity implements Serializable {
	private String cityId;
	private String cityName;
	private String cityFirstLetter;
	private String cityAllLetter;
	/**
	 * The only non-String field: it reads 0 when never set, while the strings read null.
	 */
	private int type;
	private String provinceName;
	private String provinceId;
	private String cityFirstAllLetter;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityFirstLetter() {
		return cityFirstLetter;
	}

	public void setCityFirstLetter(String cityFirstLetter) {
		this.cityFirstLetter = cityFirstLetter;
	}

	public String getCityAllLetter() {
		return cityAllLetter;
	}

	public void setCityAllLetter(String cityAllLetter) {
		this.cityAllLetter = cityAllLetter;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getCityFirstAllLetter() {
		return cityFirstAllLetter;
	}

	public void setCityFirstAllLetter(String cityFirstAllLetter) {
		this.cityFirstAllLetter = cityFirstAllLetter;
	}

	public String cityName() {
		return cityName;
	}

	public String cityFirstLetter() {
		return cityFirstLetter;
	}

	public int type() {
		return type;
	}
}
