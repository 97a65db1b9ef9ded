/*
 * Value object for one camera-list row, passed between screens as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must keep the same order: six strings, six ints, picUrl, then the six
 * support flags packed into one boolean array. Accessors only copy references and check nothing.
 * Some fields have a setter but no getter, yet all of them still cross the parcel.
 */
package com.draroren.loulilouwai.ez.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the camera list: a camera of a device, or an A1 alarm box itself. Passed between
 * screens as the "device_info" parcelable.
 */
public class EZDeviceEntity implements Parcelable {
    private String deviceSerial;
    private String deviceType;
    private String deviceModel;
    private String category;
    private String name;
    private String cameraId;
    /**
     * channelNo tells apart cameras that share one deviceSerial.
     */
    private int channelNo;
    private int defence;
    private int onlineStatus;
    private int encryptStatus;
    private int shareStatus;
    private int switchStatus;
    private String picUrl;
    /**
     * The six capability flags have setters only and are parcelled together as one array, in the
     * order they are declared here.
     */
    private boolean supportDefence, supportDefencePlan, supportTalk, supportPTZ, supportZoom, supportUpgrade;

    public EZDeviceEntity() {
    }

    public String getDeviceSerial() { return deviceSerial; }
    public void setDeviceSerial(String deviceSerial) { this.deviceSerial = deviceSerial; }
    public String getDeviceType() { return deviceType; }
    public void setDeviceType(String deviceType) { this.deviceType = deviceType; }
    public String getDeviceModel() { return deviceModel; }
    public void setDeviceModel(String deviceModel) { this.deviceModel = deviceModel; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    /**
     * The getter is named getDeviceName but the setter is setName; both work on the name field.
     */
    public String getDeviceName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCameraId() { return cameraId; }
    public void setCameraId(String cameraId) { this.cameraId = cameraId; }
    public int getChannelNo() { return channelNo; }
    public void setChannelNo(int channelNo) { this.channelNo = channelNo; }
    public int getDefence() { return defence; }
    public void setDefence(int defence) { this.defence = defence; }
    /** 1 online, 0 offline. */
    public int getStatus() { return onlineStatus; }
    /**
     * The matching getter is getStatus, not getOnlineStatus.
     */
    public void setOnlineStatus(int onlineStatus) { this.onlineStatus = onlineStatus; }
    /**
     * encryptStatus and shareStatus have no getters here, but writeToParcel and CREATOR still
     * carry them.
     */
    public void setEncryptStatus(int encryptStatus) { this.encryptStatus = encryptStatus; }
    public void setShareStatus(int shareStatus) { this.shareStatus = shareStatus; }
    public int getSwitchStatus() { return switchStatus; }
    public void setSwitchStatus(int switchStatus) { this.switchStatus = switchStatus; }
    public String getPicUrl() { return picUrl; }
    public void setPicUrl(String picUrl) { this.picUrl = picUrl; }
    public void setSupportDefence(boolean b) { supportDefence = b; }
    public void setSupportDefencePlan(boolean b) { supportDefencePlan = b; }
    public void setSupportTalk(boolean b) { supportTalk = b; }
    public void setSupportPTZ(boolean b) { supportPTZ = b; }
    public void setSupportZoom(boolean b) { supportZoom = b; }
    public void setSupportUpgrade(boolean b) { supportUpgrade = b; }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added or reordered here must be changed the same way in createFromParcel.
        // Otherwise every later value is read into the wrong field.
        dest.writeString(deviceSerial);
        dest.writeString(deviceType);
        dest.writeString(deviceModel);
        dest.writeString(category);
        dest.writeString(name);
        dest.writeString(cameraId);
        dest.writeInt(channelNo);
        dest.writeInt(defence);
        dest.writeInt(onlineStatus);
        dest.writeInt(encryptStatus);
        dest.writeInt(shareStatus);
        dest.writeInt(switchStatus);
        dest.writeString(picUrl);
        // Array positions 0 to 5 are the same flags, in the same order, that createFromParcel
        // reads back as b[0] to b[5].
        dest.writeBooleanArray(new boolean[] { supportDefence, supportDefencePlan, supportTalk, supportPTZ,
                supportZoom, supportUpgrade });
    }

    /**
     * Android finds the creator through this public static final field named CREATOR, and
     * getParcelableExtra("device_info") depends on it.
     */
    public static final Creator<EZDeviceEntity> CREATOR = new Creator<EZDeviceEntity>() {
        @Override
        public EZDeviceEntity createFromParcel(Parcel in) {
            // The anonymous class sits inside EZDeviceEntity, so it can assign the private fields
            // directly after the no-argument constructor runs.
            EZDeviceEntity e = new EZDeviceEntity();
            e.deviceSerial = in.readString();
            e.deviceType = in.readString();
            e.deviceModel = in.readString();
            e.category = in.readString();
            e.name = in.readString();
            e.cameraId = in.readString();
            e.channelNo = in.readInt();
            e.defence = in.readInt();
            e.onlineStatus = in.readInt();
            e.encryptStatus = in.readInt();
            e.shareStatus = in.readInt();
            e.switchStatus = in.readInt();
            e.picUrl = in.readString();
            // The length must equal the six written above, because readBooleanArray fills an array
            // sized to match what was written.
            boolean[] b = new boolean[6];
            in.readBooleanArray(b);
            e.supportDefence = b[0];
            e.supportDefencePlan = b[1];
            e.supportTalk = b[2];
            e.supportPTZ = b[3];
            e.supportZoom = b[4];
            e.supportUpgrade = b[5];
            return e;
        }

        @Override
        public EZDeviceEntity[] newArray(int size) {
            // Returns an array of nulls, as Parcelable.Creator requires.
            return new EZDeviceEntity[size];
        }
    };
}
