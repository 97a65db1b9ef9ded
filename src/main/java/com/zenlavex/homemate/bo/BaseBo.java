/*
 * Shared base for stored records: a primary-key uid, a user name, a delete flag, and update and
 * creation times in milliseconds. Subclasses fill these through the constructors, the protected
 * setBase or the individual setters.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.DateUtil;

import java.io.Serializable;

/**
 * 所有表名的BO的父类
 *
 */
public class BaseBo implements Serializable {

    /**
     * 主键
     */
    private String uid;
    private String userName;
    /**
     * 是否删除，1删除，0未删除
     */
    private int delFlag;

    /**
     * Both time fields are transient, so Java serialization skips them and a deserialized object
     * has them at 0.
     */
    private transient long updateTime;
    private transient long createTime;
    // <editor-fold defaultstate="collapsed" desc="构造方法">

    public BaseBo() {
        super();
    }

    /**
     * Leaves uid and userName null.
     */
    public BaseBo(int delFlag, long createTime, long updateTime) {
        this.createTime = createTime;
        this.delFlag = delFlag;
        this.updateTime = updateTime;
    }

    /**
     * Leaves createTime at 0; setBase sets the same four fields after construction.
     */
    public BaseBo(String uid, String userName, int delFlag, long updateTime) {
        this.uid = uid;
        this.userName = userName;
        this.delFlag = delFlag;
        this.updateTime = updateTime;
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="get set">
    public long getCreateTime() {
        return createTime;
    }

    /**
     * Boxes the int field, so the result is never null.
     */
    public Integer getDelFlag() {
        return delFlag;
    }

    public String getUid() {
        return uid;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUserName() {
        return userName;
    }

    protected void setBase(String uid, String userName, int delFlag,
                           long updateTime) {
        this.uid = uid;
        this.userName = userName;
        this.delFlag = delFlag;
        this.updateTime = updateTime;

    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Unboxes its argument, so passing null throws a NullPointerException.
     */
    public void setDelFlag(Integer delFlag) {
        this.delFlag = delFlag;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    @Override
    public String toString() {
        // Prints each time both as raw milliseconds and as text from DateUtil.
        return "BaseBo [uid=" + uid + ", userName=" + userName
                + ", delFlag=" + delFlag + ", updateTime=" + updateTime
                + "(" + DateUtil.millisecondToDateString(updateTime)
                + "), createTime=" + createTime
                + "(" + DateUtil.millisecondToDateString(createTime) + ")]";
    }
    // </editor-fold>

}
