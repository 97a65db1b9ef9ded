/*
 * Result of modifying a scene binding, identified by the user uid that getUid returns.
 */
package com.zenlavex.homemate.event;

public class ModifySceneBindEvent extends BaseEvent {
    private String targetUid;//用户uid
    public ModifySceneBindEvent(String uid, int cmd, int serial, int result) {
        super(cmd,serial, result);
        this.targetUid = uid;
    }

    @Override
    public String getUid() {
        return targetUid;
    }

    /**
     * The base part printed after this uid shows the base uid field, not this one.
     */
    @Override
    public String toString() {
        return "ModifySceneBindEvent{" +
                "uid='" + targetUid + '\'' +
                "} " + super.toString();
    }
}
