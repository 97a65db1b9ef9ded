/*
 * Reply event carrying the Room object affected by a command, with cmd, serial and result.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Room;

public class RoomEvent extends BaseEvent {
    private Room room;
    public RoomEvent(int cmd,int serial, int result,Room room) {
        super(cmd, serial,result);
        this.room = room;
    }

    public Room getRoom() {
        return room;
    }
}
