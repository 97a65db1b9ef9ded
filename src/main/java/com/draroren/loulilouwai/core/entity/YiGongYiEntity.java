/*
 * Serializable record of one list item: id, title, summary, image reference, start time, status,
 * four counts and an enrolment value. All of these are Strings with plain accessors, so nothing is
 * parsed or validated when a value is set.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class YiGongYiEntity implements Serializable {
	private String id;
	private String title;
	private String summary;
	/**
	 * img holds only the reference text; nothing here loads or checks it.
	 */
	private String img;
	/**
	 * startTime is stored exactly as given, with no date format imposed.
	 */
	private String startTime;
	private String status;
	/**
	 * The four count fields are Strings as well. A caller doing arithmetic must convert them first
	 * and handle null or non-numeric text itself.
	 */
	private String userCount;
	private String leftCount;
	private String chargeCount;
	private String propertyCount;
	private String enrolment;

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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUserCount() {
		return userCount;
	}

	public void setUserCount(String userCount) {
		this.userCount = userCount;
	}

	public String getLeftCount() {
		return leftCount;
	}

	public void setLeftCount(String leftCount) {
		this.leftCount = leftCount;
	}

	public String getChargeCount() {
		return chargeCount;
	}

	public void setChargeCount(String chargeCount) {
		this.chargeCount = chargeCount;
	}

	public String getPropertyCount() {
		return propertyCount;
	}

	public void setPropertyCount(String propertyCount) {
		this.propertyCount = propertyCount;
	}

	public String getEnrolment() {
		return enrolment;
	}

	public void setEnrolment(String enrolment) {
		this.enrolment = enrolment;
	}
}
