/*
 * Record of one user's binding to a gateway: a bind id, the user id, the user's role (0 for
 * administrator, 1 for ordinary user) and the family id, plus BaseBo's shared fields. Unlike
 * StandardIr, Timing and ThirdAccount, it does not implement Serializable.
 */
package com.zenlavex.homemate.bo;

/**
 * 用户网关绑定信息
 */
public class UserGatewayBind extends BaseBo {

    /**
     * 主键id
     */
    private String bindId;
    /**
     * 用户id
     */
    private String userId;
    /**
     * 用户身份 0：”管理员”---管理员用户 1：”用户”---普通用户
     */
    private int userType;
    /**
     * 家居id
     */
    private String familyId;

    public UserGatewayBind() {
    }

    /**
     * The shared BaseBo fields come first in the argument list. All of them are primitives or
     * references, so no unboxing can throw here.
     */
    public UserGatewayBind(String uid, String userName, int delFlag, long updateTime, String bindId, String userId, int userType, String familyId) {
        super(uid, userName, delFlag, updateTime);
        this.bindId = bindId;
        this.userId = userId;
        this.userType = userType;
        this.familyId = familyId;
    }

    public String getBindId() {
        return bindId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Nothing restricts the value to the two roles listed on the field.
     */
    public void setUserType(int userType) {
        this.userType = userType;
    }

    @Override
    public String toString() {
        // familyId is printed without quotes, unlike the other string fields.
        return "UserGatewayBind{" +
                "bindId='" + bindId + '\'' +
                ", userId='" + userId + '\'' +
                ", userType=" + userType +
                ", familyId=" + familyId +
                "} " + super.toString();
    }
}
