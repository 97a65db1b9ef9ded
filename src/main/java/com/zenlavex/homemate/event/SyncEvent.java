package com.zenlavex.homemate.event;

/**
 * Sync result with nothing beyond cmd, serial and result.
 */
public class SyncEvent extends BaseEvent {

    /**
     * @param cmd     命令
     * @param result  结果
     * @param serial  序号
     */
    public SyncEvent(int cmd, int serial, int result) {
        super(cmd, serial, result);
    }
}
