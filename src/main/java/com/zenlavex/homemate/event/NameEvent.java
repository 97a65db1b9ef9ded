/*
 * Pairs a reply's cmd, serial and result with a name string, which getName returns.
 */
package com.zenlavex.homemate.event;

/**
 * 名称事件
 */
public class NameEvent extends BaseEvent {
    private String name;

    public NameEvent(int cmd, int serial, int result, String name) {
        super(cmd, serial, result);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
