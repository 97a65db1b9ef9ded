/*
 * Holds one payment record as twenty-one strings covering order identifiers, subject, amounts,
 * times, pay type and status, room, name, phone, meter number and remark. Every value is kept
 * exactly as given, so amounts stay text and times are not parsed. Several values have parallel
 * fields that nothing links: status, paymentStatus and payStatus; amount, total and paymentMoney;
 * orderId, orderNumber, tradeNo and id; payType and utilitiesPayType. Writing one of a group
 * leaves the others as they were, so a reader must pick the field the source filled.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class PaymentListEntity implements Serializable {
	private String orderId;
	private String subject;
	private String payTime;
	private String payType;
	private String status;
	private String remark;
	/**
	 * Text, so an amount such as "12.50" can be compared or summed only after the caller parses
	 * it; null means it was never set.
	 */
	private String amount;
	private String total;
	private String phone;
	private String tradeNo;
	private String createTime;
	private String endTime;
	private String room;
	private String name;
	/**
	 * One of three status fields; no getter falls back from one to another, so a null here does
	 * not mean the record has no status.
	 */
	private String paymentStatus;
	private String id;
	private String utilitiesPayType;
	private String payStatus;
	private String orderNumber;
	private String paymentMoney;
	private String meterNum;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTradeNo() {
		return tradeNo;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPaymentStatus() {
		return paymentStatus;
	}

	public void setPaymentStatus(String paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUtilitiesPayType() {
		return utilitiesPayType;
	}

	public void setUtilitiesPayType(String utilitiesPayType) {
		this.utilitiesPayType = utilitiesPayType;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getPaymentMoney() {
		return paymentMoney;
	}

	public void setPaymentMoney(String paymentMoney) {
		this.paymentMoney = paymentMoney;
	}

	public String getMeterNum() {
		return meterNum;
	}

	public void setMeterNum(String meterNum) {
		this.meterNum = meterNum;
	}
}
