/*
 * Holds one visitor record as sixteen string fields covering names, contact numbers, times,
 * status, identity and image values, each with a getter and a setter. Nothing is parsed or
 * validated: each setter stores its argument as given, null included, and each getter returns it
 * unchanged. Several values sit in parallel fields, time beside visitTime and enterTime and phone
 * beside visitorTel, and no method copies one into another, so callers must read the field the
 * data was written to.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class MineVisitorEntity implements Serializable {
	private String visitorName;
	private String address;
	private String time;
	private String phone;
	private String remark;
	/**
	 * Kept apart from visitorId, so setting either leaves the other unchanged and a record may
	 * carry one, both or neither.
	 */
	private String id;
	private String type;
	private String visitorId;
	private String visitorTel;
	private String visitTime;
	private String enterTime;
	private String status;
	private String idNumber;
	private String company;
	private String imageUrl;
	private String sex;

	public String getVisitorName() {
		return visitorName;
	}

	public void setVisitorName(String visitorName) {
		this.visitorName = visitorName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVisitorId() {
		return visitorId;
	}

	public void setVisitorId(String visitorId) {
		this.visitorId = visitorId;
	}

	public String getVisitorTel() {
		return visitorTel;
	}

	public void setVisitorTel(String visitorTel) {
		this.visitorTel = visitorTel;
	}

	public String getVisitTime() {
		return visitTime;
	}

	public void setVisitTime(String visitTime) {
		this.visitTime = visitTime;
	}

	public String getEnterTime() {
		return enterTime;
	}

	public void setEnterTime(String enterTime) {
		this.enterTime = enterTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
