/*
 * Carries shipping details as mutable fields: a send date with start and end times, a title and a
 * flag for showing it, a shipping name, estimated days and a remark. Every value except the flag
 * is a String, so nothing here parses or checks them. Callers get back exactly what they set, null
 * included.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class ShippingEntity implements Serializable {
	private String setSendDate;
	private String setSendStarttime;
	private String setSendEndtime;
	private String title;
	/**
	 * Primitive boolean, so it reads false until setTitleShow is called.
	 */
	private boolean titleShow;
	private String shippingName;
	private String estimatedDays;
	private String remark;

	public String getSetSendDate() {
		return setSendDate;
	}

	public void setSetSendDate(String setSendDate) {
		this.setSendDate = setSendDate;
	}

	public String getSetSendStarttime() {
		return setSendStarttime;
	}

	public void setSetSendStarttime(String setSendStarttime) {
		this.setSendStarttime = setSendStarttime;
	}

	public String getSetSendEndtime() {
		return setSendEndtime;
	}

	public void setSetSendEndtime(String setSendEndtime) {
		this.setSendEndtime = setSendEndtime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isTitleShow() {
		return titleShow;
	}

	public void setTitleShow(boolean titleShow) {
		this.titleShow = titleShow;
	}

	public String getShippingName() {
		return shippingName;
	}

	public void setShippingName(String shippingName) {
		this.shippingName = shippingName;
	}

	public String getEstimatedDays() {
		return estimatedDays;
	}

	public void setEstimatedDays(String estimatedDays) {
		this.estimatedDays = estimatedDays;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
