/*
 * Serializable record of one visitor: car number, name, phone, ID card number, visit time and
 * status. Every value is a String set and read through plain accessors. Nothing is checked or
 * formatted, so a field stays null until its setter runs.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

/**
 * Implementing Serializable lets a whole instance be written to a stream or put in a Bundle as one
 * value.
 */
public class VisitorEntity implements Serializable {
	private String carNo;
	private String visitorName;
	private String phone;
	private String idCard;
	/**
	 * The visit time is kept as text; nothing here parses it or fixes its format.
	 */
	private String visitTime;
	private String status;

	public String getCarNo() {
		return carNo;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public String getVisitorName() {
		return visitorName;
	}

	public void setVisitorName(String visitorName) {
		this.visitorName = visitorName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getVisitTime() {
		return visitTime;
	}

	public void setVisitTime(String visitTime) {
		this.visitTime = visitTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
