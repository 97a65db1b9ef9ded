/*
 * Holds the upgrade server's connection details (domain, address, port, user name, password,
 * publish path) and the list of supported device versions with its model count. The list starts
 * out null, so addDeviceVersionDto does nothing until setDeviceVersionArray has supplied one.
 * clear empties that same list in place and resets every other field.
 */
package com.videogo.deviceupgrade;

import java.util.List;

/**
 * 设备升级信息
 */
public class DeviceUpgradeInfo {
    /**
     * Set from the list size by setDeviceVersionArray and zeroed by clear. addDeviceVersionDto
     * leaves it unchanged.
     */
    private int modelCount;                                 // 设备型号数目
    private String ftpDomain;                               // ftp域名
    private String ftpAddr;                                 // ftp地址
    private int port;                                       // ftp端口号
    private String userName;                                // 用户名
    private String password;                                // 密码
    private String pubPath;
    private List<DeviceVersionDto> deviceVersionArray;      // 支持的设备类型及版本信息

    public void clear() {
        modelCount = 0;
        if (null != deviceVersionArray) {
            // This empties the list object passed to setDeviceVersionArray, so a caller still
            // holding that list sees it emptied too.
            deviceVersionArray.clear();
        }
        ftpAddr = null;
        ftpDomain = null;
        port = 0;
        userName = null;
        password = null;
        pubPath = null;
    }

    public void setFtpInfo(String ftpDomain, String ftpAddr, int port, String userName, String password, String pubPath) {
        this.ftpDomain = ftpDomain;
        this.ftpAddr = ftpAddr;
        this.port = port;
        this.userName = userName;
        this.password = password;
        this.pubPath = pubPath;
    }

    public void addDeviceVersionDto(DeviceVersionDto deviceVersionDto) {
        if (null != deviceVersionArray) {
            deviceVersionArray.add(deviceVersionDto);
        }
    }

    public List<DeviceVersionDto> getDeviceVersionArray() {
        return deviceVersionArray;
    }

    public int getModelCount() {
        return modelCount;
    }

    public String getFtpDomain() {
        return ftpDomain;
    }

    public String getFtpAddr() {
        return ftpAddr;
    }

    public int getPort() {
        return port;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getPubPath() {
        return pubPath;
    }

    public void setDeviceVersionArray(List<DeviceVersionDto> deviceVersionArray) {
        this.deviceVersionArray = deviceVersionArray;
        // A null list throws NullPointerException here, after the field has already been set to
        // null.
        this.modelCount = deviceVersionArray.size();
    }

    /**
     * 以字符串形式返回
     */
    @Override
    public String toString() {
        // ftpDomain is left out. With modelCount 2 the text starts
        // "DeviceUpgradeInfo=mModelCount2,mFtpAddr:".
        return ("DeviceUpgradeInfo=" + "mModelCount" + modelCount)
                + ",mFtpAddr:" + ftpAddr
                + ",mPort:" + port + "\n"
                + ",mUsername:" + userName
                + ",mPassword:" + password
                + ",mPubPath:" + pubPath;

    }
}
