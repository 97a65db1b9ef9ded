/*
 * Report of a scene bind operation carrying a uid, the bind group ids and the failed scene ids on
 * top of the BaseEvent cmd, serial and result.
 */
package com.zenlavex.homemate.event.remote.bind;

import com.zenlavex.homemate.event.BaseEvent;

import java.util.List;

/**
 * 情景报告
 */
public class SceneBindReportEvent extends BaseEvent {

    /**
     * Returned by the overriding getUid, so the uid reported is the one passed to this
     * constructor.
     */
    private String uid;

    /**
     * 情景组id
     */
    private List bindIds;

    /**
     * 失败的情景id
     */
    private List failBinds;

    /**
     * @param uid            uid.
     * @param cmd            cmd.
     * @param serial         serial.
     * @param result         result.
     * @param bindIds        情景组id
     * @param failBinds      失败的情景id
     */
    public SceneBindReportEvent(String uid, int cmd, int serial, int result, List bindIds,
                                List failBinds) {
        super(cmd, serial, result);
        this.uid = uid;
        // Lists are kept by reference and may be null; toString prints both followed by the
        // BaseEvent text.
        this.bindIds = bindIds;
        this.failBinds = failBinds;
    }

    public List getBindIds() {
        return bindIds;
    }

    public List getFailBinds() {
        return failBinds;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "SceneBindReportEvent{" +
                "uid='" + uid + '\'' +
                ", bindIds=" + bindIds +
                ", failBinds=" + failBinds +
                "} " + super.toString();
    }
}
