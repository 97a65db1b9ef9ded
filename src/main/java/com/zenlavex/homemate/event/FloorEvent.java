/*
 * Reply event carrying the Floor object affected by a command, together with cmd, serial and
 * result.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Floor;

public class FloorEvent extends BaseEvent {
    private Floor floor;
    public FloorEvent(int cmd,int serial, int result, Floor floor) {
        super(cmd, serial,result);
        this.floor = floor;
    }

    public Floor getFloor() {
        return floor;
    }
}
