/*
 * When a smart device is tapped, queries its status, picks a control screen by device type, and
 * launches that screen with the device's identifiers as extras. Every lookup uses the row id as
 * the index into deviceList.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenlavex.homemate.api.LocalDataApi;
import com.zenlavex.homemate.bo.Device;

class SmartDeviceItemClickListener implements AdapterView.OnItemClickListener {

    final MySmartDeviceFragment fragment;

    SmartDeviceItemClickListener(MySmartDeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The status query is issued before the screen opens; its return value is not used here.
        LocalDataApi.getDeviceStatus(((Device) fragment.deviceList.get((int) id)).getUid(), ((Device) fragment.deviceList.get((int) id)).getDeviceId());
        Intent intent;
        // Types 8 and 34 share DeviceCurtainTVControlActivity, type 19 opens
        // DeviceRGBLampControlActivity, and every other type falls back to DeviceControlActivity.
        if (((Device) fragment.deviceList.get((int) id)).getDeviceType() == 8 || ((Device) fragment.deviceList.get((int) id)).getDeviceType() == 34) {
            intent = new Intent(fragment.activity, DeviceCurtainTVControlActivity.class);
        } else if (((Device) fragment.deviceList.get((int) id)).getDeviceType() == 19) {
            intent = new Intent(fragment.activity, DeviceRGBLampControlActivity.class);
        } else {
            intent = new Intent(fragment.activity, DeviceControlActivity.class);
        }
        intent.putExtra("uid", ((Device) fragment.deviceList.get((int) id)).getUid());
        intent.putExtra("deviceid", ((Device) fragment.deviceList.get((int) id)).getDeviceId());
        intent.putExtra("devicename", ((Device) fragment.deviceList.get((int) id)).getDeviceName());
        // devicetype is sent as a string, so type 19 becomes "19", while the other extras keep
        // their getters' types.
        intent.putExtra("devicetype", ((Device) fragment.deviceList.get((int) id)).getDeviceType() + "");
        intent.putExtra("roomid", ((Device) fragment.deviceList.get((int) id)).getRoomId());
        intent.putExtra("irdeviceid", ((Device) fragment.deviceList.get((int) id)).getIrDeviceId());
        intent.putExtra("extAddr", ((Device) fragment.deviceList.get((int) id)).getExtAddr());
        fragment.startActivity(intent);
    }

}
