/*
 * Push event carrying a type code and a MessagePush, with the response cmd stored as the base cmd
 * alongside serial and result.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.MessagePush;

public class SensorTimerPushEvent extends BaseEvent{
    private int type;
    private MessagePush messagePush;

    public SensorTimerPushEvent(int responseCmd, int serial, int result, int type, MessagePush messagePush) {
        super(responseCmd, serial, result);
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
     * Prints only type and messagePush; cmd, serial and result are not included.
     */
    @Override
    public String toString() {
        return "SensorTimerPushEvent{" +
                "type=" + type +
                ", messagePush=" + messagePush +
                '}';
    }
}
