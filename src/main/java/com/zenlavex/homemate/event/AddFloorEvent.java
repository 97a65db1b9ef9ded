/*
 * Pairs a floor reply's cmd, serial and result, held by BaseEvent, with the Floor that came back.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Floor;

/**
 * 楼层结果事件
 */
public class AddFloorEvent extends BaseEvent {
    private Floor floor;

    public AddFloorEvent(int cmd, int serial, int result, Floor floor) {
        super(cmd, serial, result);
        this.floor = floor;
    }
}
