/*
 * Carries the reply to adding a linkage. BaseEvent keeps cmd, serial and result, while this class
 * keeps the uid, the Linkage and its condition and output lists. getUid and setUid both work on
 * this class's own uid field, overriding BaseEvent's versions.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Linkage;

import java.util.List;

public class AddLinkageEvent extends BaseEvent {
    private String uid;
    private Linkage linkage;
    /**
     * The two lists are untyped and are kept as the references passed in. A caller that changes
     * its list later changes what the getters return.
     */
    private List linkageConditions;
    private List linkageOutputs;

    public AddLinkageEvent(int cmd, int serial, int result, String uid, Linkage linkage, List conditions, List outputs) {
        super(cmd, serial, result);
        this.uid = uid;
        this.linkage = linkage;
        this.linkageConditions = conditions;
        this.linkageOutputs = outputs;
    }

    public Linkage getLinkage() {
        return linkage;
    }

    public List getLinkageConditions() {
        return linkageConditions;
    }

    public List getLinkageOutputs() {
        return linkageOutputs;
    }

    @Override
    public String getUid() {
        return uid;
    }

    /**
     * Writes the same field that getUid reads, so a uid set here is returned by getUid afterwards.
     */
    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }


    /**
     * Leaves out BaseEvent's text, so cmd, serial and result are not logged here.
     */
    @Override
    public String toString() {
        return "AddLinkageEvent{" +
                "uid='" + uid + '\'' +
                ", linkage=" + linkage +
                ", linkageConditions=" + linkageConditions +
                ", linkageOutputs=" + linkageOutputs +
                '}';
    }
}
