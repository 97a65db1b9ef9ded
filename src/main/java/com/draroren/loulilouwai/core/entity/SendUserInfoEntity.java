/*
 * Holds a person's name, telephone and staff number as plain strings. Each field has its own
 * getter and setter, and the class is serializable through java.io.Serializable.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class SendUserInfoEntity implements Serializable {
	private String name;
	private String tel;
	private String staffNo;

	public String getStaffNo() {
		return staffNo;
	}

	public void setStaffNo(String staffNo) {
		this.staffNo = staffNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
