/*
 * Carries a timer push. BaseEvent keeps cmd, serial and result, and this class keeps an int type
 * and the MessagePush, each returned unchanged by its getter.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.MessagePush;

/**
 * 定时推送事件
 */
public class TimerPushEvent extends BaseEvent {
    /**
     * Stored as passed, with no range check. Its meaning rests with the code that builds and reads
     * the event.
     */
    private int type;
    private MessagePush messagePush;

    public TimerPushEvent(int cmd, int serial, int result, int type, MessagePush messagePush) {
        super(cmd, serial, result);
        this.type = type;
        this.messagePush = messagePush;
    }

    public int getType() {
        return type;
    }

    public MessagePush getMessagePush() {
        return messagePush;
    }

    /**
     * Leaves out BaseEvent's text, so cmd, serial and result are not logged here.
     */
    @Override
    public String toString() {
        return "TimerPushEvent{" +
                "type=" + type +
                ", messagePush=" + messagePush +
                '}';
    }
}
