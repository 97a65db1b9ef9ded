/*
 * Serializable record of one generic infrared remote: its id, brand and model, plus BaseBo's
 * shared fields. StandardIr records carry a field of the same name, irDeviceId, holding a remote
 * id. Values are set by the constructor or the setters and are not checked.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 通用红外遥控器信息
 */
public class StandardIrDevice extends BaseBo implements Serializable{
	
	/**
	 * StandardIr uses the same value. Each class is serialized separately, so the shared number
	 * does not link the two.
	 */
	private static final long serialVersionUID = 4225174189621302591L;
	
	/** 遥控器id */
	private String irDeviceId;
	/** 品牌(长虹、创佳) */
	private String company;
	/** 型号 */
	private String model;

    public StandardIrDevice() {
    }

    public StandardIrDevice(String uid, String userName, String irDeviceId, String company, String model, int delFlag, Long updateTime) {
        // delFlag is already an int here, but updateTime is a boxed Long; a null updateTime throws
        // when it is unboxed.
        super(uid, userName, delFlag, updateTime.longValue());
        this.irDeviceId = irDeviceId;
        this.company = company;
        this.model = model;
    }

    public String getCompany() {
        return company;
    }

    public String getIrDeviceId() {
        return irDeviceId;
    }

    public String getModel() {
        return model;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setIrDeviceId(String irDeviceId) {
        this.irDeviceId = irDeviceId;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public String toString() {
        return "StandardIrDevice{" +
                "irDeviceId=" + irDeviceId +
                ", company='" + company + '\'' +
                ", model='" + model + '\'' +
                "} " + super.toString();
    }
}
