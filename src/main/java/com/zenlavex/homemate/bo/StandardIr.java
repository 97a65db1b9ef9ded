/*
 * Serializable record of one generic infrared code: its id, the id of the remote it belongs to, an
 * order name and the raw IR bytes, on top of the shared fields kept by BaseBo. It is filled either
 * by the full constructor or by the setters. The getters return the stored references unchanged.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 通用红外信息
 */
public class StandardIr extends BaseBo implements Serializable{
	
	/**
	 * StandardIrDevice declares this same serialVersionUID value.
	 */
	private static final long serialVersionUID = 4225174189621302591L;
	
	/** 通用红外id */
	private String standardIrId;
	/** 通用红外遥控器id */
	private String irDeviceId;
	/** 通用红外命令 */
	private String order;
	/** 通用红外数组 */
	private byte[] ir;

    public StandardIr() {
    }

    public StandardIr(String uid, String userName, Integer delFlag, Long updateTime, String standardIrId, String irDeviceId, String order, byte[] ir) {
        // delFlag and updateTime are unboxed here, so passing null for either throws
        // NullPointerException before any field of this class is set.
        super(uid, userName, delFlag.intValue(), updateTime.longValue());
        this.standardIrId = standardIrId;
        this.irDeviceId = irDeviceId;
        this.order = order;
        // The byte array is kept by reference, so later changes by the caller also change this
        // record.
        this.ir = ir;
    }

    public byte[] getIr() {
		return ir;
	}
	public String getIrDeviceId() {
		return irDeviceId;
	}
	public String getOrder() {
		return order;
	}
	public String getStandardIrId() {
		return standardIrId;
	}
	public void setIr(byte[] ir) {
		this.ir = ir;
	}
	public void setIrDeviceId(String irDeviceId) {
		this.irDeviceId = irDeviceId;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public void setStandardIrId(String standardIrId) {
		this.standardIrId = standardIrId;
	}

    @Override
    public String toString() {
        // Arrays.toString prints the IR bytes one by one instead of the array's identity hash.
        return "StandardIr{" +
                "standardIrId=" + standardIrId +
                ", irDeviceId=" + irDeviceId +
                ", order='" + order + '\'' +
                ", ir=" + Arrays.toString(ir) +
                "} " + super.toString();
    }
}
