/*
 * Holds one charge-type option as string properties: counts, a check value, the charge type, its
 * own id and an activity id. Besides the usual get and set pairs, five unprefixed accessors return
 * the same fields, so either naming form reads one value.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class ChargeTypeEntity implements Serializable {
	private String partakeCount;
	/**
	 * Stored as text; no method here gives its values any meaning.
	 */
	private String check;
	private String chargeType;
	private String id;
	private String chargeCount;
	private String activityId;
	private String propertyCount;

	public String getPartakeCount() {
		return partakeCount;
	}

	public void setPartakeCount(String partakeCount) {
		this.partakeCount = partakeCount;
	}

	public String getCheck() {
		return check;
	}

	public void setCheck(String check) {
		this.check = check;
	}

	public String getChargeType() {
		return chargeType;
	}

	public void setChargeType(String chargeType) {
		this.chargeType = chargeType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getChargeCount() {
		return chargeCount;
	}

	public void setChargeCount(String chargeCount) {
		this.chargeCount = chargeCount;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getPropertyCount() {
		return propertyCount;
	}

	public void setPropertyCount(String propertyCount) {
		this.propertyCount = propertyCount;
	}

	/**
	 * Returns the same field as getPropertyCount; there are no unprefixed setters, so writes go
	 * through the set methods only.
	 */
	public String propertyCount() {
		return propertyCount;
	}

	public String check() {
		return check;
	}

	public String partakeCount() {
		return partakeCount;
	}

	public String chargeType() {
		return chargeType;
	}

	public String chargeCount() {
		return chargeCount;
	}
}
