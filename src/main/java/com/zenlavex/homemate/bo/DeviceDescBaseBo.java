/*
 * Base for description records such as DeviceDesc and DeviceLanguage, holding a delete flag plus
 * create and update times kept as Strings. Subclasses set the flag and update time through a
 * constructor or the protected setBase.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 设备描述基类
 */
public class DeviceDescBaseBo implements Serializable {

    /**
     * 修改时间
     */
    private String updateTime;
    /**
     * 创建时间
     */
    private String createTime;
    /**
     * 删除标志
     */
    private int delFlag;


    public DeviceDescBaseBo() {

    }

    /**
     * createTime is left null with this constructor.
     */
    public DeviceDescBaseBo(int delFlag, String updateTime) {
        this.delFlag = delFlag;
        this.updateTime = updateTime;
    }

    /**
     * The order is delFlag, then createTime, then updateTime, which differs from the field order
     * above.
     */
    public DeviceDescBaseBo(int delFlag, String createTime, String updateTime) {
        this.createTime = createTime;
        this.delFlag = delFlag;
        this.updateTime = updateTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * The int field is autoboxed, so the result is never null.
     */
    public Integer getDelFlag() {
        return delFlag;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Resets delFlag and updateTime together and leaves createTime as it was.
     */
    protected void setBase(int delFlag, String updateTime) {
        this.delFlag = delFlag;
        this.updateTime = updateTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * The Integer argument is unboxed into an int field, so passing null throws
     * NullPointerException.
     */
    public void setDelFlag(Integer delFlag) {
        this.delFlag = delFlag;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // Prints delFlag, updateTime and createTime in that order under the label "BaseBo".
        return "BaseBo [delFlag=" + delFlag + ", updateTime=" + updateTime + ", createTime="
                + createTime + "]";
    }
}
