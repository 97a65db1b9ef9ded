/*
 * Serializable carrier for the single invite id taken from a push message, with a plain getter and
 * setter.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 邀请家庭成员推送的内容
 */
public class InfoPushInviteFamilyInfo implements Serializable {

    private String inviteId;

    public String getInviteId() {
        return inviteId;
    }

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }
}
