/*
 * Describes one condition of a linkage: it ties to a Linkage through linkageId and names the
 * device, status type, value and key number and action it tests. There are two comparisons with
 * different reach. The static isEqual checks only the tested content and uses isSameString for its
 * strings. equals also requires matching ids and createTime, and handles nulls by putting empty
 * strings in their place.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class LinkageCondition extends BaseBo implements Serializable {
    private static final long serialVersionUID = -6977674424709188528L;
    private String linkageConditionId;
    private String linkageId;
    private int linkageType;
    private int condition;
    private String deviceId;
    private int statusType;
    private int value;
    private int keyNo;
    private int keyAction;
    private long createTime;
    private String authorizedId;

    public LinkageCondition() {
    }

    /**
     * Passes nothing to BaseBo, unlike Linkage's constructor, so the inherited values are left to
     * the superclass's no-argument constructor.
     */
    public LinkageCondition(String linkageConditionId, String linkageId
            , int linkageType, int condition, String deviceId, int statusType, int value
            , int keyNo, int keyAction, long createTime, String authorizedId) {
        this.linkageConditionId = linkageConditionId;
        this.linkageId = linkageId;
        this.linkageType = linkageType;
        this.condition = condition;
        this.deviceId = deviceId;
        this.statusType = statusType;
        this.value = value;
        this.keyNo = keyNo;
        this.keyAction = keyAction;
        this.createTime = createTime;
        this.authorizedId = authorizedId;
    }


    /**
     * Compares only what the condition tests: deviceId, authorizedId, the int fields and value.
     * Both ids and createTime are ignored, so a saved and a new condition with the same test
     * match. Two nulls count as equal and one null does not. A null deviceId or authorizedId
     * matches only a null one.
     */
    public static boolean isEqual(LinkageCondition linkageCondition1, LinkageCondition linkageCondition2) {
        // The result starts true and only a mismatch clears it, so the empty first branch is the
        // both-null case and returns true.
        boolean isEqual = true;
        if (linkageCondition1 == null && linkageCondition2 == null) {
        } else if (linkageCondition1 == null || linkageCondition2 == null) {
            isEqual = false;
        } else if (!isSameString(linkageCondition1.getDeviceId(), linkageCondition2.getDeviceId())
                || !isSameString(linkageCondition1.getAuthorizedId(), linkageCondition2.getAuthorizedId())
                || linkageCondition1.getLinkageType() != linkageCondition2.getLinkageType()
                || linkageCondition1.getCondition() != linkageCondition2.getCondition()
                || linkageCondition1.getStatusType() != linkageCondition2.getStatusType()
                || linkageCondition1.getKeyNo() != linkageCondition2.getKeyNo()
                || linkageCondition1.getKeyAction() != linkageCondition2.getKeyAction()
                || linkageCondition1.getValue() != linkageCondition2.getValue()) {
            isEqual = false;
        }
        return isEqual;
    }

    /**
     * Falls back to String.equals when a is not null, so here "" and null are different, while
     * equals treats them as the same.
     */
    private static boolean isSameString(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public boolean equals(Object o) {
        // The argument must be a non-null LinkageCondition, because the cast and the getter calls
        // run before any check.
        LinkageCondition linkageCondition = (LinkageCondition) o;
        String linkageConditionId = linkageCondition.getLinkageConditionId();
        String linkageId = linkageCondition.getLinkageId();
        String deviceId = linkageCondition.getDeviceId();
        String authorizedId = linkageCondition.getAuthorizedId();
        // This object's null string fields are overwritten with "" in place, so after any equals
        // call its getters return "" instead of null for them.
        if (this.linkageConditionId == null) {
            this.linkageConditionId = "";
        }
        if (this.linkageId == null) {
            this.linkageId = "";
        }

        if (this.deviceId == null) {
            this.deviceId = "";
        }

        if (this.authorizedId == null) {
            this.authorizedId = "";
        }
        // The other object's nulls are mapped only in local variables, so its fields are left
        // untouched.
        if (linkageConditionId == null) {
            linkageConditionId = "";
        }
        if (linkageId == null) {
            linkageId = "";
        }
        if (deviceId == null) {
            deviceId = "";
        }
        if (authorizedId == null) {
            authorizedId = "";
        }
        // Unlike isEqual, both ids and createTime must also match, and a null string matches an
        // empty one. For example, a null authorizedId against "" counts as equal here but not in
        // isEqual.
        return this.linkageConditionId.equals(linkageConditionId)
                && this.linkageId.equals(linkageId)
                && this.deviceId.equals(deviceId)
                && this.authorizedId.equals(authorizedId)
                && linkageType == linkageCondition.getLinkageType()
                && condition == linkageCondition.getCondition()
                && statusType == linkageCondition.getStatusType()
                && value == linkageCondition.getValue()
                && keyNo == linkageCondition.getKeyNo()
                && keyAction == linkageCondition.getKeyAction()
                && createTime == linkageCondition.getCreateTime();


    }

    public String getAuthorizedId() {
        return authorizedId;
    }

    public int getCondition() {
        return condition;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getKeyAction() {
        return keyAction;
    }

    public int getKeyNo() {
        return keyNo;
    }

    public String getLinkageConditionId() {
        return linkageConditionId;
    }

    public String getLinkageId() {
        return linkageId;
    }

    public int getLinkageType() {
        return linkageType;
    }

    public int getStatusType() {
        return statusType;
    }

    public int getValue() {
        return value;
    }

    public void setAuthorizedId(String authorizedId) {
        this.authorizedId = authorizedId;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setKeyAction(int keyAction) {
        this.keyAction = keyAction;
    }

    public void setKeyNo(int keyNo) {
        this.keyNo = keyNo;
    }

    public void setLinkageConditionId(String linkageConditionId) {
        this.linkageConditionId = linkageConditionId;
    }

    public void setLinkageId(String linkageId) {
        this.linkageId = linkageId;
    }

    public void setLinkageType(int linkageType) {
        this.linkageType = linkageType;
    }

    public void setStatusType(int statusType) {
        this.statusType = statusType;
    }

    public void setValue(int value) {
        this.value = value;
    }


    /**
     * keyNo and keyAction are not printed.
     */
    @Override
    public String toString() {
        return "LinkageCondition{" +
                "linkageConditionId='" + linkageConditionId + '\'' +
                ", linkageId='" + linkageId + '\'' +
                ", linkageType=" + linkageType +
                ", condition=" + condition +
                ", deviceId='" + deviceId + '\'' +
                ", statusType=" + statusType +
                ", value=" + value +
                ", createTime=" + createTime +
                ", authorizedId='" + authorizedId + '\'' +
                '}';
    }
}
