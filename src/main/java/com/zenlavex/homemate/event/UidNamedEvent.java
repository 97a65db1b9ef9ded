/*
 * Reply event with a replaceable target uid and an extra name; getUid and setUid both use the
 * private target field.
 */
package com.zenlavex.homemate.event;

public class UidNamedEvent extends BaseEvent {
    private String targetUid;
    private String extraName;

    /**
     * The uid and the name follow cmd, serial and result in the arguments.
     */
    public UidNamedEvent(int cmd, int serial, int result,String targetUid, String extraName) {
        super(cmd,serial, result);
        this.targetUid = targetUid;
        this.extraName = extraName;
    }

    @Override
    public String getUid() {
        return targetUid;
    }

    @Override
    public void setUid(String targetUid) {
        this.targetUid = targetUid;
    }
}
