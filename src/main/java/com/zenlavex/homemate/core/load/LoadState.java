package com.zenlavex.homemate.core.load;

/**
 * 加载数据的状态
 */

public enum LoadState {
    /**
     * A table goes from IDLE to LOADING when its read starts, and is marked DONE once every page
     * has arrived.
     */
    IDLE, //未开始读取
    LOADING, //加载中
    DONE //加载完成
}
