/*
 * Holds one time slot as a start string and an end string, and ShippingTimeEntity keeps a list of
 * these. Nothing here compares the two values.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class TimeEntity implements Serializable {
	private String startTime;
	private String endTime;

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
