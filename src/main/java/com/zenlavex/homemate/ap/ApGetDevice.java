/*
 * Makes onGetDevice abstract so that subclasses must handle the device-info reply.
 */
package com.zenlavex.homemate.ap;

/**
 * 只读取设备信息的 ApConfig
 */
public abstract class ApGetDevice extends ApConfig {

    @Override
    protected abstract void onGetDevice(EntityDevice device);
}
