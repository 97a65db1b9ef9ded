/*
 * Holds one login account that belongs to a user, with the account's ids, display name, token,
 * user type, register type and an optional file. Both constructors pass the shared fields to
 * BaseBo and set the rest through the setters. The longer constructor first delegates to the
 * shorter one and then adds file. No serialVersionUID is declared, so the serialization id is
 * computed from the class structure and changes when fields are added or removed.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 本地使用的账号，可为自有邮箱、手机号或微信、微博、QQ、邮箱等第三方账号。
 */

public class ThirdAccount extends BaseBo implements Serializable {

    /**
     * 用户编号
     */
    private String userId;

    /**
     * 第三方帐号编号,服务器的主键
     */
    private String thirdAccountId;

    /**
     * 用户输入的邮箱或者手机号
     */
    private String thirdId;

    /**
     * 用户在第三方应用中的名字
     */
    private String thirdUserName;

    /**
     * token
     */
    private String token;

    /**
     * 用户类型 0:自有邮箱/手机号,1:第三方(微信,微博,QQ,邮箱(china139))
     */
    private int userType;

    /**
     * 注册类型 0：自有邮箱 1：自有手机 2:QQ 3:微信 4:新浪微博 5:139 6:FaceBook 7:Twitter 8:自有平台 9:中国移动 10:渠道新用户
     */
    private int registerType;

    /**
     * 第三方用户在第三方应用使用平台中的文件
     */
    private String file;

    /**
     * Leaves every reference field null and both int types at 0.
     */
    public ThirdAccount() {
    }

    /**
     * third_account_id is stored as thirdAccountId.
     */
    public ThirdAccount(String uid, String user_name, String user_id, String third_account_id, String third_id, String third_user_name,
            String token, int user_type, int register_type, int del_flag, long update_time) {
        // file is not set by this constructor and stays null.
        super(uid, user_name, del_flag, update_time);
        setUserId(user_id);
        setThirdAccountId(third_account_id);
        setThirdId(third_id);
        setThirdUserName(third_user_name);
        setToken(token);
        setUserType(user_type);
        setRegisterType(register_type);
    }

    /**
     * Same as the shorter constructor plus file.
     */
    public ThirdAccount(String uid, String user_name, String user_id, String third_account_id, String third_id, String third_user_name,
            String token, String file, int user_type, int register_type, int del_flag, long update_time) {
        // Delegating first sets every other field; file comes after that. In this argument list
        // file sits between token and user_type, so callers must not mix up the order of the two
        // forms.
        this(uid, user_name, user_id, third_account_id, third_id, third_user_name,
                token, user_type, register_type, del_flag, update_time);
        setFile(file);
    }

    public String getFile() {
        return file;
    }

    public int getRegisterType() {
        return registerType;
    }

    public String getThirdAccountId() {
        return thirdAccountId;
    }

    public String getThirdId() {
        return thirdId;
    }

    public String getThirdUserName() {
        return thirdUserName;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setFile(String file) {
        this.file = file;
    }

    /**
     * Any int is stored; nothing restricts it to the register types listed on the field.
     */
    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    public void setThirdAccountId(String thirdAccountId) {
        this.thirdAccountId = thirdAccountId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public void setThirdUserName(String thirdUserName) {
        this.thirdUserName = thirdUserName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * No check keeps this at 0 or 1.
     */
    public void setUserType(int userType) {
        this.userType = userType;
    }

    @Override
    public String toString() {
        // The label reads Account, and this text leaves out file and the BaseBo fields, unlike the
        // other records here that append super.toString().
        return "Account{" +
                "userId='" + userId + '\'' +
                ", thirdAccountId='" + thirdAccountId + '\'' +
                ", thirdId='" + thirdId + '\'' +
                ", thirdUserName='" + thirdUserName + '\'' +
                ", token='" + token + '\'' +
                ", userType=" + userType +
                ", registerType=" + registerType +
                '}';
    }
}
