/*
 * Holds one saved entry keyed by shangmenId, with its own id, title, summary, image, price, type,
 * tel and an isDel flag. Each value is set and read independently, and none is validated or
 * converted.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class CollectionShangmenEntity implements Serializable {
	/**
	 * Kept as a string, so callers compare text values rather than a boolean.
	 */
	private String isDel;
	private String shangmenId;
	private String title;
	private String summary;
	private String id;
	private String image;
	private String price;
	private String type;
	private String tel;

	public String getIsDel() {
		return isDel;
	}

	public void setIsDel(String isDel) {
		this.isDel = isDel;
	}

	public String getShangmenId() {
		return shangmenId;
	}

	public void setShangmenId(String shangmenId) {
		this.shangmenId = shangmenId;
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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
