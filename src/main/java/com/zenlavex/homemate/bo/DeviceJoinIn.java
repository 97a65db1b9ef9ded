/*
 * Holds one join-in record: its id, extAddr, a capabilities int, an active type and two endpoint
 * counts, plus the base fields passed to BaseBo. Values are set once by the full constructor or
 * one at a time by setters.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class DeviceJoinIn extends BaseBo implements Serializable {
    private static final long serialVersionUID = -8131493986421707621L;
    private String joinInId;
    private String extAddr;
    private int capabilities;
    private int activeType;
    /**
     * endpointNum and actualNum are independent ints, and no code here relates one to the other.
     */
    private int endpointNum;
    private int actualNum;

    public DeviceJoinIn() {
    }


    /**
     * uid is a Long unboxed with longValue(), so a null uid throws NullPointerException.
     */
    public DeviceJoinIn(String createTime, String updateTime, String joinInId, String extAddr, int capabilities, int activeType, int endpointNum, int actualNum, int delFlag, Long uid) {
        super(createTime, updateTime, delFlag, uid.longValue());
        this.joinInId = joinInId;
        this.extAddr = extAddr;
        this.capabilities = capabilities;
        this.activeType = activeType;
        this.endpointNum = endpointNum;
        this.actualNum = actualNum;
    }

    public int getActiveType() {
        return activeType;
    }

    public int getActualNum() {
        return actualNum;
    }

    public int getCapabilities() {
        return capabilities;
    }

    public int getEndpointNum() {
        return endpointNum;
    }

    public String getExtAddr() {
        return extAddr;
    }

    public String getJoinInId() {
        return joinInId;
    }

    public void setActiveType(int activeType) {
        this.activeType = activeType;
    }

    public void setActualNum(int actualNum) {
        this.actualNum = actualNum;
    }

    public void setCapabilities(int capabilities) {
        this.capabilities = capabilities;
    }

    public void setEndpointNum(int endpointNum) {
        this.endpointNum = endpointNum;
    }

    public void setExtAddr(String extAddr) {
        this.extAddr = extAddr;
    }

    public void setJoinInId(String joinInId) {
        this.joinInId = joinInId;
    }

    @Override
    public String toString() {
        // The output ends with the text of BaseBo's toString.
        return "DeviceJoinIn{" +
                "joinInId=" + joinInId +
                ", extAddr='" + extAddr + '\'' +
                ", capabilities=" + capabilities +
                ", activeType=" + activeType +
                ", endpointNum=" + endpointNum +
                ", actualNum=" + actualNum +
                "} " + super.toString();
    }
}
