package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;

/**
 * KK设备结果事件
 */
public class KKDeviceEvent extends BaseEvent {
    private KKDevice kkDevice;
    private KKIr kkIr;

    /**
     * Takes no device or IR arguments, only cmd, serial and result.
     */
    public KKDeviceEvent(int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.kkDevice = kkDevice;
        this.kkIr = kkIr;
    }

}
