package com.zenlavex.homemate.event;

/**
 * Sync result with nothing beyond cmd, result and version.
 */
public class SyncEvent extends BaseEvent {

    /**
     * @param cmd     命令
     * @param result  结果
     * @param version 版本
     */
    public SyncEvent(int cmd, int result, int version) {
        super(cmd, result, version);
    }
}
