/*
 * Holds one saved activity as seven string fields, each passed through its getter and setter
 * unchanged.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class MineCollectionActtivityEntity implements Serializable {
	private String status;
	/**
	 * Refers to another record only by a string id, with no existence check.
	 */
	private String tableId;
	private String title;
	private String summary;
	/**
	 * Count held as text, so it needs parsing before arithmetic, and a non-numeric value is kept
	 * as given.
	 */
	private String totalNum;
	private String image;
	/**
	 * status and partakeStatus are separate strings with no rule linking them.
	 */
	private String partakeStatus;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTableId() {
		return tableId;
	}

	public void setTableId(String tableId) {
		this.tableId = tableId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPartakeStatus() {
		return partakeStatus;
	}

	public void setPartakeStatus(String partakeStatus) {
		this.partakeStatus = partakeStatus;
	}
}
