/*
 * Holds language-dependent text for one deviceLanguageId: the language, product name,
 * manufacturer, data id, default name and step info, all as Strings. The delete flag and update
 * time go to DeviceDescBaseBo, and createTime stays null unless set afterwards. toString lists
 * these fields and then appends the parent's text.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 设备提示语对象
 */
public class DeviceLanguage extends DeviceDescBaseBo implements Serializable {

    /**
     * 语言描述ID
     */
    private String deviceLanguageId;

    /**
     * 语言种类
     */
    private String language;

    /**
     * 产品名称
     */
    private String productName;

    /**
     * 厂商
     */
    private String manufacturer;

    /**
     * 提示语ID
     */
    private String dataId;

    /**
     * 默认名称
     */
    private String defaultName;

    /**
     * 步骤信息
     */
    private String stepInfo;

    public DeviceLanguage() {

    }

    /**
     * The parameter order is ids and texts first, then delFlag, then updateTime.
     */
    public DeviceLanguage(String deviceLanguageId, String language,
                          String productName, String manufacturer, String dataId,
                          String defaultName, String stepInfo, int delFlag, String updateTime) {
        // The two-argument parent constructor leaves createTime null.
        super(delFlag, updateTime);
        this.deviceLanguageId = deviceLanguageId;
        this.language = language;
        this.productName = productName;
        this.manufacturer = manufacturer;
        this.dataId = dataId;
        this.defaultName = defaultName;
        this.stepInfo = stepInfo;
    }

    public String getDataId() {
        return dataId;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public String getDeviceLanguageId() {
        return deviceLanguageId;
    }

    public String getLanguage() {
        return language;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getProductName() {
        return productName;
    }

    public String getStepInfo() {
        return stepInfo;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setDefaultName(String defaultName) {
        this.defaultName = defaultName;
    }

    public void setDeviceLanguageId(String deviceLanguageId) {
        this.deviceLanguageId = deviceLanguageId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setStepInfo(String stepInfo) {
        this.stepInfo = stepInfo;
    }

    @Override
    public String toString() {
        // manufacturer is printed without quotes while its neighbours are quoted. The parent's
        // "BaseBo [...]" text follows.
        return "DeviceLanguage{" + "deviceLanguageId=" + deviceLanguageId + ", language='" + language + "', productName='" + productName + "', manufacturer=" + manufacturer +
                ", dataId='" + dataId + "', defaultName='" + defaultName + "', stepInfo='" + stepInfo + "'} " + super.toString();
    }

}
