package com.zenlavex.homemate.event;

import java.util.List;

/**
 * 网关登陆结果事件。
 */
public class ClientLoginEvent extends BaseEvent {

    private String uid;
    private List gatewayServers;
    private int versionId;
    private String userId;

    /**
     * True when the gateway logged in through the server rather than directly.
     */
    private boolean serverLogin;

    /**
     * 网关登陆结果事件。
     * 
     * @param uid 网关的uid
     * @param result 返回命令的结果
     * @param serial 返回命令的序号
     * @param gatewayServers 网关服务器列表
     * @param versionId 版本号
     * @param userId 登陆用户Id
     * @param serverLogin 网关是否通过服务器登陆
     */
    public ClientLoginEvent(int cmd, int serial, int result, String uid,
                            List gatewayServers, int versionId,
                            String userId, boolean serverLogin) {
        // versionId is the version number from the reply; BaseEvent keeps the serial and
        // result.
        super(cmd, serial, result);
        this.uid = uid;
        this.gatewayServers = gatewayServers;
        this.versionId = versionId;
        this.userId = userId;
        this.serverLogin = serverLogin;
    }

    /**
     * This is a raw list, and it is returned by reference.
     */
    public List getGatewayServers() {
        return gatewayServers;
    }

    public int getVersionId() {
        return versionId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isServerLogin() {
        return serverLogin;
    }


    /**
     * Returns the uid held here, so BaseEvent's own uid is not used.
     */
    @Override
    public String getUid() {
        return uid;
    }

    /**
     * Prints the field as versionID, which differs from its Java name, so keep that in mind when
     * searching logs.
     */
    @Override
    public String toString() {
        return "ClientLoginEvent{" +
                "uid='" + uid + '\'' +
                ", gatewayServers=" + gatewayServers +
                ", versionID=" + versionId +
                ", userId='" + userId + '\'' +
                ", serverLogin=" + serverLogin +
                "} " + super.toString();
    }
}
