/*
 * Result of deleting a scene: carries the scene number and the user uid alongside the base cmd,
 * serial and result.
 */
package com.zenlavex.homemate.event;

public class DeleteSceneEvent extends BaseEvent {
    private String targetUid;//用户uid
    private String sceneNo;
    /**
     * Argument order is uid, sceneNo, then cmd, serial and result; getUid returns this uid rather
     * than the base field.
     */
    public DeleteSceneEvent(String uid,String sceneNo, int cmd, int serial, int result) {
        super(cmd,serial, result);
        this.targetUid = uid;
        this.sceneNo = sceneNo;
    }

    public String getSceneNo() {
        return sceneNo;
    }

    @Override
    public String getUid() {
        return targetUid;
    }

    @Override
    public String toString() {
        return "DeleteSceneEvent{" +
                "uid='" + targetUid + '\'' +
                ", sceneNo=" + sceneNo +
                "} " + super.toString();
    }
}
