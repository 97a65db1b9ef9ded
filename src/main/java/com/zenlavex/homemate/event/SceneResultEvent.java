/*
 * Scene result event holding only cmd, serial and result.
 */
package com.zenlavex.homemate.event;

public class SceneResultEvent extends BaseEvent {
    public SceneResultEvent(int cmd, int serial, int result) {
        super(cmd,serial, result);
    }
}
