package com.zenlavex.homemate.event;

/**
 * 删除设备事件
 */
public class DeleteDeviceEvent extends BaseEvent {
    private String uid;

    /**
     * uid comes before cmd here.
     */
    public DeleteDeviceEvent(String uid, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.uid = uid;
    }

    @Override
    public String getUid() {
        return uid;
    }

    /**
     * Only the uid is logged; cmd, serial and result are left out.
     */
    @Override
    public String toString() {
        return "DeleteDeviceEvent{" +
                "uid='" + uid + '\'' +
                '}';
    }
}
