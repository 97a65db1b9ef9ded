/*
 * Report of a remote bind operation that pairs the BaseEvent cmd, serial and result with a uid and
 * two raw lists, one of successful binds and one of failed ones, which the constructor's docs
 * describe as scene ids.
 */
package com.zenlavex.homemate.event.remote.bind;

import com.zenlavex.homemate.event.BaseEvent;

import java.util.List;

/**
 * 遥控查询
 */
public class RemoteBindReportEvent extends BaseEvent {

    private String uid;

    /**
     * Both lists are stored as passed, without copying or null checks, so the getters may return
     * null.
     */
    private List successBinds;

    private List failBinds;

    /**
     * @param uid    uid.
     * @param cmd    cmd.
     * @param serial serial.
     * @param result result.
     * @param successBinds 情景id
     * @param failBinds 失败的情景id
     */
    public RemoteBindReportEvent(String uid, int cmd, int serial, int result, List successBinds,
                                 List failBinds) {
        super(cmd, serial, result);
        this.uid = uid;
        this.successBinds = successBinds;
        this.failBinds = failBinds;
    }

    public List getSuccessBinds() {
        return successBinds;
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
        return "RemoteBindReportEvent{" +
                "uid='" + uid + '\'' +
                ", successBinds=" + successBinds +
                ", failBinds=" + failBinds +
                "} " + super.toString();
    }
}
