/*
 * Parcelable.Creator for DeviceDiscoverInfo: it hands the parcel to that class's Parcel
 * constructor. newArray returns an array of nulls.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds DeviceDiscoverInfo from a parcel. */
class DeviceDiscoverInfoCreator implements Parcelable.Creator<DeviceDiscoverInfo> {
    @Override
    public DeviceDiscoverInfo createFromParcel(Parcel in) {
        return new DeviceDiscoverInfo(in);
    }

    @Override
    public DeviceDiscoverInfo[] newArray(int size) {
        return new DeviceDiscoverInfo[size];
    }
}
