/*
 * Holds one order's data as a mutable bean that can be saved with Java serialization. Almost every
 * value is kept as a String, including money amounts, counts, ids, flags and timestamps. Lists
 * hold the timeline, track, cart, image and coupon entries. Fields are exposed through
 * getter/setter pairs that store or return the value exactly as given, with no parsing, defaults
 * or checks, so an unset field reads as null. Several fields hold similar values under slightly
 * different names. Each of those fields is stored on its own, and nothing in the class keeps them
 * equal.
 */
package com.draroren.loulilouwai.core.entity;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Silences only the Android lint check with this id for this class. The annotation is not kept at
 * runtime, so it does not change how instances behave or serialize.
 */
@SuppressLint("ParcelCreator")
public class OrderEntity implements Serializable {
	/**
	 * A fixed version id means adding or removing fields does not by itself make earlier
	 * serialized forms unreadable. Added fields read back as null from an older stream. If this
	 * number is changed, reading any stream written with the old value fails with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -7060210544600464481L;
	/**
	 * Timestamps are kept as raw strings in whatever format the caller supplies. The class never
	 * parses or compares them, so it does not enforce any order between them (for example,
	 * commentTime before backCommentTime).
	 */
	private String sendFinishTime;
	private String commentTime;
	private String complainTime;
	private String backCommentTime;
	private String orderType;
	private String merchantId;
	private String commentIsSatisfied;
	/**
	 * This field is separate from commentContent, declared further down. Each has its own accessor
	 * pair, so a value set through setComemntContent is not returned by getCommentContent.
	 */
	private String comemntContent;
	private String refundReason;
	private String codePath;
	/**
	 * Money and quantity values such as sum, money, orderTotal and goodsPrice are Strings. A value
	 * like "12.50" is returned exactly as stored, so any arithmetic or formatting has to parse it
	 * first. A null or non-numeric value passes through here unchanged.
	 */
	private String sum;
	private String summary;
	private String spIntegral;
	/**
	 * Declared as the concrete ArrayList, which is itself Serializable, so the container can
	 * always be written with this object. The setter keeps the caller's list reference, so later
	 * changes the caller makes to that list show up here.
	 */
	private ArrayList<String> imageList;
	private String img;
	private String preSendTime;
	private String merchantTel;
	private String payType;
	private String orderDeleteTime;
	private String orderAppoTime;
	private String id;
	private String orderStatus;
	private String orderNumber;
	private String goodsName;
	private String orderCreateTime;
	private String goodsPrice;
	private String buyNum;
	private String orderTotal;
	private String merchantName;
	private String orderComment;
	private String orderCommentTime;
	private String orderPayTime;
	private String orderSendTime;
	private String orderRefundTime;
	private String money;
	private String comeTime;
	private String annPeople;
	private String employeeName;
	private String employeeTel;
	private String roomNumber;
	private String roomId;
	private String successOrderNum;
	private String cashFee;
	/**
	 * timeline and trackList share an element type but are independent lists. When this object is
	 * serialized, the elements of both lists are written too, so their class has to be
	 * serializable or writeObject throws NotSerializableException.
	 */
	private List<CmTimeLineEntity> timeline;
	private List<CmTimeLineEntity> trackList;
	/**
	 * The cart entries are held by reference. The class does not derive totalNum or any total from
	 * this list, so those must be set separately.
	 */
	private List<ShoppingCarEntity> shoppingCarList;
	private String totalNum;
	private String refundResult;
	private String phoneNumber;
	private String shdz;
	private String cancelTime;
	private String refundTime;
	private String tkwcTime;
	private String shippingMethod;// 配送方式
	private String addressId;// 收货地址id
	private String addressName;// 用户姓名
	private String commodityId;// 商品id
	private String commodityImage;// 商品图片
	private String addressTel;// 收货人电话
	/**
	 * totalFee is independent of totalFeeSum and total below. Setting one does not update the
	 * others.
	 */
	private String totalFee;// 总额
	private String getorderTime;// 抢单时间
	private String sendtime;// 发布时间
	private String sendMessage;// 送货说明
	private String propertyFeeCount;
	private String totalFeeSum;
	private String shopTel;
	/**
	 * There are three parallel groups of four strings each: a sale marker, a name, a full-fee
	 * threshold and a fee. The groups are city, village and pay type. The class does not combine
	 * or check them, so for example payTypeSaleFee is never derived from payTypeSaleFullFee.
	 */
	private String cityOrderSale;
	private String cityOrderSaleName;
	private String cityOrderSaleFullFee;
	private String cityOrderSaleFee;
	private String villageOrderSale;
	private String villageOrderSaleName;
	private String villageOrderSaleFullFee;
	private String villageOrderSaleFee;
	private String payTypeSale;
	private String payTypeSaleName;
	private String payTypeSaleFullFee;
	private String payTypeSaleFee;
	/**
	 * Underscore names carry through to the accessors, such as getService_charge. JavaBeans
	 * introspection therefore reports the property names service_charge and use_real_money_remark.
	 */
	private String service_charge;
	private String use_real_money_remark;

