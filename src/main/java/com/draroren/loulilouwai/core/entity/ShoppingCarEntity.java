/*
 * Holds one cart entry's data: a selection flag plus item, shop and goods fields. Every count and
 * price is kept as a String, so callers must parse values themselves, for example to compare
 * buyNum against leftNum or limitBuyNum. A null or non-numeric value reaches them unchanged. No
 * method checks fields or links them to each other; each setter just stores its argument.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class ShoppingCarEntity implements Serializable {
	/**
	 * Primitive boolean, so a new entry is unselected until setSelected(true) is called.
	 */
	private boolean selected;
	/**
	 * id and goodsId are separate fields, and nothing here keeps them in step.
	 */
	private String id;
	private String buyNum;
	private String leftNum;
	private String dicountPrice;
	private String image;
	private String name;
	private String summary;
	private String normalPrice;
	private String limitBuyNum;
	private String shopName;
	private String goodsId;
	private String goodsSpec;
	/**
	 * goodsCount is stored apart from buyNum, so setting one leaves the other as it was.
	 */
	private String goodsCount;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(String buyNum) {
		this.buyNum = buyNum;
	}

	public String getLeftNum() {
		return leftNum;
	}

	public void setLeftNum(String leftNum) {
		this.leftNum = leftNum;
	}

	public String getDicountPrice() {
		return dicountPrice;
	}

	public void setDicountPrice(String dicountPrice) {
		this.dicountPrice = dicountPrice;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getNormalPrice() {
		return normalPrice;
	}

	public void setNormalPrice(String normalPrice) {
		this.normalPrice = normalPrice;
	}

	public String getLimitBuyNum() {
		return limitBuyNum;
	}

	public void setLimitBuyNum(String limitBuyNum) {
		this.limitBuyNum = limitBuyNum;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsSpec() {
		return goodsSpec;
	}

	public void setGoodsSpec(String goodsSpec) {
		this.goodsSpec = goodsSpec;
	}

	public String getGoodsCount() {
		return goodsCount;
	}

	public void setGoodsCount(String goodsCount) {
		this.goodsCount = goodsCount;
	}
}
