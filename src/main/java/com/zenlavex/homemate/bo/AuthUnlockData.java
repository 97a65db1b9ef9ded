/*
 * Data holder for one authorized-unlock record of a device: the phone number, unlock count,
 * period, status and start time of the authorization, plus an SMS resend flag. The flag is stored
 * as an int but can also be read and written as a boolean through isSmsResend and the boolean
 * overload of setIsSmsResend.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 授权管理
 */
public class AuthUnlockData extends NewBaseBo implements Serializable {

    // 授权用户的手机号码
    private String phone;

    // 设备ID
    private String deviceId;
    // 授权开锁ID
    private String authorizedUnlockId;

    // 授权开锁次数：-1（无线授权）大于0（限制授权）
    private int unlockNum;

    // 授权期限，单位 小时（无限授权默认为 -1）
    private int time;

    // 授权状态：0 未被授权
    // 1 授权中
    // 2 授权结束
    // 其他，授权失败

    private int authorizeStatus;

    // 开锁授权时间

    private int startTime;


    // SMS消息重发标识：1允许重发SMS	0不允许重发SMS
    private int isSmsResend;

    private int number;

    private int authorizedId;


    public int getAuthorizeStatus() {
        return authorizeStatus;
    }

    public int getAuthorizedId() {
        return authorizedId;
    }

    public String getAuthorizedUnlockId() {
        return authorizedUnlockId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getIsSmsResend() {
        return isSmsResend;
    }

    public int getNumber() {
        return number;
    }

    public String getPhone() {
        return phone;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getTime() {
        return time;
    }

    public int getUnlockNum() {
        return unlockNum;
    }

    /**
     * True only when the stored value is 1; 0 or any other value, say 2, reads as false.
     */
    public boolean isSmsResend() {
        return isSmsResend == 1 ;
    }

    public void setAuthorizeStatus(int authorizeStatus) {
        this.authorizeStatus = authorizeStatus;
    }

    public void setAuthorizedId(int authorizedId) {
        this.authorizedId = authorizedId;
    }
    public void setAuthorizedUnlockId(String authorizedUnlockId) {
        this.authorizedUnlockId = authorizedUnlockId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Stores the raw value unchanged; values other than 0 and 1 are kept but read as false by
     * isSmsResend.
     */
    public void setIsSmsResend(int isSmsResend) {
        this.isSmsResend = isSmsResend;
    }

    /**
     * Maps true to 1 and false to 0, so a round trip through isSmsResend returns the same boolean.
     */
    public void setIsSmsResend(boolean isSmsResend) {
        this.isSmsResend = isSmsResend ? 1 : 0;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setUnlockNum(int unlockNum) {
        this.unlockNum = unlockNum;
    }


}
