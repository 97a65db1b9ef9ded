package com.zenlavex.homemate.event;

/**
 * 名称事件
 */
public class NameEvent extends BaseEvent {
    private String name;

    /**
     * name is stored as given, with no check for null or empty.
     */
    public NameEvent(int cmd, int result, int version, String name) {
        super(cmd, result, version);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
