/*
 * Holds six strings for one saved entry, each stored and returned unchanged. id and commodityId
 * are separate fields: setting one never changes the other, and nothing checks that either is set.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class MyFavoriteEntity implements Serializable {
	private String id;
	private String title;
	private String time;
	private String url;
	private String image;
	private String commodityId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}
}
