/*
 * Holds a unit under two separate pairs of names, unitName/unitCode and unit_id/unit_name, plus
 * enabled and ischeck flags. The pairs do not share storage, so setting unitName leaves unit_name
 * untouched.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class UnitEntity implements Serializable {
	private String unitName;
	private String unitCode;
	private boolean enabled;
	private String unit_id;
	private String unit_name;
	private boolean ischeck;

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getUnitCode() {
		return unitCode;
	}

	public void setUnitCode(String unitCode) {
		this.unitCode = unitCode;
	}

	/**
	 * The boolean getters here are named getEnabled and getIscheck. Both return false until set,
	 * because the fields are primitive.
	 */
	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getUnit_id() {
		return unit_id;
	}

	public void setUnit_id(String unit_id) {
		this.unit_id = unit_id;
	}

	public String getUnit_name() {
		return unit_name;
	}

	public void setUnit_name(String unit_name) {
		this.unit_name = unit_name;
	}

	public boolean getIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}
}
