/*
 * Report of scene bindings for a user uid, splitting them into successful binding ids and an
 * untyped list of failures, with the base reply fields.
 */
package com.zenlavex.homemate.event;

import java.util.List;

public class SceneBindSuccessReportEvent extends BaseEvent {
    private List<String> successSceneBinds;
    private List failBinds;
    private String targetUid;//用户uid

    /**
     * Argument order: uid, cmd, serial, result, then the success list and the failure list.
     */
    public SceneBindSuccessReportEvent(String uid, int cmd, int serial, int result, List<String> successSceneBinds, List failBinds) {
        super(cmd,serial, result);
        this.targetUid = uid;
        this.successSceneBinds = successSceneBinds;
        this.failBinds = failBinds;
    }

    public List<String> getSuccessSceneBinds() {
        return successSceneBinds;
    }

    public List getFailBinds() {
        return failBinds;
    }

    /**
     * Returns the constructor's uid; the base uid field stays null unless setUid is called.
     */
    @Override
    public String getUid() {
        return targetUid;
    }

    @Override
    public String toString() {
        return "SceneBindReportEvent{" +
                "uid='" + targetUid + '\'' +
                ", successSceneBinds=" + successSceneBinds +
                ", failBinds=" + failBinds +
                "} " + super.toString();
    }
}
