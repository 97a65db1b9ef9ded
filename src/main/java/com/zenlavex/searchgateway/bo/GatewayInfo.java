/*
 * Holds one discovered gateway's uid, model, IP address and port as public mutable fields. It is
 * Serializable, and the mDNS listener callbacks pass it to listeners.
 */
package com.zenlavex.searchgateway.bo;

import java.io.Serializable;

public class GatewayInfo implements Serializable {
    public String uid;
    public String model;
    public String ip;
    public int port;

    public GatewayInfo() {
    }

    public GatewayInfo(String uid, String model, String ip, int port) {
        this.uid = uid;
        this.model = model;
        this.ip = ip;
        this.port = port;
    }

    @Override
    public String toString() {
        return "GatewayInfo{" + "uid='" + uid + '\'' +
                ", model='" + model + "" + ip +
                '\'' + ", port=" + port + '}';
    }


}
