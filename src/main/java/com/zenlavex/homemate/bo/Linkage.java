/*
 * Holds one linkage record: its id, display name, pause flag and creation time, on top of the
 * owner, family, delete flag and update time that the BaseBo superclass constructor receives.
 * Instances are plain beans filled through the constructor or the setters, and LinkageCondition
 * and LinkageOutput refer back to a linkage through their own linkageId strings.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class Linkage extends BaseBo implements Serializable {
    private static final long serialVersionUID = -6977674424709188528L;
    private String linkageId;
    private String linkageName;
    /**
     * Kept as an int flag rather than a boolean, and the class gives no meaning to particular
     * values.
     */
    private int isPause;
    private long createTime;

    public Linkage() {
    }

    /**
     * The first four arguments go to BaseBo, and the rest fill this class's fields in the same
     * order.
     */
    public Linkage(String userId, String familyId, int delFlag, long updateTime
            , String linkageId, String linkageName, int isPause, long createTime) {
        super(userId, familyId, delFlag, updateTime);
        this.linkageId = linkageId;
        this.linkageName = linkageName;
        this.isPause = isPause;
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getIsPause() {
        return isPause;
    }

    public String getLinkageId() {
        return linkageId;
    }

    public String getLinkageName() {
        return linkageName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setIsPause(int isPause) {
        this.isPause = isPause;
    }

    public void setLinkageId(String linkageId) {
        this.linkageId = linkageId;
    }

    public void setLinkageName(String linkageName) {
        this.linkageName = linkageName;
    }


    @Override
    public String toString() {
        return "Linkage{" +
                "linkageId='" + linkageId + '\'' +
                ", linkageName='" + linkageName + '\'' +
                ", isPause=" + isPause +
                ", createTime=" + createTime +
                '}';
    }
}
