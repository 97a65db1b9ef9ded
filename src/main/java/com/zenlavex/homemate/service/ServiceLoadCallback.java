/*
 * Binds a DeviceDescModel to the ViCenter service so device description results reach this class,
 * whose override takes no action on the result code or the version.
 */
package com.zenlavex.homemate.service;

import android.content.Context;

import com.zenlavex.homemate.model.DeviceDescModel;

/**
 * ViCenter服务加载发现设备描述表结果回调类。
 */
class ServiceLoadCallback extends DeviceDescModel {
    final ViCenterService service;

    /**
     * ViCenter服务加载发现设备描述表结果回调类。
     *
     * @param context Context
     */
    ServiceLoadCallback(ViCenterService viCenterService, Context context) {
        super(context);
        this.service = viCenterService;
    }

    @Override
    public void onDeviceDescsResult(int result, String version) {
    }
}
