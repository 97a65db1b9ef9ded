/*
 * Holds one scheduled push notification for a user: the task it belongs to, its type, an isPush
 * flag, a time window given as start and end strings, a week value, timestamps and a delete flag.
 * Unlike most beans in this package it extends no base class, so it carries its own userId,
 * timestamps and delFlag. Values enter through the full constructor or the setters and are read
 * back unchanged.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class MessagePush implements Serializable {
    private String pushId;
    private String userId;
    /**
     * 推送类型
     */
    private int type;
    /**
     * 任务id
     */
    private String taskId;
    /**
     * An int flag, and the class gives no meaning to particular values.
     */
    private int isPush;
    private long createTime;
    private long updateTime;
    /**
     * 推送开始时间
     */
    private String startTime;
    /**
     * 推送结束时间
     */
    private String endTime;
    /**
     * 推送哪天哪天
     */
    private int week;
    /**
     * The delete flag is stored here directly because MessagePush does not extend BaseBo.
     */
    private int delFlag;

    /**
     * 用于指定定时提醒推送给哪些人
     */
    private int authorizedId;

    public int getAuthorizedId() {
        return authorizedId;
    }

    public void setAuthorizedId(int authorizedId) {
        this.authorizedId = authorizedId;
    }

    public MessagePush() {
    }

    /**
     * Takes no authorizedId, so that field stays 0 until setAuthorizedId is called. createTime and
     * updateTime come after week in the argument list.
     */
    public MessagePush(String pushId, String userId, int type, String taskId
            , int isPush, String startTime, String endTime, int week, long createTime, long updateTime, int delFlag) {
        this.pushId = pushId;
        this.userId = userId;
        this.type = type;
        this.taskId = taskId;
        this.isPush = isPush;
        this.startTime = startTime;
        this.endTime = endTime;
        this.week = week;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.delFlag = delFlag;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getIsPush() {
        return isPush;
    }

    public String getPushId() {
        return pushId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUserId() {
        return userId;
    }

    public int getWeek() {
        return week;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setIsPush(int isPush) {
        this.isPush = isPush;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWeek(int week) {
        this.week = week;
    }


    @Override
    public String toString() {
        return "MessagePush{" +
                "pushId='" + pushId + '\'' +
                ", userId='" + userId + '\'' +
                ", type=" + type +
                ", taskId='" + taskId + '\'' +
                ", isPush=" + isPush +
                ", createTime=" + createTime +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", endTime=" + endTime +
                ", week=" + week +
                ", delFlag=" + delFlag +
                '}';
    }
}
