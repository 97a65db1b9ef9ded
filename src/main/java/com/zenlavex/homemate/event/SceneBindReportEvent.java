/*
 * Report of a scene-binding request for a user uid: a list of binding ids as strings and an
 * untyped list of failed bindings, plus the base reply fields.
 */
package com.zenlavex.homemate.event;

import java.util.List;

public class SceneBindReportEvent extends BaseEvent {
    private List<String> sceneBindIds;
    /**
     * Raw List; the element type is decided by whoever builds the event.
     */
    private List failBinds;
    private String targetUid;//用户uid

    public SceneBindReportEvent(String uid, int cmd, int serial, int result, List<String> sceneBindIds, List failBinds) {
        super(cmd,serial, result);
        this.targetUid = uid;
        this.sceneBindIds = sceneBindIds;
        this.failBinds = failBinds;
    }

    public List<String> getSceneBindIds() {
        return sceneBindIds;
    }

    public List getFailBinds() {
        return failBinds;
    }

    /**
     * Returns the constructor's uid rather than the base field.
     */
    @Override
    public String getUid() {
        return targetUid;
    }

    @Override
    public String toString() {
        return "SceneBindReportEvent{" +
                "uid='" + targetUid + '\'' +
                ", sceneBindIds=" + sceneBindIds +
                ", failBinds=" + failBinds +
                "} " + super.toString();
    }
}
