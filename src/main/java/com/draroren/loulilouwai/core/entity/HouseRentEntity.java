/*
 * Carries a rental listing as a mutable bean whose accessors store and return values unchanged,
 * except setImageList, which normalises any List into an ArrayList. Price, area, times and types
 * are all strings, so no format, range or parsing is enforced here. A single image string sits
 * beside the imageList and pictures collections, and setting one never updates the others.
 */
package com.draroren.loulilouwai.core.entity;

import java.util.List;
import java.io.Serializable;
import java.util.ArrayList;

public class HouseRentEntity implements Serializable {
	private String id;
	private String title;
	private String image;
	/**
	 * decorate and decoration, and area and areaInfo, are separate pairs that nothing links, so a
	 * caller may find one member of a pair filled and the other null.
	 */
	private String decorate;
	/**
	 * Price kept as text, for example "1500". Callers must parse it, and a malformed or empty
	 * value is stored as given.
	 */
	private String rentPrice;
	private String payType;
	private String status;
	private String createTime;
	private String description;
	private String areaInfo;
	private String checkInTime;
	private String rentType;
	/**
	 * Typed String list that is set and returned by reference, so outside changes to it are
	 * visible here.
	 */
	private ArrayList<String> configList;
	private ArrayList<String> imageList;
	/**
	 * Raw ArrayList with no element type, so readers must cast elements themselves.
	 */
	private ArrayList pictures;
	private String area;
	private String decoration;
	private String config;
	private String contactTel;
	private String userRealName;
	private String buildingName;
	private String unitName;
	private String roomName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getDecorate() {
		return decorate;
	}

	public void setDecorate(String decorate) {
		this.decorate = decorate;
	}

	public String getRentPrice() {
		return rentPrice;
	}

	public void setRentPrice(String rentPrice) {
		this.rentPrice = rentPrice;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAreaInfo() {
		return areaInfo;
	}

	public void setAreaInfo(String areaInfo) {
		this.areaInfo = areaInfo;
	}

	public String getCheckInTime() {
		return checkInTime;
	}

	public void setCheckInTime(String checkInTime) {
		this.checkInTime = checkInTime;
	}

	public String getRentType() {
		return rentType;
	}

	public void setRentType(String rentType) {
		this.rentType = rentType;
	}

	public ArrayList<String> getConfigList() {
		return configList;
	}

	public void setConfigList(ArrayList<String> configList) {
		this.configList = configList;
	}

	public ArrayList<String> getImageList() {
		return imageList;
	}

	/**
	 * Accepts any List but always stores an ArrayList. A null or an ArrayList is kept as the same
	 * reference, so later changes by the caller are seen here. Any other List, for example
	 * Arrays.asList("a.jpg", "b.jpg"), is copied into a new two-element ArrayList that the
	 * caller's list no longer affects.
	 */
	public void setImageList(List imageList) {
		// The cast is unchecked. A list holding non-String elements is stored as it is and only
		// fails with ClassCastException when an element is read as a String.
		this.imageList = imageList == null || imageList instanceof ArrayList ? (ArrayList<String>) imageList : new ArrayList<String>(imageList);
	}

	public ArrayList getPictures() {
		return pictures;
	}

	public void setPictures(ArrayList pictures) {
		this.pictures = pictures;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getDecoration() {
		return decoration;
	}

	public void setDecoration(String decoration) {
		this.decoration = decoration;
	}

	public String getConfig() {
		return config;
	}

	public void setConfig(String config) {
		this.config = config;
	}

	public String getContactTel() {
		return contactTel;
	}

	public void setContactTel(String contactTel) {
		this.contactTel = contactTel;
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
