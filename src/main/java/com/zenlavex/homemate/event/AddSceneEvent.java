/*
 * Carries the reply to adding a scene: BaseEvent keeps cmd, serial and result, and this class
 * keeps the uid and the Scene, read back through getUid and getScene.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Scene;

public class AddSceneEvent extends BaseEvent {
    private String uid;
    private Scene scene;

    public AddSceneEvent(String uid, Scene scene, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.uid = uid;
        this.scene = scene;
    }

    public Scene getScene() {
        return scene;
    }

    @Override
    public String getUid() {
        return uid;
    }

    /**
     * BaseEvent's text is appended straight after the closing brace, with no space, so cmd, serial
     * and result are logged too.
     */
    @Override
    public String toString() {
        return "AddSceneEvent{" +
                "uid='" + uid + '\'' +
                ", scene=" + scene +
                "}" + super.toString();
    }
}
