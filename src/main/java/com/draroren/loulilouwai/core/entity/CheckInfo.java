/*
 * Carries one record with room, buyer, fee, sale, shipping and product details, plus a second
 * group of project and location fields. It is both Serializable and Parcelable, and the Parcelable
 * side is built on Java serialization: writeToParcel writes the whole object with
 * writeSerializable and CREATOR reads it back the same way. A parcelled CheckInfo therefore
 * arrives as a fresh deserialized copy, never the sender's instance. Every amount and count is a
 * String, so nothing in the class adds up or checks fees.
 */
package com.draroren.loulilouwai.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class CheckInfo implements Serializable, Parcelable {

	/** Travels in a Parcel as one serialized object. */
	public static final Parcelable.Creator<CheckInfo> CREATOR = new Parcelable.Creator<CheckInfo>() {
		@Override
		public CheckInfo createFromParcel(Parcel in) {
			// Reads back the object writeToParcel wrote; the cast throws ClassCastException if the
			// parcel holds a different serializable type at this position.
			return (CheckInfo) in.readSerializable();
		}

		@Override
		public CheckInfo[] newArray(int size) {
			// Returns an array of nulls of the requested length for the caller to fill.
			return new CheckInfo[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written into the parcel, so no special content flags are
		// reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Serializes the whole object graph, including both lists, into the parcel, and flags are
		// not used. Each element of shoppingCarList and shippingTimeLists must itself be
		// serializable, or this write throws.
		dest.writeSerializable(this);
	}

	/**
	 * Amounts and counts such as maxUseFee, totalFee and buyNum are strings; nothing here parses
	 * them, so totalFee is not derived from price and buyNum.
	 */
	private String roomInfo;
	private String maxUseFee;
	private String userFeeCount;
	private String userTel;
	private String buyNum;
	private String totalFee;
	/**
	 * Both lists are stored and returned by reference, so a caller changing a list after setting
	 * it changes this object too.
	 */
	private List<ShoppingCarEntity> shoppingCarList;
	private List<ShippingTimeEntity> shippingTimeLists;
	/**
	 * City-level and village-level sales each keep three separate strings, the sale, its name and
	 * its fee; saleFinalFee is stored on its own and not computed from them.
	 */
	private String cityOrderSale;
	private String cityOrderSaleName;
	private String cityOrderSaleFee;
	private String villageOrderSale;
	private String villageOrderSaleName;
	private String villageOrderSaleFee;
	private String saleFinalFee;
	private String sendMessage;
	private String sendtime;
	private String limitNum;
	private String price;
	private String roomId;
	private String positionInfo;
	private String image;
	private String title;
	private String brandName;
	private String productName;

	public String getRoomInfo() {
		return roomInfo;
	}

	public void setRoomInfo(String roomInfo) {
		this.roomInfo = roomInfo;
	}

	public String getMaxUseFee() {
		return maxUseFee;
	}

	public void setMaxUseFee(String maxUseFee) {
		this.maxUseFee = maxUseFee;
	}

	public String getUserFeeCount() {
		return userFeeCount;
	}

	public void setUserFeeCount(String userFeeCount) {
		this.userFeeCount = userFeeCount;
	}

	public String getUserTel() {
		return userTel;
	}

	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}

	public String getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(String buyNum) {
		this.buyNum = buyNum;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	public List<ShoppingCarEntity> getShoppingCarList() {
		return shoppingCarList;
	}

	public void setShoppingCarList(List<ShoppingCarEntity> shoppingCarList) {
		this.shoppingCarList = shoppingCarList;
	}

	public List<ShippingTimeEntity> getShippingTimeLists() {
		return shippingTimeLists;
	}

	public void setShippingTimeLists(List<ShippingTimeEntity> shippingTimeLists) {
		this.shippingTimeLists = shippingTimeLists;
	}

	public String getCityOrderSale() {
		return cityOrderSale;
	}

	public void setCityOrderSale(String cityOrderSale) {
		this.cityOrderSale = cityOrderSale;
	}

	public String getCityOrderSaleName() {
		return cityOrderSaleName;
	}

	public void setCityOrderSaleName(String cityOrderSaleName) {
		this.cityOrderSaleName = cityOrderSaleName;
	}

	public String getCityOrderSaleFee() {
		return cityOrderSaleFee;
	}

	public void setCityOrderSaleFee(String cityOrderSaleFee) {
		this.cityOrderSaleFee = cityOrderSaleFee;
	}

	public String getVillageOrderSale() {
		return villageOrderSale;
	}

	public void setVillageOrderSale(String villageOrderSale) {
		this.villageOrderSale = villageOrderSale;
	}

	public String getVillageOrderSaleName() {
		return villageOrderSaleName;
	}

	public void setVillageOrderSaleName(String villageOrderSaleName) {
		this.villageOrderSaleName = villageOrderSaleName;
	}

	public String getVillageOrderSaleFee() {
		return villageOrderSaleFee;
	}

	public void setVillageOrderSaleFee(String villageOrderSaleFee) {
		this.villageOrderSaleFee = villageOrderSaleFee;
	}

	public String getSaleFinalFee() {
		return saleFinalFee;
	}

	public void setSaleFinalFee(String saleFinalFee) {
		this.saleFinalFee = saleFinalFee;
	}

	public String getSendMessage() {
		return sendMessage;
	}

	public void setSendMessage(String sendMessage) {
		this.sendMessage = sendMessage;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getLimitNum() {
		return limitNum;
	}

	public void setLimitNum(String limitNum) {
		this.limitNum = limitNum;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getPositionInfo() {
		return positionInfo;
	}

	public void setPositionInfo(String positionInfo) {
		this.positionInfo = positionInfo;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * From here on each field has only a setter in this class; values set here travel with the
	 * object whenever it is serialized or parcelled.
	 */
	private String area;

	public void setArea(String area) {
		this.area = area;
	}
	private String projectCode;

	public void setProjectCode(String projectCode) {
		this.projectCode = projectCode;
	}
	private List photoList;

	public void setPhotoList(List photoList) {
		this.photoList = photoList;
	}
	private String building;

	public void setBuilding(String building) {
		this.building = building;
	}
	private String checkId;

	public void setCheckId(String checkId) {
		this.checkId = checkId;
	}
	private String checkName;

	public void setCheckName(String checkName) {
		this.checkName = checkName;
	}
	private String projectName;

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	private String floor;

	public void setFloor(String floor) {
		this.floor = floor;
	}
	private String room;

	public void setRoom(String room) {
		this.room = room;
	}
}
