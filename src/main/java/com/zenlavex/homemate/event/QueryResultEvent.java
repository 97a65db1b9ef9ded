/*
 * Query result event holding only cmd, serial and result.
 */
package com.zenlavex.homemate.event;

/**
 * 查询结果
 */
public class QueryResultEvent extends BaseEvent {
    public QueryResultEvent(int cmd, int serial, int result) {
        super(cmd, serial, result);
    }
}
