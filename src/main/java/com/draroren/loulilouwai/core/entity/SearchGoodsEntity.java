/*
 * Holds one search result's six values as strings, each stored and returned unchanged. goodsName
 * and name are separate fields with no fallback between them, and discountPrice is text, so
 * sorting or comparing prices needs the caller to parse it first.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class SearchGoodsEntity implements Serializable {
	private String goodsName;
	private String category;
	private String id;
	private String name;
	private String discountPrice;
	private String image;

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
