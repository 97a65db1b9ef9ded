/*
 * Carries a sale listing as a mutable bean of strings and lists. Each accessor passes values
 * through unchanged, except setImageList, which turns any List into an ArrayList. The price and
 * flag fields are text, so their meaning and format are left to the code that fills and reads
 * them.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HouseSaleEntity implements Serializable {
	private String id;
	private String title;
	private String image;
	private String decorate;
	/**
	 * Price kept as a string such as "850000", so comparisons or sums need parsing first. String
	 * comparison would order "90" after "850000".
	 */
	private String salePrice;
	/**
	 * isLoan and isFive are flags held as strings with no allowed values defined here, so checks
	 * must match the exact text supplied.
	 */
	private String isLoan;
	private String status;
	private String createTime;
	private String contactTel;
	private String userRealName;
	private String buildingName;
	private String unitName;
	private String roomName;
	private String description;
	private String isFive;
	private String houseType;
	private String areaInfo;
	private ArrayList<String> imageList;
	/**
	 * Raw ArrayList kept apart from imageList and the single image string. Its elements need
	 * casting on read.
	 */
	private ArrayList pictures;
	private String decoration;
	private String area;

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

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getIsLoan() {
		return isLoan;
	}

	public void setIsLoan(String isLoan) {
		this.isLoan = isLoan;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIsFive() {
		return isFive;
	}

	public void setIsFive(String isFive) {
		this.isFive = isFive;
	}

	public String getHouseType() {
		return houseType;
	}

	public void setHouseType(String houseType) {
		this.houseType = houseType;
	}

	public String getAreaInfo() {
		return areaInfo;
	}

	public void setAreaInfo(String areaInfo) {
		this.areaInfo = areaInfo;
	}

	public ArrayList<String> getImageList() {
		return imageList;
	}

	/**
	 * A null or an existing ArrayList is kept by reference, while any other List is copied into a
	 * new ArrayList. A later change to an ArrayList argument therefore alters this entity, but a
	 * change to a copied list does not.
	 */
	public void setImageList(List imageList) {
		// Unchecked cast: non-String elements are accepted here and only fail with
		// ClassCastException when read as String.
		this.imageList = imageList == null || imageList instanceof ArrayList ? (ArrayList<String>) imageList : new ArrayList<String>(imageList);
	}

	public ArrayList getPictures() {
		return pictures;
	}

	public void setPictures(ArrayList pictures) {
		this.pictures = pictures;
	}

	public String getDecoration() {
		return decoration;
	}

	public void setDecoration(String decoration) {
		this.decoration = decoration;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}
}
