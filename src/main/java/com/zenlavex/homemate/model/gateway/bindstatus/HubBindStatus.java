package com.zenlavex.homemate.model.gateway.bindstatus;

/**
 * 主机绑定状态: 0 new hub, 1 bound by another account's family, 2 bound by another family of this
 * account, 3 its family was deleted, 4 the current family's hub, 5 other.
 */
public class HubBindStatus {
    private String uid;
    private int bindStatus;

    public HubBindStatus(String uid, int bindStatus) {
        this.uid = uid;
        this.bindStatus = bindStatus;
    }

    public String getUid() {
        return uid;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    @Override
    public String toString() {
        return "HubBindStatus{uid=" + uid + ", bindStatus=" + bindStatus + "}";
    }
}
