/*
 * Holds an activity's detail as 18 string fields, covering times, address, status, a code image
 * and several fee amounts. Accessors store and return each value unchanged. Amounts are not parsed
 * or related, so realCostCount is never computed from costCount or useFee here.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class MineActivityDetailEntity implements Serializable {
	private String id;
	private String title;
	private String summary;
	private String qrcodeImage;
	private String codeNum;
	/**
	 * Accessor names keep the underscore (getStart_time). Bean tools therefore derive the property
	 * name start_time, not startTime, and renaming the field or its accessors changes the name
	 * that mappers expect.
	 */
	private String start_time;
	private String end_time;
	private String address;
	/**
	 * Status kept as a string with no allowed values defined here.
	 */
	private String status;
	private String username;
	private String userTel;
	/**
	 * isCharge and chargeType are independent strings, so nothing stops a charge type from being
	 * set while isCharge says otherwise.
	 */
	private String isCharge;
	/**
	 * costCount, realCostCount, useFee and propertyCount are separate text amounts. Summing them
	 * needs parsing, and a malformed value is stored as given.
	 */
	private String costCount;
	private String chargeType;
	private String realCostCount;
	private String useFee;
	private String propertyCount;
	/**
	 * time is a further string beside start_time and end_time, with no format or order enforced
	 * between them.
	 */
	private String time;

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

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getQrcodeImage() {
		return qrcodeImage;
	}

	public void setQrcodeImage(String qrcodeImage) {
		this.qrcodeImage = qrcodeImage;
	}

	public String getCodeNum() {
		return codeNum;
	}

	public void setCodeNum(String codeNum) {
		this.codeNum = codeNum;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserTel() {
		return userTel;
	}

	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}

	public String getIsCharge() {
		return isCharge;
	}

	public void setIsCharge(String isCharge) {
		this.isCharge = isCharge;
	}

	public String getCostCount() {
		return costCount;
	}

	public void setCostCount(String costCount) {
		this.costCount = costCount;
	}

	public String getChargeType() {
		return chargeType;
	}

	public void setChargeType(String chargeType) {
		this.chargeType = chargeType;
	}

	public String getRealCostCount() {
		return realCostCount;
	}

	public void setRealCostCount(String realCostCount) {
		this.realCostCount = realCostCount;
	}

	public String getUseFee() {
		return useFee;
	}

	public void setUseFee(String useFee) {
		this.useFee = useFee;
	}

	public String getPropertyCount() {
		return propertyCount;
	}

	public void setPropertyCount(String propertyCount) {
		this.propertyCount = propertyCount;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
