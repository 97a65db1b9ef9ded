/*
 * Describes a room in a family: its id, name, floor id and room type, with the owner, family,
 * delete flag and update time passed to BaseBo. The two constructors differ only in whether
 * roomType is given.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class Room extends BaseBo implements Serializable {
    private static final long serialVersionUID = 2671052349933383730L;
    private String roomId;
    private String roomName;
    private String floorId;
    /**
     * 房间类型
     */
    private int roomType;

    public Room() {
    }

    public Room(String userId, String familyId, String roomId, String roomName, String floorId, int roomType, int delFlag, Long updateTime) {
        super(userId, familyId, delFlag, updateTime);
        this.roomId = roomId;
        this.roomName = roomName;
        this.floorId = floorId;
        this.roomType = roomType;
    }

    /**
     * Works like the constructor above with roomType set to 0. The int after floorId is delFlag
     * here but roomType there, so swapping the two argument lists shifts values without a compile
     * error.
     */
    public Room(String userId, String familyId, String roomId, String roomName, String floorId, int delFlag, Long updateTime) {
        super(userId, familyId, delFlag, updateTime);
        this.roomId = roomId;
        this.roomName = roomName;
        this.floorId = floorId;
        this.roomType = 0;
    }

    public String getFloorId() {
        return floorId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }


    /**
     * BaseBo's text is appended after the room fields.
     */
    @Override
    public String toString() {
        return "Room{" +
                "roomId='" + roomId + '\'' +
                ", roomName='" + roomName + '\'' +
                ", floorId='" + floorId + '\'' +
                ", roomType=" + roomType +
                "} " + super.toString();
    }
}
