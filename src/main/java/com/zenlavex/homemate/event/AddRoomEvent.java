/*
 * Carries a room reply: BaseEvent holds cmd, serial and result, and getRoom returns the Room given
 * to the constructor.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Room;

public class AddRoomEvent extends BaseEvent {
    private Room room;

    public AddRoomEvent(int cmd, int serial, int result, Room room) {
        super(cmd, serial, result);
        this.room = room;
    }

    public Room getRoom() {
        return room;
    }

}
