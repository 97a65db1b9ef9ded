/*
 * Attaches one action to a scene. It extends Action with a bind id, the sceneNo of its scene, an
 * item id and a delay. As in RemoteBind, the constructor with itemId delegates to the one without
 * it. That one fills the Action part, then the owner and bookkeeping part through setBase, then
 * the bind fields.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class SceneBind extends Action implements Serializable {
    private static final long serialVersionUID = 6973445867529285420L;
    private String sceneBindId;
    private String sceneNo;
    private int itemId;
    private int delayTime;

    public SceneBind() {
    }

    public SceneBind(String userId, String familyId, int itemId, String sceneBindId
            , String sceneNo, String actionId, String actionName, int actionType, int actionValue
            , int actionCount, int actionMode, int delayTime, int delFlag, Long updateTime) {
        // Runs the shorter constructor first and sets itemId afterwards, so itemId stays 0 when
        // the shorter constructor is used directly.
        this(userId, familyId, sceneBindId, sceneNo, actionId, actionName, actionType, actionValue
                , actionCount, actionMode, delayTime, delFlag, updateTime);
        this.itemId = itemId;

    }

    public SceneBind(String userId, String familyId, String sceneBindId
            , String sceneNo, String actionId, String actionName, int actionType, int actionValue
            , int actionCount, int actionMode, int delayTime, int delFlag, Long updateTime) {
        // actionExtra is always passed to Action as null.
        super(actionId, actionName, actionType, actionValue, actionCount, actionMode, null);
        setBase(userId, familyId, delFlag, updateTime);
        this.sceneBindId = sceneBindId;
        this.sceneNo = sceneNo;
        this.delayTime = delayTime;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public int getItemId() {
        return itemId;
    }

    public String getSceneBindId() {
        return sceneBindId;
    }

    public String getSceneNo() {
        return sceneNo;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setSceneBindId(String sceneBindId) {
        this.sceneBindId = sceneBindId;
    }

    public void setSceneNo(String sceneNo) {
        this.sceneNo = sceneNo;
    }

    @Override
    public String toString() {
        return "SceneBind{" +
                "sceneBindId=" + sceneBindId +
                ", sceneNo=" + sceneNo +
                ", itemId=" + itemId +
                ", delayTime=" + delayTime +
                "} " + super.toString();
    }


}
