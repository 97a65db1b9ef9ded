/*
 * Holds one complaint as strings: a summary, a complaint type id, and the user's name and phone,
 * each stored as given.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class ComplaintEntity implements Serializable {
	private String complainSummary;
	private String complainTypeId;

	public String getComplainSummary() {
		return complainSummary;
	}

	public void setComplainSummary(String complainSummary) {
		this.complainSummary = complainSummary;
	}

	public String getComplainTypeId() {
		return complainTypeId;
	}

	public void setComplainTypeId(String complainTypeId) {
		this.complainTypeId = complainTypeId;
	}

	/**
	 * userName and userPhone have setters only in this class; serialization carries their values
	 * with the rest.
	 */
	private String userName;

	public void setUserName(String userName) {
		this.userName = userName;
	}

	private String userPhone;

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
}
