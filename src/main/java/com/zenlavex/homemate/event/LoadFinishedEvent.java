package com.zenlavex.homemate.event;

/**
 * 服务器数据读取完成
 */
public class LoadFinishedEvent {
}
