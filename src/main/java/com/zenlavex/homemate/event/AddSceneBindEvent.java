package com.zenlavex.homemate.event;

/**
 * Result of adding a scene binding, holding only the uid.
 */
public class AddSceneBindEvent extends BaseEvent {
    private String uid;

    /**
     * uid comes before cmd here, unlike most events.
     */
    public AddSceneBindEvent(String uid, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.uid = uid;
    }

    @Override
    public String getUid() {
        return uid;
    }


    /**
     * Appends BaseEvent's text so cmd, serial and result are logged too.
     */
    @Override
    public String toString() {
        return "AddSceneBindEvent{" +
                "uid='" + uid + '\'' +
                "} " + super.toString();
    }
}
