/*
 * Binds a remote key to an action. It extends Action with a binding id, key number, key action,
 * the id of the bound device and an item id. The constructor that takes itemId delegates to the
 * other one and then sets itemId. The shorter constructor fills the Action part, then the owner
 * and bookkeeping part through setBase, then the binding fields. clone hands callers a copy typed
 * as RemoteBind.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class RemoteBind extends Action implements Serializable, Cloneable {
    private static final long serialVersionUID = 7146322875093921076L;
    private String remoteBindId;
    private int itemId;
    private int keyNo;
    private int keyAction;
    private String bindedDeviceId;

    public RemoteBind() {
    }


    public RemoteBind(String userId, String familyId, int itemId, String remoteBindId
            , String actionId, int keyNo, int keyAction, String bindedDeviceId
            , String actionName, int actionType, int actionValue, int actionCount
            , int actionMode, int delFlag, Long updateTime) {
        // Runs the constructor below first and assigns itemId only afterwards, so both
        // constructors share one setup path.
        this(userId, familyId, remoteBindId, actionId, keyNo, keyAction, bindedDeviceId
                , actionName, actionType, actionValue, actionCount, actionMode, delFlag, updateTime);
        this.itemId = itemId;

    }

    public RemoteBind(String userId, String familyId, String remoteBindId, String actionId
            , int keyNo, int keyAction, String bindedDeviceId, String actionName
            , int actionType, int actionValue, int actionCount, int actionMode, int delFlag
            , Long updateTime) {
        // actionExtra is always passed as null, so a binding built by this constructor carries no
        // extra action data.
        super(actionId, actionName, actionType, actionValue, actionCount, actionMode, null);
        // setBase is inherited and receives the owner, family, delete flag and update time,
        // because the Action constructor used above takes none of them.
        setBase(userId, familyId, delFlag, updateTime);
        this.remoteBindId = remoteBindId;
        this.keyNo = keyNo;
        this.keyAction = keyAction;
        this.bindedDeviceId = bindedDeviceId;
    }

    @Override
    public RemoteBind clone() {
        RemoteBind remoteBind = null;
        try {
            // If super.clone() throws CloneNotSupportedException, the trace is printed and null is
            // returned, so callers must allow for a null result.
            remoteBind = (RemoteBind) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return remoteBind;
    }

    public String getBindedDeviceId() {
        return bindedDeviceId;
    }

    public int getItemId() {
        return itemId;
    }

    public int getKeyAction() {
        return keyAction;
    }

    public int getKeyNo() {
        return keyNo;
    }

    public String getRemoteBindId() {
        return remoteBindId;
    }

    public void setBindedDeviceId(String bindedDeviceId) {
        this.bindedDeviceId = bindedDeviceId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setKeyAction(int keyAction) {
        this.keyAction = keyAction;
    }

    public void setKeyNo(int keyNo) {
        this.keyNo = keyNo;
    }

    public void setRemoteBindId(String remoteBindId) {
        this.remoteBindId = remoteBindId;
    }


    @Override
    public String toString() {
        return "RemoteBind{" +
                "remoteBindId=" + remoteBindId +
                ", itemId=" + itemId +
                ", keyNo=" + keyNo +
                ", keyAction=" + keyAction +
                ", bindedDeviceId=" + bindedDeviceId +
                "} " + super.toString();
    }
}
