package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Room;

/**
 * Room result carrying the room record.
 */
public class AddRoomEvent extends BaseEvent {
    private Room room;

    /**
     * room is stored as given and may be null.
     */
    public AddRoomEvent(int cmd, int result, int version, Room room) {
        super(cmd, result, version);
        this.room = room;
    }

    public Room getRoom() {
        return room;
    }

}
