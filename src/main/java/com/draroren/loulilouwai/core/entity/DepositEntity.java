/*
 * Holds one deposit option: an id and two month counts, one deposited and one given. Both are
 * strings, and no total of the two is computed here.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class DepositEntity implements Serializable {
	private String giveMonths;
	private String depositMonths;
	private String id;

	public String getGiveMonths() {
		return giveMonths;
	}

	public void setGiveMonths(String giveMonths) {
		this.giveMonths = giveMonths;
	}

	public String getDepositMonths() {
		return depositMonths;
	}

	public void setDepositMonths(String depositMonths) {
		this.depositMonths = depositMonths;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
