/*
 * Record of one control permission held by a user over a room or a device. It carries the
 * permission id, user id, level, controlled-target type and room number on top of the BaseBo
 * fields. The full constructor hands uid, userName, delFlag and updateTime to BaseBo and sets the
 * rest through this class's setters; the no-argument constructor leaves everything for setters to
 * fill.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * @Description：设备（房间控制权限）管理
 */
public class Authority extends BaseBo implements Serializable {

    /**
     * Fixed so that the serialized form keeps the same class id when members change.
     */
    private static final long serialVersionUID = -7686359657066464007L;

    private String authorityId;

    private String userId;

    private int authorityLever;

    private int authorityType;

    private String roomNo;

    public Authority() {
        super();
    }

    /**
     * 设备控制权限构造函数
     *
     * @param uid            用来判断数据是否已经存在于数据库
     * @param userName       账户名
     * @param authorityId    设备控制权限id
     * @param userId         用户id
     * @param authorityLever 权限类型
     * @param authorityType  被控权限类型 1房间  2设备
     * @param roomNo         房间号
     * @param delFlag        该条记录是否被删除
     * @param updateTime     该条记录的更新时间
     */
    public Authority(String uid, String userName, String authorityId,
                     String userId, int authorityLever, int authorityType, String roomNo, int delFlag,
                     long updateTime) {
        // createTime is not a parameter, so it stays 0 until it is set.
        super(uid, userName, delFlag, updateTime);
        this.setAuthorityId(authorityId);
        this.setUserId(userId);
        this.setAuthorityLever(authorityLever);
        this.setAuthorityType(authorityType);
        this.setRoomNo(roomNo);
    }

    public String getAuthorityId() {
        return authorityId;
    }

    public int getAuthorityLever() {
        return authorityLever;
    }

    public int getAuthorityType() {
        return authorityType;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public String getUserId() {
        return userId;
    }

    public void setAuthorityId(String authorityId) {
        this.authorityId = authorityId;
    }

    public void setAuthorityLever(int authorityLever) {
        this.authorityLever = authorityLever;
    }

    public void setAuthorityType(int authorityType) {
        this.authorityType = authorityType;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Lists the five own fields, then appends BaseBo's description, which adds uid, delete
        // flag and formatted times.
        return "Authority{" +
                "authorityId=" + authorityId +
                ", userId=" + userId +
                ", authorityLever=" + authorityLever +
                ", authorityType=" + authorityType +
                ", roomNo=" + roomNo +
                "} " + super.toString();
    }
}
