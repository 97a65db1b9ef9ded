/*
 * Holds one account's profile as plain fields with matching getters and setters and no logic.
 * Nothing validates the values, so phone and email may both be set or both be null.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 账号(自有邮箱或手机号)
 */
public class Account extends BaseBo implements Serializable {

    private String userId;
    /**
     * None of these fields is transient, so Java serialization of an Account writes the password
     * along with the rest.
     */
    private String password;
    private String phone;
    private String email;
    private String familyId;
    /**
     * The three int fields stay 0 until set, and the String fields stay null.
     */
    private int userType;
    private int registerType;
    private int idc;
    /**
     * Location is kept as three independent strings; nothing ties state or city to country.
     */
    private String country;
    private String state;
    private String city;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getRegisterType() {
        return registerType;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    public int getIdc() {
        return idc;
    }

    public void setIdc(int idc) {
        this.idc = idc;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
