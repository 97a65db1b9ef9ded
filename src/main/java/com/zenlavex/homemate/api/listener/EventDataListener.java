/*
 * Base of BaseResultListener; implementers receive only the event.
 */
package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * 请求结果回调，模型类把结果事件交给它
 */
public interface EventDataListener {
    void onResultReturn(BaseEvent event);
}
