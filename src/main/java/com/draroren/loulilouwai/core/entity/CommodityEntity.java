/*
 * Holds one commodity listing as bean properties: names, prices, status, location parts, publisher
 * contact, image data and several ids. Unlike CarpoolingEntity, images and imageList are two
 * distinct fields here: images is a raw ArrayList stored by reference, while imageList follows a
 * copy-unless-ArrayList rule in its setter. Prices stay as text, so comparing normal and exchange
 * price needs parsing first.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommodityEntity implements Serializable {
	/**
	 * commoditiesId, exchangeId, imageId and id are independent strings; no setter derives one
	 * from another.
	 */
	private String commoditiesId;
	private String exchangePrice;
	private String someNew;
	private String summary;
	private String title;
	private String normalPrice;
	/**
	 * Separate from imageList; setting one never changes the other.
	 */
	private ArrayList images;
	private ArrayList<String> imageList;
	private String commodityName;
	private String status;
	private String createTime;
	private String buildingName;
	private String unitName;
	private String roomName;
	private String publishName;
	private String publishTel;
	private String exchangeId;
	private String name;
	/**
	 * A single image id and URL live beside the two lists, and nothing keeps them in step with
	 * either list.
	 */
	private String imageId;
	private String imageUrl;
	private String id;

	public String getCommoditiesId() {
		return commoditiesId;
	}

	public void setCommoditiesId(String commoditiesId) {
		this.commoditiesId = commoditiesId;
	}

	public String getExchangePrice() {
		return exchangePrice;
	}

	public void setExchangePrice(String exchangePrice) {
		this.exchangePrice = exchangePrice;
	}

	public String getSomeNew() {
		return someNew;
	}

	public void setSomeNew(String someNew) {
		this.someNew = someNew;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNormalPrice() {
		return normalPrice;
	}

	public void setNormalPrice(String normalPrice) {
		this.normalPrice = normalPrice;
	}

	public ArrayList getImages() {
		return images;
	}

	/**
	 * Stores the given list itself with no copy, so the caller's later changes show through.
	 */
	public void setImages(ArrayList images) {
		this.images = images;
	}

	public ArrayList<String> getImageList() {
		return imageList;
	}

	public void setImageList(List imageList) {
		// Null or an ArrayList is kept as the same reference; any other List, such as a three-URL
		// list from Arrays.asList, is copied into a new ArrayList of those three that can then
		// grow. The cast does not check element types.
		this.imageList = imageList == null || imageList instanceof ArrayList ? (ArrayList<String>) imageList : new ArrayList<String>(imageList);
	}

	public String getCommodityName() {
		return commodityName;
	}

	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getBuildingName() {
		return buildingName;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getPublishName() {
		return publishName;
	}

	public void setPublishName(String publishName) {
		this.publishName = publishName;
	}

	public String getPublishTel() {
		return publishTel;
	}

	public void setPublishTel(String publishTel) {
		this.publishTel = publishTel;
	}

	public String getExchangeId() {
		return exchangeId;
	}

	public void setExchangeId(String exchangeId) {
		this.exchangeId = exchangeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
