/*
 * Stores connection details for one camera tied to a device: address, port, type, the
 * maker-assigned id, and a login name and password, on top of the BaseBo fields. The full
 * constructor passes uid, userName, delFlag and updateTime to BaseBo and assigns the rest
 * directly. The empty constructor leaves every field for the setters.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * camera 信息表
 */
public class CameraInfo extends BaseBo implements Serializable {
    /**
     * Fixed serialization id, so adding or removing members does not change the class id that Java
     * serialization checks.
     */
    private static final long serialVersionUID = -2831146383398778010L;
    private String cameraInfoId;
    private String deviceId;
    // IP地址
    private String url;
    // IP地址端口号
    private int port;
    //camera 类型
    private int type;
    //厂家给的ID
    private String cameraUid;
    // 用户名
    private String user;
    //密码
    private String password;


    public CameraInfo() {
        super();
    }

    public CameraInfo(String uid, String userName, String cameraInfoId, String deviceId, String url,
                      int port, int type, String cameraUid, String user, String password,
                      int delFlag, long updateTime) {
        // createTime is not a parameter, so it stays 0 until it is set.
        super(uid, userName, delFlag, updateTime);
        this.cameraInfoId = cameraInfoId;
        this.deviceId = deviceId;
        this.url = url;
        this.port = port;
        this.type = type;
        this.cameraUid = cameraUid;
        this.user = user;
        this.password = password;
    }

    public String getCameraInfoId() {
        return cameraInfoId;
    }

    public String getCameraUid() {
        return cameraUid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPassword() {
        return password;
    }

    public int getPort() {
        return port;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getUser() {
        return user;
    }

    public void setCameraInfoId(String cameraInfoId) {
        this.cameraInfoId = cameraInfoId;
    }

    public void setCameraUid(String cameraUid) {
        this.cameraUid = cameraUid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUser(String user) {
        this.user = user;
    }

    @Override
    public String toString() {
        // Lists all eight own fields, then appends BaseBo's description with uid, delete flag and
        // formatted times.
        return "CameraInfo{" +
                "cameraInfoId=" + cameraInfoId +
                ", deviceId=" + deviceId +
                ", url='" + url + '\'' +
                ", port=" + port +
                ", type=" + type +
                ", cameraUid='" + cameraUid + '\'' +
                ", user='" + user + '\'' +
                ", password='" + password + '\'' +
                "} " + super.toString();
    }
}
