/*
 * Groups a title and a date string with a list of TimeEntity start and end pairs, all set and read
 * through plain accessors.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;
import java.util.List;

public class ShippingTimeEntity implements Serializable {
	private String title;
	private String date;
	/**
	 * Stays null until setTimeLists is called. The getter returns the stored list itself, so edits
	 * made through it change this entity.
	 */
	private List<TimeEntity> timeLists;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<TimeEntity> getTimeLists() {
		return timeLists;
	}

	public void setTimeLists(List<TimeEntity> timeLists) {
		this.timeLists = timeLists;
	}
}
