/*
 * Holds one month's status and amount as strings alongside the month text; each is stored and
 * returned unchanged, null until set, with no parsing of the amount.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class PropertyFeeEntity implements Serializable {
	private String status;
	private String month;
	private String amount;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
