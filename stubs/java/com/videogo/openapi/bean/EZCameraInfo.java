// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A camera (one channel of a device) on the account. */
public class EZCameraInfo implements Parcelable {
    private String cameraId;
    private String cameraName;
    private String deviceSerial;
    private int channelNo;
    private int defence;
    private int encryptStatus;
    private int onlineStatus;
    private int shareStatus;
    private String picUrl;

    public EZCameraInfo() {
    }

    public String getCameraId() { return cameraId; }
    public void setCameraId(String cameraId) { this.cameraId = cameraId; }
    public String getCameraName() { return cameraName; }
    public void setCameraName(String cameraName) { this.cameraName = cameraName; }
    public String getDeviceSerial() { return deviceSerial; }
    public void setDeviceSerial(String deviceSerial) { this.deviceSerial = deviceSerial; }
    public int getChannelNo() { return channelNo; }
    public void setChannelNo(int channelNo) { this.channelNo = channelNo; }
    public int getDefence() { return defence; }
    public void setDefence(int defence) { this.defence = defence; }
    public int getEncryptStatus() { return encryptStatus; }
    public int getOnlineStatus() { return onlineStatus; }
    public void setOnlineStatus(int onlineStatus) { this.onlineStatus = onlineStatus; }
    public int getShareStatus() { return shareStatus; }
    public String getPicUrl() { return picUrl; }
    public void setPicUrl(String picUrl) { this.picUrl = picUrl; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cameraId);
        dest.writeString(cameraName);
        dest.writeString(deviceSerial);
        dest.writeInt(channelNo);
        dest.writeInt(defence);
        dest.writeInt(encryptStatus);
        dest.writeInt(onlineStatus);
        dest.writeInt(shareStatus);
        dest.writeString(picUrl);
    }

    public static final Creator<EZCameraInfo> CREATOR = new Creator<EZCameraInfo>() {
        @Override
        public EZCameraInfo createFromParcel(Parcel in) {
            EZCameraInfo c = new EZCameraInfo();
            c.cameraId = in.readString();
            c.cameraName = in.readString();
            c.deviceSerial = in.readString();
            c.channelNo = in.readInt();
            c.defence = in.readInt();
            c.encryptStatus = in.readInt();
            c.onlineStatus = in.readInt();
            c.shareStatus = in.readInt();
            c.picUrl = in.readString();
            return c;
        }

        @Override
        public EZCameraInfo[] newArray(int size) {
            return new EZCameraInfo[size];
        }
    };
}
