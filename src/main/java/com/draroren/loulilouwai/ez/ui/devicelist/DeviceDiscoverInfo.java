/*
 * A parcelable record of one discovered device. The default constructor sets port 8000, turns the
 * flags off and leaves camera info empty. The parcel constructor reads the fields in exactly the
 * order writeToParcel writes them, name first and then serial.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.openapi.bean.resp.CameraInfo;

public class DeviceDiscoverInfo implements Parcelable {
    public String serial;
    public String name;
    public String ip;
    public int port;
    public boolean wifi;
    public boolean platform;
    public CameraInfo cameraInfo;
    public boolean added;

    public DeviceDiscoverInfo() {
        wifi = false;
        platform = false;
        port = 8000;
        cameraInfo = null;
        added = false;
    }

    /**
     * The added flag is neither written nor read here, so an object rebuilt from a parcel has
     * added false.
     */
    protected DeviceDiscoverInfo(Parcel in) {
        name = in.readString();
        serial = in.readString();
        wifi = in.readInt() == 1;
        platform = in.readInt() == 1;
        ip = in.readString();
        port = in.readInt();
        cameraInfo = (CameraInfo) in.readValue(CameraInfo.class
                .getClassLoader());
    }

    public static final Creator CREATOR = new DeviceDiscoverInfoCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(serial);
        dest.writeInt(wifi ? 1 : 0);
        dest.writeInt(platform ? 1 : 0);
        dest.writeString(ip);
        dest.writeInt(port);
        dest.writeValue(cameraInfo);
    }
}
