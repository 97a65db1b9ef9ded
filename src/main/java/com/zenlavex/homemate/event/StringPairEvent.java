/*
 * Pairs a reply's cmd, serial and result with two strings, stored in the order given.
 */
package com.zenlavex.homemate.event;

/**
 * 携带两个字符串的结果事件
 */
public class StringPairEvent extends BaseEvent {
    private String first;
    private String second;

    public StringPairEvent(int cmd, int serial, int result, String first, String second) {
        super(cmd, serial, result);
        this.first = first;
        this.second = second;
    }
}
