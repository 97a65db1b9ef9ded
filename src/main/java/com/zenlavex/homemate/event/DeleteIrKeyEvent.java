/*
 * Event that keeps the device id, the kkIrId and an int type next to the fields it passes to
 * BaseEvent.
 */
package com.zenlavex.homemate.event;

/**
 * 删除红外码的结果
 */
public class DeleteIrKeyEvent extends BaseEvent {
    private String deviceId;
    private String kkIrId;
    private int type;

    public DeleteIrKeyEvent(int cmd, int serial, int result, String deviceId, String uid, String kkIrId, int type) {
        // The constructor takes deviceId before uid, but passes cmd, serial, uid and result, in
        // that order, to the four-argument BaseEvent constructor.
        super(cmd, serial, uid, result);
        this.deviceId = deviceId;
        this.kkIrId = kkIrId;
        this.type = type;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getKkIrId() {
        return kkIrId;
    }

    public int getType() {
        return type;
    }
}
