package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Floor;

/**
 * 楼层结果事件
 */
public class FloorEvent2 extends BaseEvent {
    private Floor floor;

    public FloorEvent2(int cmd, int result, int version, Floor floor) {
        super(cmd, result, version);
        this.floor = floor;
    }
}
