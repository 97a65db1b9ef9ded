/*
 * Talks to a device's setup service over TCP while the phone is on the device's hotspot.
 * getDevice, scanWifi and setWifi each start a worker thread that builds an encrypted request with
 * ApCommand, sends it, reads a header-prefixed reply, then decrypts and parses it into callbacks.
 * Every callback is posted to the main looper. getDevice must run first, because it stores the
 * host that later requests reuse unless the homemate.host property is set.
 */
package com.zenlavex.homemate.ap;

import android.os.Handler;
import android.os.Looper;

import com.zenlavex.homemate.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * 连上设备热点后与设备通讯：读取设备信息、扫描wifi、给设备配置wifi。
 * 报文为 ApCommand 的 hd 格式(42字节头 + AES加密的json)，通过 TCP 发往设备热点。
 */
public abstract class ApConfig {
    private static final String TAG = ApConfig.class.getSimpleName();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set only by getDevice and read on worker threads. While it is null and no host property is
     * set, every request ends in onSendFail.
     */
    private String host;
    /**
     * 加密用的热点名称
     */
    private String apSsid = ApConstant.AP_OTHER_DEFAULT_SSID;

    /**
     * Called when the request cannot be built, when the host is unknown, or when the exchange
     * fails other than by a read timeout.
     */
    public abstract void onSendFail();

    /**
     * Called when the TCP connect fails, including a connect that takes longer than AP_TIMEOUT.
     */
    public abstract void onConnectFail();

    protected void onGetDevice(EntityDevice device) {
    }

    protected void onScanWifi(EntityWifi wifi) {
    }

    protected void onSetWifi(EntitySetWifiResult result) {
    }

    public void onTimeout() {
    }

    public void setApSsid(String apSsid) {
        this.apSsid = apSsid;
    }

    /**
     * 读取设备信息
     *
     * @param ip 设备地址；系统属性 homemate.host 设置时用它
     */
    public void getDevice(String ip) {
        host = ip;
        send("getDevice", new JSONObject());
    }

    public void scanWifi() {
        send("scanWifi", new JSONObject());
    }

    public void setWifi(String ssid, String password) {
        JSONObject params = new JSONObject();
        try {
            params.put("ssid", ssid);
            params.put("password", password);
        } catch (Exception e) {
            LogUtil.e(TAG, "setWifi()-" + e);
        }
        send("setWifi", params);
    }

    private String targetHost() {
        return System.getProperty(ApConstant.AP_HOST_PROPERTY, host);
    }

    private void send(final String cmd, final JSONObject params) {
        // Each call gets its own thread and socket, so overlapping requests run in parallel and
        // their callbacks can arrive in any order.
        new Thread(TAG + "-" + cmd) {
            @Override
            public void run() {
                request(cmd, params);
            }
        }.start();
    }

    private void request(String cmd, JSONObject params) {
        String target = targetHost();
        byte[] message;
        try {
            // The command name travels inside the JSON, and it is written into the caller's own
            // params object.
            params.put("cmd", cmd);
            message = ApCommand.getSendMessage(params.toString(), "pk", apSsid);
        } catch (Exception e) {
            message = null;
        }
        if (message == null || target == null) {
            post(new Runnable() {
                public void run() {
                    onSendFail();
                }
            });
            return;
        }
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(target, Integer.getInteger(ApConstant.AP_PORT_PROPERTY, ApConstant.AP_PORT)), ApConstant.AP_TIMEOUT);
        } catch (IOException e) {
            LogUtil.e(TAG, "request()-connect " + target + " fail:" + e);
            close(socket);
            post(new Runnable() {
                public void run() {
                    onConnectFail();
                }
            });
            return;
        }
        try {
            // The connect timeout above covers only the connect; this one bounds each read of the
            // reply and leads to onTimeout.
            socket.setSoTimeout(ApConstant.AP_TIMEOUT);
            OutputStream out = socket.getOutputStream();
            out.write(message);
            out.flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] head = new byte[ApCommand.HEAD_LENGTH];
            in.readFully(head);
            // The header carries the whole message length at offset 2, header included. A 106-byte
            // message leaves a 64-byte body after the 42-byte header, and a length below the
            // header size gives an empty body.
            int length = ApUtil.bytesToInt(head, 2);
            byte[] body = new byte[Math.max(0, length - ApCommand.HEAD_LENGTH)];
            in.readFully(body);
            // When decryption yields null, the body is parsed as plain JSON. A stream that ends
            // early or invalid JSON falls into the generic catch and onSendFail.
            byte[] json = AESCoder.decrypt(body, apSsid);
            handleReply(cmd, new JSONObject(new String(json == null ? body : json, "utf-8")));
        } catch (SocketTimeoutException e) {
            post(new Runnable() {
                public void run() {
                    onTimeout();
                }
            });
        } catch (Exception e) {
            LogUtil.e(TAG, "request()-" + cmd + " fail:" + e);
            post(new Runnable() {
                public void run() {
                    onSendFail();
                }
            });
        } finally {
            close(socket);
        }
    }

    /**
     * Any command other than getDevice and scanWifi is read as a setWifi reply. Missing fields
     * become "" or 0, except a missing status, which becomes -1 so it is not read as success (0).
     */
    private void handleReply(String cmd, JSONObject reply) throws Exception {
        if ("getDevice".equals(cmd)) {
            final EntityDevice device = new EntityDevice();
            device.setDeviceName(reply.optString("deviceName"));
            device.setHardwareVersion(reply.optString("hardwareVersion"));
            device.setSoftwareVersion(reply.optString("softwareVersion"));
            device.setMac(reply.optString("mac"));
            device.setModelId(reply.optString("modelId"));
            device.setProtocolVersion(reply.optInt("protocolVersion"));
            post(new Runnable() {
                public void run() {
                    onGetDevice(device);
                }
            });
        } else if ("scanWifi".equals(cmd)) {
            // Each network gets its own onScanWifi callback, in list order. A missing or empty
            // list produces no callbacks, and no callback marks the end of the list.
            JSONArray list = reply.optJSONArray("wifiList");
            int count = list == null ? 0 : list.length();
            for (int i = 0; i < count; i++) {
                JSONObject item = list.getJSONObject(i);
                final EntityWifi wifi = new EntityWifi();
                wifi.setSsid(item.optString("ssid"));
                wifi.setAuth(item.optString("auth"));
                wifi.setEnc(item.optString("enc"));
                wifi.setRssi(item.optInt("rssi"));
                post(new Runnable() {
                    public void run() {
                        onScanWifi(wifi);
                    }
                });
            }
        } else {
            final EntitySetWifiResult result = new EntitySetWifiResult();
            result.setResult(reply.optInt("status", -1));
            result.setUid(reply.optString("uid"));
            post(new Runnable() {
                public void run() {
                    onSetWifi(result);
                }
            });
        }
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
