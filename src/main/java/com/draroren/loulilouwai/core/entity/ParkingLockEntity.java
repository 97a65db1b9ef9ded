/*
 * Describes one parking lock device with string identifiers (name, number, id, MAC values, parking
 * id, lock number) plus a connection flag. All values are set and read as is, with no validation.
 */
package com.draroren.loulilouwai.core.entity;

public class ParkingLockEntity {
    private String deviceName;
    private String deviceNum;
    /**
     * Three fields are declared in one statement, and each still has its own getter and setter
     * below.
     */
    private String outlineNum,id,mac;
    /**
     * This is the only non-String field. The explicit false matches Java's default, so a new
     * instance reports not connected until setConnect(true) is called.
     */
    private boolean connect = false;

    public boolean isConnect() {
        return connect;
    }

    public void setConnect(boolean connect) {
        this.connect = connect;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public String getOutlineNum() {
        return outlineNum;
    }

    public void setOutlineNum(String outlineNum) {
        this.outlineNum = outlineNum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

	private String appMac;

	public void setAppMac(String appMac) {
		this.appMac = appMac;
	}
	/**
	 * parkingId and lockNo are stored independently of id and deviceNum. Nothing here links them.
	 */
	private String parkingId;

	public String getParkingId() {
		return parkingId;
	}

	public void setParkingId(String parkingId) {
		this.parkingId = parkingId;
	}
	private String lockNo;

	public String getLockNo() {
		return lockNo;
	}

	public void setLockNo(String lockNo) {
		this.lockNo = lockNo;
	}
}
