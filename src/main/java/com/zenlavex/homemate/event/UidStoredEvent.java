/*
 * Reply event holding cmd, serial and result, plus a target uid given last in the constructor.
 */
package com.zenlavex.homemate.event;

public class UidStoredEvent extends BaseEvent {
    // 只保存，不覆盖getUid
    private String targetUid;

    public UidStoredEvent(int cmd, int serial, int result,String targetUid) {
        super(cmd,serial, result);
        this.targetUid = targetUid;
    }


}
