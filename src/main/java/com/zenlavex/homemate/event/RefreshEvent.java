package com.zenlavex.homemate.event;

/**
 * Refresh result with nothing beyond cmd, serial and result.
 */
public class RefreshEvent extends BaseEvent {
    /**
     * @param cmd     命令
     * @param result  结果
     * @param serial  序号
     */
    public RefreshEvent(int cmd, int serial, int result) {
        super(cmd, serial, result);
    }
}
