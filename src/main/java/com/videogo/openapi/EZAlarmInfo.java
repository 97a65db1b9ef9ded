/*
 * Holds one alarm record (id, name, channel, type, picture address, read flag, start time,
 * encryption flag, check code, timing values, device and customer data) and lets it cross Android
 * component boundaries as a Parcelable. Fields are filled through the setters or through whatever
 * reads the @Serializable keys. writeToParcel and CREATOR.createFromParcel form one fixed byte
 * layout, so the two must list the same fields in the same order. toString prints every field.
 */
package com.videogo.openapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.alarm.AlarmLogInfo;
import com.videogo.openapi.annotation.Serializable;

/**
 * 报警信息：包括报警ID，报警时间，报警类型.
 */
public class EZAlarmInfo implements Parcelable {


	@Serializable(name = "alarmId")
	private String alarmId;	    // 报警ID
	@Serializable(name = "alarmName")
	private String alarmName;	// 名字
	@Serializable(name = "channelNo")
	private int channelNo = 0;	// 通道号
	@Serializable(name = "alarmType")
	private int alarmType = 0;	// 报警类型
	@Serializable(name = "alarmPicUrl")
	private String alarmPicUrl = ""; // 报警图片地址
	/**
	 * Stored as an int (default 0) under the key "isChecked", not as a boolean.
	 */
	@Serializable(name = "isChecked")
	private int isRead = 0;	// 是否查看
	@Serializable(name = "alarmStart")
	private String alarmStartTime = ""; // 报警开始时间
	
	/**
	 * Kept as a boolean here but written to a parcel as a single byte, 1 or 0.
	 */
	@Serializable(name = "isEncrypt")
	private boolean encryption = false; // 是否加密
	@Serializable(name = "")
	private String checkSum; // 校验码
	@Serializable(name = "delayTime")
	private int delayTime;	// 延迟时间
	@Serializable(name = "preTime")
	private int preTime; // 预录时间
	@Serializable(name = "deviceSerial")
	private String deviceSerial; // 设备序列号
	@Serializable(name = "")
	private String deviceName; // 设备名称
	
	@Serializable(name = "customerType")
	private String customerType; // 客户类型 
	
	@Serializable(name = "customerInfo")
	private String customerInfo; // 自定义信息
	
	public EZAlarmInfo() {
		
	}
	
	public String getAlarmId() {
		return alarmId;
	}

	public void setAlarmId(String alarmId) {
		this.alarmId = alarmId;
	}

	public String getAlarmName() {
		return alarmName;
	}

	public void setAlarmName(String alarmName) {
		this.alarmName = alarmName;
	}

	/**
	 * Setter and getter names differ from the field name encryption; both read and write that one
	 * field.
	 */
	public void setAlarmIsEncyption(boolean isEncryption) {
		this.encryption = isEncryption;
	}

	public boolean getAlarmEncryption() {
		return encryption;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public void setChannelNo(int channelNo) {
		this.channelNo = channelNo;
	}

	public int getChannelNo() {
		return channelNo;
	}

	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}

	public int getAlarmType() {
		return alarmType;
	}

	public void setAlarmStartTime(String alarmStartTime) {
		this.alarmStartTime = alarmStartTime;
	}

	public String getAlarmStartTime() {
		return alarmStartTime;
	}

	public void setAlarmPicUrl(String alarmPicUrl) {
		this.alarmPicUrl = alarmPicUrl;
	}

	public String getAlarmPicUrl() {
		return alarmPicUrl;
	}

	public String getCheckSum() {
		return checkSum;
	}

	public void setCheckSum(String checkSum) {
		this.checkSum = checkSum;
	}

	public int getDelayTime() {
		return delayTime;
	}

	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

	public int getPreTime() {
		return preTime;
	}

	public void setPreTime(int preTime) {
		this.preTime = preTime;
	}

	public String getDeviceSerial() {
		return deviceSerial;
	}

	public void setDeviceSerial(String deviceSerial) {
		this.deviceSerial = deviceSerial;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	
	public void copy(AlarmLogInfo alarmLogInfo) {
	}

	public String getCustomerType() {
		return customerType;
	}

	public void setCustomerType(String customerType) {
		this.customerType = customerType;
	}

	public String getCustomerInfo() {
		return customerInfo;
	}

	public void setCustomerInfo(String customerInfo) {
		this.customerInfo = customerInfo;
	}

	/**
	 * Reads values back in exactly the order writeToParcel writes them; any read out of step would
	 * put one field's bytes into another field. deviceSerial and deviceName are not read here, so
	 * they keep their default null.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public EZAlarmInfo createFromParcel(Parcel in) {
        	EZAlarmInfo data = new EZAlarmInfo();
            data.alarmId = in.readString();
            data.alarmName = in.readString();
            data.channelNo = in.readInt();
            data.alarmType = in.readInt();
            data.alarmPicUrl = in.readString();
            data.isRead = in.readInt();
            data.alarmStartTime = in.readString();
            // Only the byte value 1 gives true; any other byte gives false.
            data.encryption = in.readByte() == 1;
            data.checkSum = in.readString();
            data.delayTime = in.readInt();
            data.preTime = in.readInt();
            // customerInfo comes before customerType, matching the last two writes in
            // writeToParcel.
            data.customerInfo = in.readString();
            data.customerType = in.readString();
            return data;
        }
        public EZAlarmInfo[] newArray(int size) {
            return new EZAlarmInfo[size];
        }
    };

	@Override
	public int describeContents() {
		// 0 tells Android the parcel carries no special objects such as file descriptors.
		return 0;
	}

	/**
	 * This write order is the parcel layout that createFromParcel depends on; adding a field means
	 * adding it at the same position in both methods.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(alarmId);
		dest.writeString(alarmName);
		dest.writeInt(channelNo);
		dest.writeInt(alarmType);
		dest.writeString(alarmPicUrl);
		dest.writeInt(isRead);
		dest.writeString(alarmStartTime);
		// Booleans are encoded as one byte: true becomes 1, false becomes 0.
		dest.writeByte((byte) (encryption ? 1 : 0));
		dest.writeString(checkSum);
		dest.writeInt(delayTime);
		dest.writeInt(preTime);
		dest.writeString(customerInfo);
		dest.writeString(customerType);
	}

	/**
	 * Unlike the parcel methods, this includes deviceSerial and deviceName.
	 */
	@Override
	public String toString() {
		return "EZAlarmInfo{" +
				"alarmId='" + alarmId + '\'' +
				", alarmName='" + alarmName + '\'' +
				", channelNo=" + channelNo +
				", alarmType=" + alarmType +
				", alarmPicUrl='" + alarmPicUrl + '\'' +
				", isRead=" + isRead +
				", alarmStartTime='" + alarmStartTime + '\'' +
				", isEncryption=" + encryption +
				", checkSum='" + checkSum + '\'' +
				", delayTime=" + delayTime +
				", preTime=" + preTime +
				", deviceSerial='" + deviceSerial + '\'' +
				", deviceName='" + deviceName + '\'' +
				", customerType='" + customerType + '\'' +
				", customerInfo='" + customerInfo + '\'' +
				'}';
	}
}
