package com.zenlavex.homemate.event;

/**
 * Refresh result with nothing beyond cmd, result and version.
 */
public class RefreshEvent extends BaseEvent {
    /**
     * @param cmd     命令
     * @param result  结果
     * @param version 版本
     */
    public RefreshEvent(int cmd, int result, int version) {
        super(cmd, result, version);
    }
}
