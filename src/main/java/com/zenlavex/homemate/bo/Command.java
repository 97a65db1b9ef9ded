/*
 * Holds one outgoing request: the target uid, a serial number, the packet bytes, a command code,
 * its JSON body, a RequestManager kept as callback, a crc string and a RequestConfig. Values go in
 * through setters and come back out through getters; nothing is computed here. RequestConf reads
 * the code, uid, JSON body and RequestConfig from this object, so all four must be set before a
 * RequestConf is built from it.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.model.RequestManager;
import com.zenlavex.homemate.model.key.RequestConfig;

import org.json.JSONObject;

/**
 * 命令，包含uid，命令内容，callback
 */

public class Command {
    private String uid;
    private int serial;
    private byte[] data;
    /**
     * Command code. RequestConf compares it against fixed values, and any value it does not list
     * falls into its default branch.
     */
    private int cmd;
    private JSONObject jsonObject;
    private RequestManager callback;
    private String crc;
    /**
     * RequestConf reads this without a null check, so it must be set before a RequestConf is
     * constructed.
     */
    private RequestConfig requestConfig;

    public RequestConfig getRequestConfig() {
        return requestConfig;
    }

    public void setRequestConfig(RequestConfig requestConfig) {
        this.requestConfig = requestConfig;
    }

    /**
     * @param data 一包数据
     */
    public void setData(byte[] data) {
        // The array reference is stored, not copied, so later writes by the caller show through
        // getData.
        this.data = data;
    }

    public void setCallback(RequestManager callback) {
        this.callback = callback;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setCrc(String crc) {
        this.crc = crc;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getUid() {
        return uid;
    }

    public int getSerial() {
        return serial;
    }

    public byte[] getData() {
        return data;
    }

    public int getCmd() {
        return cmd;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public RequestManager getCallback() {
        return callback;
    }

    @Override
    public String toString() {
        // data and callback are left out of this text, and crc can only be seen here because it
        // has no getter.
        return "Command{" +
                "uid='" + uid + '\'' +
                ", serial=" + serial +
                ", cmd=" + cmd +
                ", jsonObject=" + jsonObject +
                ", crc='" + crc + '\'' +
                ", requestConfig=" + requestConfig +
                '}';
    }

}
