/*
 * Stores fifteen address strings, each with a getter and setter that keep the value unchanged,
 * null included. The alias methods at the end hold no state of their own: each calls a base
 * accessor, so a change to a base setter changes every alias mapped onto it. Many aliases have
 * only a setter, so their values are read back with the base getter.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

/**
 * A shipping address. The screens name its values differently; each value is one field, and the
 * other names the screens call read and write that field.
 */
public class MyAddressEntity implements Serializable {
	private String id;
	private String shippingName;
	private String shippingTel;
	private String zipCode;
	private String address;
	private String provinceId;
	private String provinceName;
	private String cityId;
	private String cityName;
	private String type;
	private String areaId;
	private String areaName;
	private String fullAddress;
	private String userID;
	private String remark;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShippingName() {
		return shippingName;
	}

	public void setShippingName(String shippingName) {
		this.shippingName = shippingName;
	}

	public String getShippingTel() {
		return shippingTel;
	}

	public void setShippingTel(String shippingTel) {
		this.shippingTel = shippingTel;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	/** The whole address as the lists give it (xxdz). */
	public String getFullAddress() {
		return fullAddress;
	}

	public void setFullAddress(String fullAddress) {
		this.fullAddress = fullAddress;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	// ---- the same values under the names other screens use

	public String getContactName() { return getId(); }
	/**
	 * Both the getter above and this setter use the id accessors, so getContactName and getId
	 * always return the same value.
	 */
	public void setContactName(String id) { setId(id); }

	/**
	 * name and contactPhone both map to shippingName, so whichever of these setters runs last
	 * decides what all four methods here and getShippingName return.
	 */
	public String getName() { return getShippingName(); }
	public void setName(String name) { setShippingName(name); }
	public String getContactPhone() { return getShippingName(); }
	public void setContactPhone(String name) { setShippingName(name); }

	/**
	 * tel and district both map to shippingTel, so calling setDistrict after setTel replaces the
	 * tel value.
	 */
	public String getTel() { return getShippingTel(); }
	public void setTel(String tel) { setShippingTel(tel); }
	public String getDistrict() { return getShippingTel(); }
	public void setDistrict(String tel) { setShippingTel(tel); }

	/**
	 * Write-only; getZipCode returns what this stores.
	 */
	public void setDetailAddress(String zipCode) { setZipCode(zipCode); }

	/**
	 * Write-only; getAddress returns what this stores.
	 */
	public void setProvince(String address) { setAddress(address); }

	public String getProvinceID() { return getProvinceId(); }
	public void setProvinceID(String provinceId) { setProvinceId(provinceId); }
	/**
	 * Write-only; stores into provinceId, so getProvinceID then returns this argument.
	 */
	public void setLatitude(String provinceId) { setProvinceId(provinceId); }

	/**
	 * Write-only; read back through getProvinceName.
	 */
	public void setRoomNumber(String provinceName) { setProvinceName(provinceName); }

	public String getCityID() { return getCityId(); }
	public void setCityID(String cityId) { setCityId(cityId); }
	/**
	 * Write-only; stores into cityId, read back by getCityID or getCityId.
	 */
	public void setLongitude(String cityId) { setCityId(cityId); }

	/**
	 * Write-only; read back through getCityName.
	 */
	public void setBuildingName(String cityName) { setCityName(cityName); }

	/**
	 * Write-only; stores into type, read back by getType.
	 */
	public void setCity(String type) { setType(type); }

	public String getAreaID() { return getAreaId(); }
	public void setAreaID(String areaId) { setAreaId(areaId); }
	/**
	 * Write-only; stores into areaId, read back by getAreaID or getAreaId.
	 */
	public void setVillageName(String areaId) { setAreaId(areaId); }

	/**
	 * Write-only; read back through getAreaName.
	 */
	public void setAddressId(String areaName) { setAreaName(areaName); }

	/**
	 * Both getters here return fullAddress and both setters below replace it, so the last of
	 * setFullAddress, setXxdz and setDisplayAddress to run wins.
	 */
	public String getXxdz() { return getFullAddress(); }
	public void setXxdz(String xxdz) { setFullAddress(xxdz); }
	public void setDisplayAddress(String xxdz) { setFullAddress(xxdz); }
	public String getLabel() { return getFullAddress(); }
}
