/*
 * Result of setting a linkage: carries the linkage id, name, type and update time for a user uid,
 * plus six raw lists that split the change into added, modified and deleted conditions and
 * outputs. getUid and setUid both work on the private target uid, so the base uid field is not
 * used. Receivers read each list through its getter and must cast the elements.
 */
package com.zenlavex.homemate.event;

import java.util.List;

public class SetLinkageEvent extends BaseEvent {
    private String targetUid;//用户uid
    private long updateTime;
    //联动ID
    private String linkageId;
    //联动名字
    private String linkageName;
    /**
     * type is kept as a plain int; its values are not checked here.
     */
    private int type;
    //添加的联动条件
    private List linkageConditionAddList;
    //添加的联动输出
    private List linkageOutputAddList;
    //修改的联动条件
    private List linkageConditionModifyList;
    //修改的联动输出
    private List linkageOutputModifyList;
    //删除的联动条件
    private List linkageConditionDeleteList;
    //删除的联动输出
    private List linkageOutputDeleteList;

    /**
     * Argument order: cmd, serial, result, uid, updateTime, linkageId, linkageName, type, then the
     * lists in condition/output pairs for add, modify and delete; each list is stored as given and
     * may be null.
     */
    public SetLinkageEvent(int cmd,int serial, int result, String uid, long updateTime, String linkageId, String linkageName, int type, List linkageConditionAddList, List linkageOutputAddList, List linkageConditionModifyList, List linkageOutputModifyList, List linkageConditionDeleteList, List linkageOutputDeleteList) {
        super(cmd, serial, result);
        this.targetUid = uid;
        this.updateTime = updateTime;
        this.linkageId = linkageId;
        this.linkageName = linkageName;
        this.type = type;
        this.linkageConditionAddList = linkageConditionAddList;
        this.linkageOutputAddList = linkageOutputAddList;
        this.linkageConditionModifyList = linkageConditionModifyList;
        this.linkageOutputModifyList = linkageOutputModifyList;
        this.linkageConditionDeleteList = linkageConditionDeleteList;
        this.linkageOutputDeleteList = linkageOutputDeleteList;
    }

    public String getLinkageId() {
        return linkageId;
    }

    public String getLinkageName() {
        return linkageName;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the list as passed in, so any change a receiver makes is seen by every other holder
     * of the event.
     */
    public List getLinkageConditionAddList() {
        return linkageConditionAddList;
    }

    public List getLinkageOutputAddList() {
        return linkageOutputAddList;
    }

    @Override
    public String getUid() {
        return targetUid;
    }

    public List getLinkageConditionModifyList() {
        return linkageConditionModifyList;
    }

    public List getLinkageOutputModifyList() {
        return linkageOutputModifyList;
    }

    public List getLinkageConditionDeleteList() {
        return linkageConditionDeleteList;
    }

    public List getLinkageOutputDeleteList() {
        return linkageOutputDeleteList;
    }

    /**
     * Overrides the base setter so that a later uid change is seen by getUid.
     */
    @Override
    public void setUid(String uid) {
        this.targetUid = uid;
    }

    /**
     * Prints every field, updateTime included, but none of the base cmd, serial or result.
     */
    @Override
    public String toString() {
        return "SetLinkageEvent{" +
                "uid='" + targetUid + '\'' +
                ", updateTime=" + updateTime +
                ", linkageId='" + linkageId + '\'' +
                ", linkageName='" + linkageName + '\'' +
                ", type=" + type +
                ", linkageConditionAddList=" + linkageConditionAddList +
                ", linkageOutputAddList=" + linkageOutputAddList +
                ", linkageConditionModifyList=" + linkageConditionModifyList +
                ", linkageOutputModifyList=" + linkageOutputModifyList +
                ", linkageConditionDeleteList=" + linkageConditionDeleteList +
                ", linkageOutputDeleteList=" + linkageOutputDeleteList +
                '}';
    }
}
