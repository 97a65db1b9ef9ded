/*
 * Holds a description record: its own id, product model, picture URL, an endpoint set kept as one
 * String, a model and a WiFi flag int. The delete flag, update time and create time live in
 * DeviceDescBaseBo. The full constructor fills the delete flag and update time through the parent
 * and leaves createTime null. toString adds the parent's text after this class's own fields.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 设备描述实体类
 */
public class DeviceDesc extends DeviceDescBaseBo implements Serializable {

    /**
     * 设备描述ID
     */
    private String deviceDescId;

    /**
     * 产品型号
     */
    private String productModel;

    /**
     * 图片URL地址
     */
    private String picUrl;

    /**
     * 设备路数集合
     */
    private String endpointSet;

    /**
     * 设备Model
     */
    private String model;

    /**
     * 是否WiFi产品标志
     */
    private int wifiFlag;

    public DeviceDesc() {

    }

    public DeviceDesc(String deviceDescId, String productModel, String picUrl,
                      String endpointSet, String model, int delFlag, String updateTime, int wifiFlag) {
        // Uses the two-argument parent constructor, so createTime stays null until setCreateTime
        // is called.
        super(delFlag, updateTime);
        this.deviceDescId = deviceDescId;
        this.productModel = productModel;
        this.picUrl = picUrl;
        this.endpointSet = endpointSet;
        this.model = model;
        this.wifiFlag = wifiFlag;
    }

    public String getDeviceDescId() {
        return deviceDescId;
    }

    /**
     * endpointSet is returned as the stored String, with no parsing or splitting here.
     */
    public String getEndpointSet() {
        return endpointSet;
    }

    public String getModel() {
        return model;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getProductModel() {
        return productModel;
    }

    public int getWifiFlag() {
        return wifiFlag;
    }

    public void setDeviceDescId(String deviceDescId) {
        this.deviceDescId = deviceDescId;
    }

    public void setEndpointSet(String endpointSet) {
        this.endpointSet = endpointSet;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public void setWifiFlag(int wifiFlag) {
        this.wifiFlag = wifiFlag;
    }

    @Override
    public String toString() {
        // The output ends with the parent's "BaseBo [...]" text, so delete flag and times show
        // after wifiFlag.
        return "DeviceDesc{" + "deviceDescId=" + deviceDescId + ", productModel='" + productModel + "', picUrl='" + picUrl + "', endpointSet=" + endpointSet + ", model='" + model +
                "', wifiFlag=" + wifiFlag + "} " + super.toString();
    }
}
