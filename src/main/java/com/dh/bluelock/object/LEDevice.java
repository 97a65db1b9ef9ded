package com.dh.bluelock.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder for one scanned lock; raw data of 10 or more chars is split lazily into type
 * code, id and name.
 */
public class LEDevice implements Parcelable
{    
    private int visibility;

    private String deviceName = "";
    private String typeCode = "";
    private String deviceId = "";

    public static final Creator CREATOR = new LEDeviceCreator();
    private final int minLength = 10;
    private String deviceTag = "";
    private String devicePsw;

    private String deviceAlias = "";
    private String deviceKey;
    private String rawData;

    LEDevice(Parcel paramParcel)
    {
        readFromParcel(paramParcel);
    }

    public LEDevice()
    {
        deviceAddr = "";
        devicePsw = "";
        rssi = 0;
        rssiLevel = 0;
    }

    /**
     * Takes the address and raw advertised string; a null raw string throws here on length().
     */
    public LEDevice(String paramString1, String paramString2)
    {
        this();
    	deviceAddr = paramString1;
        rawData = paramString2;
        // Short raw data holds only the name, without type code and id
        if (paramString2.length() < 10){
        	deviceName = paramString2;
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
        // Computed once from raw chars 2 to 9, e.g. "AB12345678Door" gives "12345678"; a non-empty
        // value set earlier wins.
        if ((this.deviceId.isEmpty()) && (this.rawData != null) && (this.rawData.length() >= 10))
        	deviceId = this.rawData.substring(2, 10);
        return this.deviceId;
    }

    public String getTypeCode()
    {
        // First two raw chars, e.g. "AB" from "AB12345678Door".
        if ((this.typeCode.isEmpty()) && (this.rawData != null) && (this.rawData.length() >= 10))
        	typeCode = this.rawData.substring(0, 2);
        return this.typeCode;
    }

    /**
     * Read order must match writeToParcel exactly, field for field, or values shift into the wrong
     * fields.
     */
    public void readFromParcel(Parcel paramParcel)
    {
    	deviceTag = paramParcel.readString();
    	deviceName = paramParcel.readString();
    	typeCode = paramParcel.readString();
    	deviceId = paramParcel.readString();
    	deviceAddr = paramParcel.readString();
    	deviceAlias = paramParcel.readString(); 
    	devicePsw = paramParcel.readString();  
    	visibility = paramParcel.readInt();
    	rssi = paramParcel.readInt();
    	rssiLevel = paramParcel.readInt();
    	rawData = paramParcel.readString();
    }

    public void setDeviceId(String paramString)
    {
    	deviceId = paramString;
    }

    public void setDeviceKey(String paramString)
    {
        this.deviceKey = paramString;
    }

    public String getDeviceName()
    {
        // Name is everything after the first 10 raw chars, so exactly 10 chars gives an empty
        // name.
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

    /**
     * Write order is the contract with readFromParcel; deviceKey is not written, so it is null
     * after a round trip.
     */
    public void writeToParcel(Parcel paramParcel, int paramInt)
    {
    	paramParcel.writeString(this.deviceTag);
    	paramParcel.writeString(this.deviceName);
    	paramParcel.writeString(this.typeCode);
    	paramParcel.writeString(this.deviceId);
    	paramParcel.writeString(this.deviceAddr);
    	paramParcel.writeString(this.deviceAlias);
    	paramParcel.writeString(this.devicePsw);
    	paramParcel.writeInt(this.visibility);
    	paramParcel.writeInt(this.rssi);
    	paramParcel.writeInt(this.rssiLevel);
    	paramParcel.writeString(this.rawData);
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
