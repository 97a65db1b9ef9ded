/*
 * Mutable holder of one request's settings. Fields are public and are set directly by the code
 * that builds the request.
 */
package com.zenlavex.homemate.model.key;

import com.zenlavex.homemate.bo.RequestConf;

public class RequestConfig {
    public RequestConf requestConf;
    public int state;
    public int target;
    public int type;
    /**
     * Per-request flags set by the commands' builders and models; 0 unless set.
     */
    public int reconnectType;
    public int level;
    public int flag;
    public int concurrentType;
    public int socketType;
    public int userType;
    public int nettypeType;
    public int connectType;
    public int retryCount;
    public int requestDirection;
    public int remoteFlag;
    public int expectResponse;
    public int heartbeatType;
    public int needAck;
    public int ackType;
    public int WAIT_RESULT_TIME;

    @Override
    public String toString() {
        // Only state, type, target and requestConf are printed; the other flags are left out of
        // log lines.
        return "RequestConfig{state=" + this.state + ", type=" + this.type + ", target=" + this.target + ", requestConf=" + this.requestConf + '}';
    }
}
