/*
 * Adds two nested callback shapes to EventDataListener, each passing the result event with either
 * one data object or an array.
 */
package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * api 结果回调
 */
public interface BaseResultListener extends EventDataListener {

    /**
     * 结果带一个数据对象
     */
    interface DataListener {
        void onResultReturn(BaseEvent event, Object data);
    }

    /**
     * 结果带多个数据对象
     */
    interface DataListListener {
        void onResultReturn(BaseEvent event, Object[] datas);
    }
}
