/*
 * Gives creation and update times and a delete flag to beans that keep their times as text. The
 * getters turn the stored strings into millisecond longs, either through DateUtil for date-like
 * text or by parsing digits, and the setters store a long's decimal text.
 */
package com.zenlavex.homemate.bo;

import android.text.TextUtils;

import com.zenlavex.homemate.util.DateUtil;

import java.io.Serializable;

public class NewBaseBo implements Serializable {

    private String createTime;
    private String updateTime;
    private int delFlag;

    /**
     * @return 创建时间，精确到毫秒
     */
    public long getCreateTime() {
        // Text that contains "-", or non-empty text that contains ":", goes to DateUtil; anything
        // else is parsed as a number, so "1500000000000", as written by setCreateTime, returns
        // 1500000000000L.
        if (!TextUtils.isEmpty(createTime) && createTime.contains(":") || createTime.contains("-")) {
            return DateUtil.dateStrToMillisecond(createTime);
        } else {
            return Long.parseLong(createTime);
        }
    }


    public int getDelFlag() {
        return delFlag;
    }

    /**
     * @return 更新时间，精确到毫秒
     */
    public long getUpdateTime() {
        // Follows the same rule as getCreateTime, applied to updateTime.
        if (!TextUtils.isEmpty(updateTime) && updateTime.contains(":") || updateTime.contains("-")) {
            return DateUtil.dateStrToMillisecond(updateTime);
        } else {
            return Long.parseLong(updateTime);
        }
    }

    public void setCreateTime(long createTime) {
        this.createTime = String.valueOf(createTime);
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = String.valueOf(updateTime);
    }
}
