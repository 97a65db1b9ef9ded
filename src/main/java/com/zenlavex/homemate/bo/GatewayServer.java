/*
 * Carries a server entry reported by a gateway together with its status: the record, main device
 * and user ids, a LAN address and port, the model, a version and a user name. Online and local
 * status are kept as raw strings, and isOnline and isLocal turn them into booleans by exact
 * comparison with "YES". Unlike Gateway, it has no base class and stores uid and userId itself.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 从网关获取的服务器数据,包含状态
 */
public class GatewayServer implements Serializable {
    /**
     * Fixed Java serialization id; changing it breaks reading objects that were serialized with
     * the old value.
     */
    private static final long serialVersionUID = -8903131675174942846L;

    private String uid;
    private String userId;
    private String mainUid;
    private String isOnlineStr;
    private String isLocalStr;

    /**
     * 局域网ip
     */
    private String localIP;
    /**
     * 局域网端口
     */
    private int localPort;
    /**
     * 型号
     */
    private String model;
    /**
     * 网关版本号
     */
    private int versionId;
    /**
     * 网关用户名
     */
    private String userName;

    public GatewayServer() {
        super();
    }

    /**
     * Routes every argument through its setter instead of assigning fields directly, so a subclass
     * that overrides a setter has that override run during construction. mainUid comes first, and
     * userId sits between versionId and userName.
     */
    public GatewayServer(String mainUid, String uid, String isOnlineStr, String isLocalStr, String localIP,
                         int localPort, int versionId, String userId, String userName, String model) {
        super();
        setMainUid(mainUid);
        setUid(uid);
        setIsOnlineStr(isOnlineStr);
        setIsLocalStr(isLocalStr);
        setLocalIP(localIP);
        setLocalPort(localPort);
        setVersionId(versionId);
        setUserId(userId);
        setUserName(userName);
        setModel(model);
    }

    public String getMainUid() {
        return mainUid;
    }

    public void setMainUid(String mainUid) {
        this.mainUid = mainUid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIsLocalStr() {
        return isLocalStr;
    }

    public void setIsLocalStr(String isLocalStr) {
        this.isLocalStr = isLocalStr;
    }

    public String getIsOnlineStr() {
        return isOnlineStr;
    }

    public void setIsOnlineStr(String isOnlineStr) {
        this.isOnlineStr = isOnlineStr;
    }

    /**
     * "YES".equals is null-safe and case-sensitive: null, "yes" or " YES" all give false, and only
     * the exact string "YES" gives true.
     */
    public boolean isOnline() {
        return "YES".equals(isOnlineStr);
    }

    /**
     * Same exact "YES" test as isOnline, so a null isLocalStr reads as not local.
     */
    public boolean isLocal() {
        return "YES".equals(isLocalStr);
    }

    public String getLocalIP() {
        return localIP;
    }

    public void setLocalIP(String localIP) {
        this.localIP = localIP;
    }

    public int getLocalPort() {
        return localPort;
    }

    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // userName is left out of this text, so two entries that differ only by user name print
        // the same.
        return "GatewayServer{" +
                "uid='" + uid + '\'' +
                ", userId='" + userId + '\'' +
                ", mainUid='" + mainUid + '\'' +
                ", isOnlineStr='" + isOnlineStr + '\'' +
                ", isLocalStr='" + isLocalStr + '\'' +
                ", model='" + model + '\'' +
                ", localIP='" + localIP + '\'' +
                ", localPort=" + localPort +
                ", versionId=" + versionId +
                '}';
    }
}
