/*
 * Holds one expense line as sixteen strings: what it is, how it is priced, when it falls, its
 * status and remark, and whose it is. Each is stored and returned exactly as given.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class ProExpensesEntity implements Serializable {
	private String title;
	/**
	 * Kept apart from count and price, since nothing multiplies them: an amount of "30" beside
	 * count "3" and price "10" agrees only if the source made it so, and callers must parse all
	 * three to check.
	 */
	private String amount;
	private String date;
	private String type;
	private String unit;
	private String count;
	private String price;
	private String remark;
	private String name;
	private String code;
	private String status;
	/**
	 * month and year sit beside date without being derived from it; setting date leaves both
	 * unchanged.
	 */
	private String month;
	private String year;
	private String owner;
	private String phone;
	private String address;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
