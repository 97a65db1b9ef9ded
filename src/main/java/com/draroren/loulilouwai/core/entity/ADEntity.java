package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class ADEntity implements Serializable {
	private String id;
	private String title;
	private String merchantName;
	private String address;
	private String image;
	private String seeNumber;
	private String advImageUrl;
	private String advId;
	private String advDetailUrl;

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

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getSeeNumber() {
		return seeNumber;
	}

	public void setSeeNumber(String seeNumber) {
		this.seeNumber = seeNumber;
	}

	public String getAdvImageUrl() {
		return advImageUrl;
	}

	public void setAdvImageUrl(String advImageUrl) {
		this.advImageUrl = advImageUrl;
	}

	public String getAdvId() {
		return advId;
	}

	public void setAdvId(String advId) {
		this.advId = advId;
	}

	public String getAdvDetailUrl() {
		return advDetailUrl;
	}

	public void setAdvDetailUrl(String advDetailUrl) {
		this.advDetailUrl = advDetailUrl;
	}
}
