package com.zenlavex.homemate.event;

/**
 * 删除设备事件
 */
public class DeleteDeviceEvent extends BaseEvent {
    private String uid;

    /**
     * uid comes before cmd here.
     */
    public DeleteDeviceEvent(String uid, int cmd, int result, int version) {
        super(cmd, result, version);
        this.uid = uid;
    }

    @Override
    public String getUid() {
        return uid;
    }

    /**
     * Only the uid is logged; cmd, result and version are left out.
     */
    @Override
    public String toString() {
        return "DeleteDeviceEvent{" +
                "uid='" + uid + '\'' +
                '}';
    }
}
