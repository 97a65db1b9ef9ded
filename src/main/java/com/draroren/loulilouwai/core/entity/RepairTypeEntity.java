/*
 * Pairs a repair type id with its name, both strings stored and returned unchanged; nothing ties
 * the two together, so a list of these can hold duplicates or nulls.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class RepairTypeEntity implements Serializable {
	private String repairTypeId;
	private String repairTypeName;

	public String getRepairTypeId() {
		return repairTypeId;
	}

	public void setRepairTypeId(String repairTypeId) {
		this.repairTypeId = repairTypeId;
	}

	public String getRepairTypeName() {
		return repairTypeName;
	}

	public void setRepairTypeName(String repairTypeName) {
		this.repairTypeName = repairTypeName;
	}
}
