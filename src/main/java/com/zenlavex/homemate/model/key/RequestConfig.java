package com.zenlavex.homemate.model.key;

import com.zenlavex.homemate.bo.RequestConf;

/**
 * Plain holder for one request's settings. toString lists every field for logging.
 */
public class RequestConfig {
    public RequestConf requestConf;
    public int state;
    public int target;
    public int type;

    @Override
    public String toString() {
        return "RequestConfig{state=" + this.state + ", type=" + this.type + ", target=" + this.target + ", requestConf=" + this.requestConf + '}';
    }
}
