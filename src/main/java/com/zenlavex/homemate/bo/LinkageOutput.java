/*
 * Describes one output step of a linkage. It is an Action whose action fields go to the Action
 * superclass, extended with its own id, the owning linkageId, a delay, an item id, a creation time
 * and an output type. The delayTime getter and setter carry @Override, so code that reads the
 * delay through an Action reference gets this class's field.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class LinkageOutput extends Action implements Serializable {
    private String linkageOutputId;
    private String linkageId;
    private int delayTime;
    private int itemId;
    private long createTime;
    private int outputType;

    public LinkageOutput() {
    }

    /**
     * The first seven arguments go to Action. createTime comes before itemId in the argument list
     * while the fields are declared the other way round, so callers must follow the parameter
     * order.
     */
    public LinkageOutput(String actionId, String actionName, int actionType
            , int actionValue, int actionCount, int actionMode, String actionExtra
            , String linkageOutputId, String linkageId, int delayTime
            , long createTime, int itemId, int outputType) {
        super(actionId, actionName, actionType, actionValue, actionCount, actionMode, actionExtra);
        this.linkageOutputId = linkageOutputId;
        this.linkageId = linkageId;
        this.delayTime = delayTime;
        this.createTime = createTime;
        this.itemId = itemId;
        this.outputType = outputType;
    }


    public long getCreateTime() {
        return createTime;
    }

    @Override
    public int getDelayTime() {
        return delayTime;
    }

    public int getItemId() {
        return itemId;
    }


    public String getLinkageId() {
        return linkageId;
    }

    public String getLinkageOutputId() {
        return linkageOutputId;
    }

    public int getOutputType() {
        return outputType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setLinkageId(String linkageId) {
        this.linkageId = linkageId;
    }

    public void setLinkageOutputId(String linkageOutputId) {
        this.linkageOutputId = linkageOutputId;
    }

    public void setOutputType(int outputType) {
        this.outputType = outputType;
    }


    /**
     * Prints only this class's own fields, so the action values passed to the constructor do not
     * appear.
     */
    @Override
    public String toString() {
        return "LinkageOutput{" +
                "linkageOutputId='" + linkageOutputId + '\'' +
                ", linkageId='" + linkageId + '\'' +
                ", delayTime=" + delayTime +
                ", createTime=" + createTime +
                ", itemId=" + itemId +
                ", outputType=" + outputType +
                '}';
    }
}
