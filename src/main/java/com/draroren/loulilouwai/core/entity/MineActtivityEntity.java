/*
 * Holds one activity entry as 22 string fields with plain getters and setters and no checks.
 * Several fields come in parallel pairs, such as id and activityId, title and activityName, image
 * and coverImage, and status and partakeStatus, but nothing keeps the members of a pair
 * consistent. All amounts and times stay as text for callers to parse.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class MineActtivityEntity implements Serializable {
	/**
	 * id and activityId are set separately and may differ or be null independently.
	 */
	private String id;
	private String title;
	/**
	 * image and coverImage are separate strings; setting one never fills the other.
	 */
	private String image;
	private String signUpTitle;
	/**
	 * status and partakeStatus are separate string states, and no rule here ties one to the other.
	 */
	private String status;
	private String partakeStatus;
	/**
	 * startTime and endTime have no enforced format or ordering, so an end before the start is
	 * accepted.
	 */
	private String startTime;
	/**
	 * costCount and realCostCount are text amounts. Neither is derived from the other, so a caller
	 * comparing them must parse both first.
	 */
	private String costCount;
	private String realCostCount;
	/**
	 * countTimeMin and countTimeSec are stored as two strings with no carry or range check between
	 * them, so a value such as "75" is kept as given.
	 */
	private String countTimeMin;
	private String countTimeSec;
	/**
	 * propertyGoldMoney and propertyPay are independent text amounts, and nothing here totals or
	 * checks them.
	 */
	private String propertyGoldMoney;
	private String propertyPay;
	/**
	 * Flag kept as a string, so tests must match the exact value the source sends.
	 */
	private String isCharge;
	private String activityName;
	private String endTime;
	private String address;
	private String coverImage;
	private String activityId;
	private String organizer;
	private String typeName;
	private String areaName;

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

	public String getSignUpTitle() {
		return signUpTitle;
	}

	public void setSignUpTitle(String signUpTitle) {
		this.signUpTitle = signUpTitle;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPartakeStatus() {
		return partakeStatus;
	}

	public void setPartakeStatus(String partakeStatus) {
		this.partakeStatus = partakeStatus;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getCostCount() {
		return costCount;
	}

	public void setCostCount(String costCount) {
		this.costCount = costCount;
	}

	public String getRealCostCount() {
		return realCostCount;
	}

	public void setRealCostCount(String realCostCount) {
		this.realCostCount = realCostCount;
	}

	public String getCountTimeMin() {
		return countTimeMin;
	}

	public void setCountTimeMin(String countTimeMin) {
		this.countTimeMin = countTimeMin;
	}

	public String getCountTimeSec() {
		return countTimeSec;
	}

	public void setCountTimeSec(String countTimeSec) {
		this.countTimeSec = countTimeSec;
	}

	public String getPropertyGoldMoney() {
		return propertyGoldMoney;
	}

	public void setPropertyGoldMoney(String propertyGoldMoney) {
		this.propertyGoldMoney = propertyGoldMoney;
	}

	public String getPropertyPay() {
		return propertyPay;
	}

	public void setPropertyPay(String propertyPay) {
		this.propertyPay = propertyPay;
	}

	public String getIsCharge() {
		return isCharge;
	}

	public void setIsCharge(String isCharge) {
		this.isCharge = isCharge;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getOrganizer() {
		return organizer;
	}

	public void setOrganizer(String organizer) {
		this.organizer = organizer;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
}
