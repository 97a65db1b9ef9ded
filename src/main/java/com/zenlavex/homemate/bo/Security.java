/*
 * Describes a security entry: its id, name, arm state, type and secType, with the owner, family,
 * delete flag and update time passed to BaseBo. It is a plain bean filled through the constructor
 * or the setters.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class Security extends BaseBo implements Serializable {
    private String securityId;
    private int isArm;
    private int type;
    private int secType;
    private String securityName;

    public Security() {

    }

    /**
     * The argument order differs from the field order: secType, type, isArm and then securityName
     * follow securityId, so the three adjacent ints can be swapped without a compile error.
     */
    public Security(String userId, String familyId, int delFlag, long updateTime, String securityId, int secType, int type
            , int isArm, String securityName) {
        super(userId, familyId, delFlag, updateTime);
        this.securityId = securityId;
        this.secType = secType;
        this.type = type;
        this.isArm = isArm;
        this.securityName = securityName;
    }

    public int getIsArm() {
        return isArm;
    }

    public int getSecType() {
        return secType;
    }

    public String getSecurityId() {
        return securityId;
    }

    public String getSecurityName() {
        return securityName;
    }

    public int getType() {
        return type;
    }

    public void setIsArm(int isArm) {
        this.isArm = isArm;
    }

    public void setSecType(int secType) {
        this.secType = secType;
    }

    public void setSecurityId(String securityId) {
        this.securityId = securityId;
    }

    public void setSecurityName(String securityName) {
        this.securityName = securityName;
    }

    public void setType(int type) {
        this.type = type;
    }


    /**
     * Prints only this class's fields, under the label SecurityRequest.
     */
    @Override
    public String toString() {
        return "SecurityRequest{" +
                "securityId='" + securityId + '\'' +
                ", securityName='" + securityName + '\'' +
                ", isArm=" + isArm +
                ", type=" + type +
                ", secType=" + secType +
                '}';
    }
}
