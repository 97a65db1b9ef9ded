/*
 * Report event giving one device's ooStatus value for a user uid, together with the base cmd,
 * serial and result.
 */
package com.zenlavex.homemate.event;

public class OOReportEvent extends BaseEvent {
    private String targetUid;//用户uid
    private String deviceId;
    private int ooStatus;

    /**
     * Argument order: uid, deviceId, ooStatus, then cmd, serial and result.
     */
    public OOReportEvent(String uid, String deviceId, int ooStatus, int cmd, int serial, int result) {
        super(cmd,serial, result);
        this.targetUid = uid;
        this.deviceId = deviceId;
        this.ooStatus = ooStatus;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getOoStatus() {
        return ooStatus;
    }

    @Override
    public String getUid() {
        return targetUid;
    }

    /**
     * Lists all fields on one line; the uid shown is the constructor's target uid.
     */
    @Override
    public String toString() {
        return "OOReportEvent [uid=" + targetUid + ", deviceId=" + deviceId + ", ooStatus=" + ooStatus + ", cmd=" + cmd + ", serial=" + serial
                + ", result=" + result + "]";
    }
}
