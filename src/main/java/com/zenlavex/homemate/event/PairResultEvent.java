/*
 * Pairing result event holding only cmd, serial and result.
 */
package com.zenlavex.homemate.event;

/**
 *  绑定结果
 */

public class PairResultEvent extends BaseEvent {
    public PairResultEvent(int cmd, int serial, int result) {
        super(cmd,serial, result);
    }
}
