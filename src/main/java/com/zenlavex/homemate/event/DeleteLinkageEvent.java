/*
 * Result of deleting a linkage: carries the linkage id and the user uid on top of the base reply
 * fields.
 */
package com.zenlavex.homemate.event;

public class DeleteLinkageEvent extends BaseEvent {
    private String targetUid;//用户uid
    private String linkageId;
    /**
     * Takes uid and linkageId first, then cmd, serial and result; getUid returns this uid, not the
     * base field.
     */
    public DeleteLinkageEvent(String uid,String linkageId, int cmd, int serial, int result) {
        super(cmd,serial, result);
        this.targetUid = uid;
        this.linkageId = linkageId;
    }

    public String getLinkageId() {
        return linkageId;
    }

    @Override
    public String getUid() {
        return targetUid;
    }

    @Override
    public String toString() {
        return "DeleteLinkageEvent{" +
                "uid='" + targetUid + '\'' +
                ", linkageId=" + linkageId +
                "} " + super.toString();
    }
}
