/*
 * Reply event carrying an update time as a long and the user uid that getUid returns.
 */
package com.zenlavex.homemate.event;

public class UpdateTimeEvent extends BaseEvent {
    private long updateTime;
    private String targetUid;//用户uid
    /**
     * Order: uid, cmd, serial, result, then updateTime.
     */
    public UpdateTimeEvent(String uid,int cmd, int serial, int result, long updateTime) {
        super(cmd,serial, result);
        this.targetUid = uid;
        this.updateTime = updateTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public String getUid() {
        return targetUid;
    }
}
