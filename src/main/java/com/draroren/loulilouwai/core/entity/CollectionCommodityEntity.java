/*
 * Holds one saved commodity entry as string properties: ids, title, summary, image, price and two
 * flags. It keeps isDet and isDel as separate fields, and shangpinId and commodityId alongside its
 * own id; no method links or copies between them, so each must be set on its own.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class CollectionCommodityEntity implements Serializable {
	private String isDet;
	private String shangpinId;
	private String title;
	private String summary;
	private String id;
	private String image;
	/**
	 * Price is text; no formatting or parsing happens here.
	 */
	private String price;
	private String commodityId;
	private String isDel;

	public String getIsDet() {
		return isDet;
	}

	public void setIsDet(String isDet) {
		this.isDet = isDet;
	}

	public String getShangpinId() {
		return shangpinId;
	}

	public void setShangpinId(String shangpinId) {
		this.shangpinId = shangpinId;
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

	public String getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public String getIsDel() {
		return isDel;
	}

	public void setIsDel(String isDel) {
		this.isDel = isDel;
	}
}
