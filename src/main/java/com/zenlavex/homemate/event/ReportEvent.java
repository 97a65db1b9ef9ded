/*
 * Carries a report reply as a bare cmd, serial and result.
 */
package com.zenlavex.homemate.event;

/**
 * 报告事件
 */
public class ReportEvent extends BaseEvent {
    public ReportEvent(int cmd, int serial, int result) {
        super(cmd, serial, result);
    }
}
