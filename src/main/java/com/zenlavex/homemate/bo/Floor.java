/*
 * Holds a floor's id and name on top of the create/update time, delete flag and uid passed to
 * BaseBo.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class Floor extends BaseBo implements Serializable {

    private static final long serialVersionUID = 2036144771012204644L;

    /**
     * 楼层ID
     */
    private String floorId;

    /**
     * 楼层名称
     */
    private String floorName;

    public Floor() {

    }

    /**
     * uid is a Long unboxed with longValue(), so a null uid throws NullPointerException.
     */
    public Floor(String createTime, String updateTime, String floorId, String floorName, int delFlag, Long uid) {
        super(createTime, updateTime, delFlag, uid.longValue());
        this.floorId = floorId;
        this.floorName = floorName;
    }

    public String getFloorId() {
        return floorId;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    @Override
    public String toString() {
        // The output ends with the text of BaseBo's toString.
        return "Floor{" +
                "floorId=" + floorId +
                ", floorName='" + floorName + '\'' +
                "} " + super.toString();
    }
}
