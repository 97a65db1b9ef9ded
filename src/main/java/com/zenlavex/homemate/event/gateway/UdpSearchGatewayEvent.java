/*
 * Reports one gateway found by a UDP search, carrying its uid, service port and workType together
 * with the cmd, serial and result handed up to BaseEvent.
 */
package com.zenlavex.homemate.event.gateway;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * udp搜索网关event.
 */
public class UdpSearchGatewayEvent extends BaseEvent{

    /**
     * Own uid field returned by the overriding getUid, so the uid reported is the one given to
     * this constructor.
     */
    private String uid;

    private int servicePort;

    /**
     * 搜索到的网关的workType
     */
    private String workType;

    /**
     * @param uid         uid.
     * @param servicePort servicePort.
     * @param workType    workType.
     * @param cmd         cmd.
     * @param serial      serial.
     * @param result      result.
     */
    public UdpSearchGatewayEvent(String uid, int servicePort, String workType, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.uid = uid;
        this.servicePort = servicePort;
        this.workType = workType;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        // Appends the BaseEvent string after the gateway fields.
        return "UdpSearchGatewayEvent{" +
                "uid='" + uid + '\'' +
                ", servicePort=" + servicePort +
                ", workType='" + workType + '\'' +
                "} " + super.toString();
    }
}