	public String getUse_real_money_remark() {
		return use_real_money_remark;
	}

	public void setUse_real_money_remark(String use_real_money_remark) {
		this.use_real_money_remark = use_real_money_remark;
	}
	public String getService_charge() {
		return service_charge;
	}

	public void setService_charge(String service_charge) {
		this.service_charge = service_charge;
	}


	public String getPayTypeSale() {
		return payTypeSale;
	}

	public void setPayTypeSale(String payTypeSale) {
		this.payTypeSale = payTypeSale;
	}

	public String getPayTypeSaleName() {
		return payTypeSaleName;
	}

	public void setPayTypeSaleName(String payTypeSaleName) {
		this.payTypeSaleName = payTypeSaleName;
	}

	public String getPayTypeSaleFullFee() {
		return payTypeSaleFullFee;
	}

	public void setPayTypeSaleFullFee(String payTypeSaleFullFee) {
		this.payTypeSaleFullFee = payTypeSaleFullFee;
	}

	public String getPayTypeSaleFee() {
		return payTypeSaleFee;
	}

	public void setPayTypeSaleFee(String payTypeSaleFee) {
		this.payTypeSaleFee = payTypeSaleFee;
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

	public String getCityOrderSaleFullFee() {
		return cityOrderSaleFullFee;
	}

	public void setCityOrderSaleFullFee(String cityOrderSaleFullFee) {
		this.cityOrderSaleFullFee = cityOrderSaleFullFee;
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

	public String getVillageOrderSaleFullFee() {
		return villageOrderSaleFullFee;
	}

	public void setVillageOrderSaleFullFee(String villageOrderSaleFullFee) {
		this.villageOrderSaleFullFee = villageOrderSaleFullFee;
	}

	public String getVillageOrderSaleFee() {
		return villageOrderSaleFee;
	}

	public void setVillageOrderSaleFee(String villageOrderSaleFee) {
		this.villageOrderSaleFee = villageOrderSaleFee;
	}

	public String getShopTel() {
		return shopTel;
	}

	public void setShopTel(String shopTel) {
		this.shopTel = shopTel;
	}

	public String getTotalFeeSum() {
		return totalFeeSum;
	}

	public void setTotalFeeSum(String totalFeeSum) {
		this.totalFeeSum = totalFeeSum;
	}

	public String getPropertyFeeCount() {
		return propertyFeeCount;
	}

	public void setPropertyFeeCount(String propertyFeeCount) {
		this.propertyFeeCount = propertyFeeCount;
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

	public String getCashFee() {
		return cashFee;
	}
	public void setCashFee(String cashFee) {
		this.cashFee = cashFee;
	}
	public String getRoomId() {
		return roomId;
	}
	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}
	/**
	 * These accessors appear before the fields they use (declared a few lines below). Where a
	 * field is declared in the class affects neither access nor serialization.
	 */
	public String getHandleRefundReasonTime() {
		return handleRefundReasonTime;
	}
	public void setHandleRefundReasonTime(String handleRefundReasonTime) {
		this.handleRefundReasonTime = handleRefundReasonTime;
	}
	public String getHandleRefundReason() {
		return handleRefundReason;
	}
	public void setHandleRefundReason(String handleRefundReason) {
		this.handleRefundReason = handleRefundReason;
	}
	private String handleRefundReasonTime;
	private String handleRefundReason;

	/**
	 * Returns the stored list itself, not a copy. Changing the returned list changes this entity.
	 */
	public List<CmTimeLineEntity> getTrackList() {
		return trackList;
	}

	public void setTrackList(List<CmTimeLineEntity> trackList) {
		this.trackList = trackList;
	}

	public String getRefundResult() {
		return refundResult;
	}

	public void setRefundResult(String refundResult) {
		this.refundResult = refundResult;
	}

	public String getShippingMethod() {
		return shippingMethod;
	}

	public void setShippingMethod(String shippingMethod) {
		this.shippingMethod = shippingMethod;
	}

	public String getFwSummary() {
		return fwSummary;
	}

	public void setFwSummary(String fwSummary) {
		this.fwSummary = fwSummary;
	}

	public String getSmTime() {
		return smTime;
	}

	public void setSmTime(String smTime) {
		this.smTime = smTime;
	}

	/**
	 * Reads finalpaytype, which is a different field from finalPayType. getFinalPayType returns
	 * that one, so the two can hold different values.
	 */
	public String getFinalpaytype() {
		return finalpaytype;
	}

	public void setFinalpaytype(String finalpaytype) {
		this.finalpaytype = finalpaytype;
	}

	/**
	 * Reads twopayTime, which is separate from twoPayTime. getTwoPayTime reads that field instead.
	 */
	public String getTwopayTime() {
		return twopayTime;
	}

	public void setTwopayTime(String twopayTime) {
		this.twopayTime = twopayTime;
	}

	public String getAdvance() {
		return advance;
	}

	public void setAdvance(String advance) {
		this.advance = advance;
	}

	public String getFwlx() {
		return fwlx;
	}

	public void setFwlx(String fwlx) {
		this.fwlx = fwlx;
	}

	public String getZj() {
		return zj;
	}

	public void setZj(String zj) {
		this.zj = zj;
	}

	public String getCj() {
		return cj;
	}

	public void setCj(String cj) {
		this.cj = cj;
	}
	// zongjia
	private String zj;
	// cha jia
	private String cj;
	/**
	 * This field is separate from complainContent, declared further down. setComplainConent and
	 * setComplainContent write different fields.
	 */
	private String complainConent;
	private String fwlx;// 服务类型
	private String advance;// 是否提前确认
	private String twopayTime;// 二次付款标记
	private String finalpaytype;// 最后付款方式
	private String smTime;// 上门时间
	private String fwSummary;

	public String getComplainConent() {
		return complainConent;
	}

	public void setComplainConent(String complainConent) {
		this.complainConent = complainConent;
	}

	public String getComeTime() {
		return comeTime;
	}

	public void setComeTime(String comeTime) {
		this.comeTime = comeTime;
	}

	public String getEmployeeName() {
		return employeeName;
	}

	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}

	public String getEmployeeTel() {
		return employeeTel;
	}

	public void setEmployeeTel(String employeeTel) {
		this.employeeTel = employeeTel;
	}

	public String getDoorType() {
		return doorType;
	}

	public void setDoorType(String doorType) {
		this.doorType = doorType;
	}

	private String doorType;// 设备接口标记

	public String getSuccessOrderNum() {
		return successOrderNum;
	}

	public void setSuccessOrderNum(String successOrderNum) {
		this.successOrderNum = successOrderNum;
	}

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	public String getAddressTel() {
		return addressTel;
	}

	public void setAddressTel(String addressTel) {
		this.addressTel = addressTel;
	}

	public String getShdz() {
		return shdz;
	}

	public void setShdz(String shdz) {
		this.shdz = shdz;
	}

	public String getCancelTime() {
		return cancelTime;
	}

	public void setCancelTime(String cancelTime) {
		this.cancelTime = cancelTime;
	}

	public String getRefundTime() {
		return refundTime;
	}

	public void setRefundTime(String refundTime) {
		this.refundTime = refundTime;
	}

	public String getTkwcTime() {
		return tkwcTime;
	}

	public void setTkwcTime(String tkwcTime) {
		this.tkwcTime = tkwcTime;
	}

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public String getCommodityImage() {
		return commodityImage;
	}

	public void setCommodityImage(String commodityImage) {
		this.commodityImage = commodityImage;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	public String getGetorderTime() {
		return getorderTime;
	}

	public void setGetorderTime(String getorderTime) {
		this.getorderTime = getorderTime;
	}

	public String getSendFinishTime() {
		return sendFinishTime;
	}

	public void setSendFinishTime(String sendFinishTime) {
		this.sendFinishTime = sendFinishTime;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public String getComplainTime() {
		return complainTime;
	}

	public void setComplainTime(String complainTime) {
		this.complainTime = complainTime;
	}

	public String getBackCommentTime() {
		return backCommentTime;
	}

	public void setBackCommentTime(String backCommentTime) {
		this.backCommentTime = backCommentTime;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getCommentIsSatisfied() {
		return commentIsSatisfied;
	}

	public void setCommentIsSatisfied(String commentIsSatisfied) {
		this.commentIsSatisfied = commentIsSatisfied;
	}

	public String getComemntContent() {
		return comemntContent;
	}

	public void setComemntContent(String comemntContent) {
		this.comemntContent = comemntContent;
	}

	public String getRefundReason() {
		return refundReason;
	}

	public void setRefundReason(String refundReason) {
		this.refundReason = refundReason;
	}

	public String getCodePath() {
		return codePath;
	}

	public void setCodePath(String codePath) {
		this.codePath = codePath;
	}

	public String getSum() {
		return sum;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSpIntegral() {
		return spIntegral;
	}

	public void setSpIntegral(String spIntegral) {
		this.spIntegral = spIntegral;
	}

	/**
	 * Returns the same ArrayList passed to setImageList, or null if it was never set. Callers that
	 * add to or remove from it change this entity's data.
	 */
	public ArrayList<String> getImageList() {
		return imageList;
	}

	public void setImageList(ArrayList<String> imageList) {
		this.imageList = imageList;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getPreSendTime() {
		return preSendTime;
	}

	public void setPreSendTime(String preSendTime) {
		this.preSendTime = preSendTime;
	}

	public String getMerchantTel() {
		return merchantTel;
	}

	public void setMerchantTel(String merchantTel) {
		this.merchantTel = merchantTel;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * orderStatus is independent of the status field declared lower down. Code that reads one will
	 * not see a value written through the other.
	 */
	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	/**
	 * orderCreateTime and createTime are separate fields with separate accessors. The same applies
	 * to orderPayTime and payTime.
	 */
	public String getOrderCreateTime() {
		return orderCreateTime;
	}

	public void setOrderCreateTime(String orderCreateTime) {
		this.orderCreateTime = orderCreateTime;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(String buyNum) {
		this.buyNum = buyNum;
	}

	public String getOrderTotal() {
		return orderTotal;
	}

	public void setOrderTotal(String orderTotal) {
		this.orderTotal = orderTotal;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getOrderComment() {
		return orderComment;
	}

	public void setOrderComment(String orderComment) {
		this.orderComment = orderComment;
	}

	public String getOrderCommentTime() {
		return orderCommentTime;
	}

	public void setOrderCommentTime(String orderCommentTime) {
		this.orderCommentTime = orderCommentTime;
	}

	public String getOrderPayTime() {
		return orderPayTime;
	}

	public void setOrderPayTime(String orderPayTime) {
		this.orderPayTime = orderPayTime;
	}

	public String getOrderSendTime() {
		return orderSendTime;
	}

	public void setOrderSendTime(String orderSendTime) {
		this.orderSendTime = orderSendTime;
	}

	public String getOrderRefundTime() {
		return orderRefundTime;
	}

	public void setOrderRefundTime(String orderRefundTime) {
		this.orderRefundTime = orderRefundTime;
	}

	public String getOrderDeleteTime() {
		return orderDeleteTime;
	}

	public void setOrderDeleteTime(String orderDeleteTime) {
		this.orderDeleteTime = orderDeleteTime;
	}

	public String getOrderAppoTime() {
		return orderAppoTime;
	}

	public void setOrderAppoTime(String orderAppoTime) {
		this.orderAppoTime = orderAppoTime;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	/**
	 * Hands back the stored timeline reference, which may be null. No empty list is created here.
	 */
	public List<CmTimeLineEntity> getTimeline() {
		return timeline;
	}

	public void setTimeline(List<CmTimeLineEntity> timeline) {
		this.timeline = timeline;
	}

	public String getAnnPeople() {
		return annPeople;
	}

	public void setAnnPeople(String annPeople) {
		this.annPeople = annPeople;
	}

	public List<ShoppingCarEntity> getShoppingCarList() {
		return shoppingCarList;
	}

	public void setShoppingCarList(List<ShoppingCarEntity> shoppingCarList) {
		this.shoppingCarList = shoppingCarList;
	}

	public String getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}

	public String getRoomNumber() {
		return roomNumber;
	}

	public void setRoomNumber(String roomNumber) {
		this.roomNumber = roomNumber;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	/**
	 * serviceType, type and orderType are three independent strings. None is derived from another.
	 */
	private String serviceType;

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	private String type;
	private String commodityName;

	public String getCommodityName() {
		return commodityName;
	}

	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
	}
	private String shippingAddressId;

	public String getShippingAddressId() {
		return shippingAddressId;
	}

	public void setShippingAddressId(String shippingAddressId) {
		this.shippingAddressId = shippingAddressId;
	}
	private String commodityFinalPrice;

	public String getCommodityFinalPrice() {
		return commodityFinalPrice;
	}

	public void setCommodityFinalPrice(String commodityFinalPrice) {
		this.commodityFinalPrice = commodityFinalPrice;
	}
	private String difference;

	public String getDifference() {
		return difference;
	}

	public void setDifference(String difference) {
		this.difference = difference;
	}
	private String total;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
	private String refundFinishTime;

	public String getRefundFinishTime() {
		return refundFinishTime;
	}

	public void setRefundFinishTime(String refundFinishTime) {
		this.refundFinishTime = refundFinishTime;
	}
	private String createTime;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	private String payTime;

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}
	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	private String acceptTime;

	public String getAcceptTime() {
		return acceptTime;
	}

	public void setAcceptTime(String acceptTime) {
		this.acceptTime = acceptTime;
	}
	private String finalPayType;

	public String getFinalPayType() {
		return finalPayType;
	}

	public void setFinalPayType(String finalPayType) {
		this.finalPayType = finalPayType;
	}
	/**
	 * This is the correctly spelled counterpart to comemntContent. The two are stored
	 * independently and are not synchronized.
	 */
	private String commentContent;

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}
	private String shippingAddress;

	public String getShippingAddress() {
		return shippingAddress;
	}

	public void setShippingAddress(String shippingAddress) {
		this.shippingAddress = shippingAddress;
	}
	private String scanTime;

	public String getScanTime() {
		return scanTime;
	}

	public void setScanTime(String scanTime) {
		this.scanTime = scanTime;
	}
	private String successNum;

	public String getSuccessNum() {
		return successNum;
	}

	public void setSuccessNum(String successNum) {
		this.successNum = successNum;
	}
	private String shippingName;

	public String getShippingName() {
		return shippingName;
	}

	public void setShippingName(String shippingName) {
		this.shippingName = shippingName;
	}
	private String shippingTel;

	public String getShippingTel() {
		return shippingTel;
	}

	public void setShippingTel(String shippingTel) {
		this.shippingTel = shippingTel;
	}
	private String complainContent;

	public String getComplainContent() {
		return complainContent;
	}

	public void setComplainContent(String complainContent) {
		this.complainContent = complainContent;
	}
	/**
	 * This field is distinct from twopayTime above, even though the names differ only in letter
	 * case.
	 */
	private String twoPayTime;

	public String getTwoPayTime() {
		return twoPayTime;
	}

	public void setTwoPayTime(String twoPayTime) {
		this.twoPayTime = twoPayTime;
	}
	private String num;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
	private String remark;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	private String updateTime;

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	/**
	 * A raw List, so the element type is not checked when items are added. A wrong element type
	 * only fails later, as a ClassCastException at whatever code casts the elements it reads out.
	 */
	private List couponList;

	public List getCouponList() {
		return couponList;
	}

	public void setCouponList(List couponList) {
		this.couponList = couponList;
	}
	private String confirmTime;

	public String getConfirmTime() {
		return confirmTime;
	}

	public void setConfirmTime(String confirmTime) {
		this.confirmTime = confirmTime;
	}
	private String couponAmount;

	public String getCouponAmount() {
		return couponAmount;
	}

	public void setCouponAmount(String couponAmount) {
		this.couponAmount = couponAmount;
	}
	/**
	 * payAmount, actualPayAmount and cashFee are stored separately. No method computes one from
	 * another or from couponAmount and discountAmount.
	 */
	private String payAmount;

	public String getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}
	private String tax;

	public String getTax() {
		return tax;
	}

	public void setTax(String tax) {
		this.tax = tax;
	}
	private String point;

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}
	private String discountAmount;

	public String getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(String discountAmount) {
		this.discountAmount = discountAmount;
	}
	private String sellerPhone;

	public String getSellerPhone() {
		return sellerPhone;
	}

	public void setSellerPhone(String sellerPhone) {
		this.sellerPhone = sellerPhone;
	}
	private String shopNameValue;

	public String getShopNameValue() {
		return shopNameValue;
	}

	public void setShopNameValue(String shopNameValue) {
		this.shopNameValue = shopNameValue;
	}
	private String expressTime;

	public String getExpressTime() {
		return expressTime;
	}

	public void setExpressTime(String expressTime) {
		this.expressTime = expressTime;
	}
	private String sellerName;

	public String getSellerName() {
		return sellerName;
	}

	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}
	private String shopPhone;

	public String getShopPhone() {
		return shopPhone;
	}

	public void setShopPhone(String shopPhone) {
		this.shopPhone = shopPhone;
	}
	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	private String price;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * Holds its own string with no link to payAmount. Callers that need the paid amount must read
	 * the field they actually filled.
	 */
	private String actualPayAmount;

	public String getActualPayAmount() {
		return actualPayAmount;
	}

	public void setActualPayAmount(String actualPayAmount) {
		this.actualPayAmount = actualPayAmount;
	}
}
