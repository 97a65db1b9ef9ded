/*
 * Device record holding an address, a raw data string, signal values and credentials, passed
 * between Android components as a Parcelable. The two-argument constructor stores the raw string.
 * The getters for type code, id and name split that string lazily and cache each part in its
 * field. A part that is already non-empty, whether from a parcel, setDeviceId or a short raw
 * string, is returned as is. writeToParcel and readFromParcel carry every field except deviceKey,
 * in one fixed order.
 */
package com.dh.bluelock.object;

import android.os.Parcel;
import android.os.Parcelable;

public class LEDevice implements Parcelable
{    
    private int visibility;

    private String deviceName = "";
    private String typeCode = "";
    private String deviceId = "";

    /**
     * Android looks up this static CREATOR field to rebuild Parcelable instances from a Parcel.
     */
    public static final Creator CREATOR = new LEDeviceCreator();
    private final int minLength = 10;
    private String deviceTag = "";
    private String devicePsw;

    private String deviceAlias = "";
    private String deviceKey;
    private String rawData;

    LEDevice(Parcel parcel)
    {
        readFromParcel(parcel);
    }

    public LEDevice()
    {
        deviceAddr = "";
        devicePsw = "";
        rssi = 0;
        rssiLevel = 0;
    }

    /**
     * The data argument must not be null, since its length is read. Raw data of 10 or more
     * characters leaves the parts empty, for the getters to parse later.
     */
    public LEDevice(String address, String data)
    {
        this();
    	deviceAddr = address;
        rawData = data;
        // Short raw data holds only the name, without type code and id
        if (data.length() < 10){
        	deviceName = data;
        	typeCode = "";
        	deviceId = "";
        }
    }

    public int describeContents()
    {
        return 0;
    }

    public String getDeviceId()
    {
        // For raw data "0A12345678Lock", the type code is "0A", the id is "12345678" and the name
        // is "Lock". Raw data shorter than 10 characters yields an empty id.
        if ((this.deviceId.isEmpty()) && (this.rawData != null) && (this.rawData.length() >= 10))
        	deviceId = this.rawData.substring(2, 10);
        return this.deviceId;
    }

    public String getTypeCode()
    {
        if ((this.typeCode.isEmpty()) && (this.rawData != null) && (this.rawData.length() >= 10))
        	typeCode = this.rawData.substring(0, 2);
        return this.typeCode;
    }

    public void readFromParcel(Parcel parcel)
    {
    	// Reads must match writeToParcel in order and type; any mismatch shifts every later field.
    	deviceTag = parcel.readString();
    	deviceName = parcel.readString();
    	typeCode = parcel.readString();
    	deviceId = parcel.readString();
    	deviceAddr = parcel.readString();
    	deviceAlias = parcel.readString(); 
    	devicePsw = parcel.readString();  
    	visibility = parcel.readInt();
    	rssi = parcel.readInt();
    	rssiLevel = parcel.readInt();
    	rawData = parcel.readString();
    }

    public void setDeviceId(String id)
    {
    	deviceId = id;
    }

    public void setDeviceKey(String key)
    {
        this.deviceKey = key;
    }

    public String getDeviceName()
    {
        // Takes everything after the first 10 characters. With exactly 10 characters the name
        // stays empty.
        if ((this.deviceName.isEmpty()) && (this.rawData != null) && (this.rawData.length() >= 10))
        	deviceName = this.rawData.substring(10, this.rawData.length());
        return this.deviceName;
    }

    public String getDeviceAddr()
    {
        return deviceAddr;
    }

    public String toString()
    {
        return "[ deviceId: " + deviceId + "deviceName: " + deviceName + "deviceAddr: " + deviceAddr + "deviceAlias:+ " + deviceAlias + "devicePsw: " + devicePsw + "visibility: " + visibility + "rssi:" + rssi + " rssiLevel:" + rssiLevel;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
    	parcel.writeString(this.deviceTag);
    	parcel.writeString(this.deviceName);
    	parcel.writeString(this.typeCode);
    	parcel.writeString(this.deviceId);
    	parcel.writeString(this.deviceAddr);
    	parcel.writeString(this.deviceAlias);
    	parcel.writeString(this.devicePsw);
    	parcel.writeInt(this.visibility);
    	parcel.writeInt(this.rssi);
    	parcel.writeInt(this.rssiLevel);
    	parcel.writeString(this.rawData);
    }

    public String getDevicePsw()
    {
    	return this.devicePsw;
    }

    public void setDevicePsw(String devicePsw)
    {
    	this.devicePsw = devicePsw;
    }

    public String getDeviceKey()
    {
        return this.deviceKey;
    }

    private int rssi;
    private int rssiLevel;
    private String deviceAddr;
    private int defaultThreshold = 10;

	public int getRssi() {
		return rssi;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}
}
