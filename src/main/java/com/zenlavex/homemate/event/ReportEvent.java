package com.zenlavex.homemate.event;

/**
 * 报告事件
 */
public class ReportEvent extends BaseEvent {
    public ReportEvent(int cmd, int result, int version) {
        super(cmd, result, version);
    }
}
