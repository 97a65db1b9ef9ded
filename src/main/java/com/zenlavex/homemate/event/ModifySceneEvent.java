/*
 * Result of modifying a scene; holds the user uid returned by getUid together with the base reply
 * fields.
 */
package com.zenlavex.homemate.event;

public class ModifySceneEvent extends BaseEvent {
    private String targetUid;//用户uid
    /**
     * Argument order is uid first, then cmd, serial and result.
     */
    public ModifySceneEvent(String uid, int cmd, int serial, int result) {
        super(cmd,serial, result);
        this.targetUid = uid;
    }

    @Override
    public String getUid() {
        return targetUid;
    }

    @Override
    public String toString() {
        return "ModifySceneEvent{" +
                "uid='" + targetUid + '\'' +
                "} " + super.toString();
    }
}
