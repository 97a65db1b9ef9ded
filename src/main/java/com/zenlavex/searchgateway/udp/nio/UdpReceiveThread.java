/*
 * Receives UDP datagrams on the channel that UdpSender opened and turns valid gateway replies into
 * local broadcasts. The constructor starts a ReceiveLooperThread whose handler links the two
 * threads: run() waits on a Selector, copies each datagram with its source address into a Message
 * for that handler, and ReceiveHandler then calls processMessage on the looper thread.
 * processMessage checks the header, declared length and CRC32, decrypts the payload with
 * AesCipher, parses the JSON and sends an intent carrying a GatewayInfo. stopReceive3 ends both
 * threads.
 */
package com.zenlavex.searchgateway.udp.nio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.core.AesCipher;
import com.zenlavex.searchgateway.exception.HDecryptException;
import com.zenlavex.searchgateway.util.HAppTool;
import com.zenlavex.searchgateway.util.HBroadcastUtil;
import com.zenlavex.searchgateway.util.HLogUtil;
import com.zenlavex.searchgateway.util.HStringUtil;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * udp message receive.
 */
public class UdpReceiveThread extends Thread {
    Context context;
    /**
     * Static, so each new instance replaces the channel for all instances; run() registers
     * whichever channel is current when it starts.
     */
    private static DatagramChannel channel = null;
    String TAG = "NioReceiveThread";
    /**
     * Cleared by stopReceive3, by any error in the receive loop and at the end of run(); the loop
     * checks it before each select.
     */
    private volatile boolean running = true;

    public UdpReceiveThread(Context context, DatagramChannel channel) {
        this.context = context.getApplicationContext();
        UdpReceiveThread.channel = channel;
        // The looper thread creates the handler on its own schedule; until it has, run() discards
        // incoming datagrams because handler is still null.
        new ReceiveLooperThread().start();
    }


    /**
     * 关闭线程.
     */
    public void stopReceive3() {
        running = false;
        if (handler != null) {
            try {
                Looper looper = handler.getLooper();
                // Quitting the looper ends ReceiveLooperThread, and messages still queued there
                // are not handled.
                looper.quit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler = null;
        }
        try {
            // Interrupting a thread blocked in Selector.select makes select return, so run() then
            // sees running false and exits.
            interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        HLogUtil.d(TAG, "stopReceive()");
    }


    /**
     * 处理udp返回的报文.
     *
     * @param message UDP返回的报文.
     * @throws Exception
     */
    public void processMessage(byte[] message, String ip, int port) throws Exception {
        // The head at the first two bytes and the length field at offset 2 are read before any
        // other check.
        if (message != null && message.length >= 4) {
            String head = HStringUtil.bytesToString(message, 2, 0);
            // 参数的头
            if (!"hd".equals(head)) {
                HLogUtil.e(TAG, "progressMessage()-head is wrong[" + head + "],head:" + HStringUtil.bytesToHexString(message));
                return;
            }
            // 整条message的长度
            int len = HStringUtil.byte2Int(message, 2);
            // 42 is also where the encrypted payload starts below, so a shorter declared length
            // carries no data; a length of exactly 18 is dropped without the error log. Only the
            // declared length is checked here; the payload is taken from byte 42 to the end of the
            // received datagram.
            if (len < 42) {
                //如果小于42则不可用.
                //NOTE:当广播时跳过该长度.
                boolean broadcast = len == 18;
                if (!broadcast) {
                    HLogUtil.e(TAG, "progressMessage()-length is wrong." + "len[" + len + "]");
                }
                return;
            }
            try {
                // 协议类型
                String protocolType = HStringUtil.bytesToString(message, 2, 4);
                // 验证码
                String crc = HStringUtil.bytesToHexString(message, 6, 4);
                // 会话Session
                String sessionId = HStringUtil.bytesToString(message, 32, 10);
                //参数的数据
                byte[] encryptedJson = Arrays.copyOfRange(message, 42, message.length);

                // CRC32 of the encrypted payload, compared case-insensitively with the hex CRC
                // from the header; a mismatch drops the message.
                String reCrc = HAppTool.getCrc32(encryptedJson);
                // Messages with protocol type qa are processed the same way but not logged.
                boolean printLog = !"qa".equals(protocolType);
                if (printLog) {
                    HLogUtil.d("Receive", "protocolType[" + protocolType + "],crc:" + crc + ",sessionId:" + sessionId + ",jsonLen:" + encryptedJson.length
                            + ",ip:" + ip + ",port:" + port
                            + ",\nBefore decrypt json[" + HStringUtil.bytesToHexString(encryptedJson) + "]");
                }
                if (crc == null || !crc.equalsIgnoreCase(reCrc)) {
                    // crc验证不通过
                    if (printLog) {
                        HLogUtil.e(TAG, "messageReceived()-" + "crc isn't equal." + "crc:" + crc + ",reCrc:" + reCrc);
                    }
                    return;
                }

                // Stays null if decryption fails, so the message is dropped.
                byte[] json = null;
                try {
                    json = AesCipher.decrypt(encryptedJson, null, true);
                } catch (HDecryptException e) {
                    e.printStackTrace();
                }
                if (json == null) {
                    HLogUtil.e(TAG, "progressMessage()-" + "jsonBytes is null after decrypt.");
                    return;
                }
                String data = new String(json);
                if (printLog) {
                    HLogUtil.i("Receive", "After decrypt json[" + data + "]");
                }
                JSONObject jsonObject = new JSONObject(data);
                // A reply whose uid key is missing or null is ignored without a log; an empty uid
                // is logged and dropped.
                if (!jsonObject.isNull("uid")) {
                    GatewayInfo gatewayInfo = new GatewayInfo();
                    String uid = jsonObject.getString("uid");
                    if (HStringUtil.isEmpty(uid)) {
                        HLogUtil.w(TAG, "udpSearchGateway()-Data is wrong.");
                        return;
                    }
                    gatewayInfo.uid = uid;
                    if (!jsonObject.isNull("model")) {
                        gatewayInfo.model = jsonObject.getString("model");
                    }
                    // The IP comes from the datagram's source address, not from the JSON; the port
                    // is set only when servicePort is present.
                    if (!HStringUtil.isEmpty(ip)) {
                        gatewayInfo.ip = ip;
                    }
                    if (!jsonObject.isNull("servicePort")) {
                        gatewayInfo.port = jsonObject.getInt("servicePort");
                    }
                    // The action must match the one start2 registers GatewayReceiver for; that
                    // receiver caches the data and reports the uid.
                    Intent intent = new Intent(
                            "UDP_BROADCAST_SEARCH_GATEWAY");
                    intent.putExtra("gatewayInfo", gatewayInfo);
                    HBroadcastUtil.sendBroadcast(context, intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            HLogUtil.w(TAG, "progressMessage()-message is null or message's" + " length less 4.");
        }
    }


    @Override
    public void run() {
        running = true;
        HLogUtil.d(TAG, "run()-start receive thread");
        Selector selector = null;
        try {
            // If opening the selector fails, selector stays null and the first select throws,
            // which ends the loop through the catch below; with a null channel nothing is
            // registered and select waits until interrupted.
            selector = Selector.open();
            if (channel != null) {
                channel.register(selector, SelectionKey.OP_READ);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // One 5 KB buffer is reused for every datagram; DatagramChannel.receive discards the rest
        // of a datagram longer than 5120 bytes.
        ByteBuffer buf = ByteBuffer.wrap(new byte[5 * 1024]);
        while (running) {
            try {
                // select(0) blocks with no timeout until the channel is readable or the thread is
                // interrupted.
                int readyChannels = selector.select(0);
                if (readyChannels == 0) {
                    //没有通道可用，先简单处理.
                    continue;
                }
                if (readyChannels <= 0) {
                    continue;
                }
                Set keys = selector.selectedKeys();
                Iterator keyIterator = keys.iterator();
                while (keyIterator.hasNext()) {
                    SelectionKey key = (SelectionKey) keyIterator.next();
                    // Keys have to be removed from the selected set by hand, or the same key would
                    // be handled again on the next pass.
                    keyIterator.remove();
                    if (key.isReadable()) {
                        DatagramChannel receiveChannel = (DatagramChannel) key.channel();
                        String ip = null;
                        int port = 0;
                        try {
                            // If receive fails or returns null because nothing was waiting, ip
                            // stays null and port 0; with nothing read, len below is 0 and no
                            // message is posted.
                            InetSocketAddress address = (InetSocketAddress) receiveChannel.receive(buf);
                            ip = address.getAddress().getHostAddress().trim();
                            port = address.getPort();
                        } catch (Exception e) {
                        }
                        // flip sets the limit to the bytes received and the position to 0, so 120
                        // bytes received gives len 120 and the copy starts at index 0.
                        buf.flip();
                        int len = buf.limit();
                        byte[] message = new byte[len];
                        buf.get(message, buf.position(), buf.limit());
                        try {
                            // Zero-length reads and datagrams that arrive while handler is null,
                            // before the looper is ready or after stopping, are discarded.
                            if (handler != null && len > 0) {
                                Message msg = handler.obtainMessage();
                                Bundle data = msg.getData();
                                data.putString("ip", ip);
                                data.putInt("port", port);
                                data.putByteArray("buf", message);
                                msg.setData(data);
                                handler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // clear resets position and limit, so the next receive writes from the
                        // start of the buffer.
                        buf.clear();
                    }
                }
            } catch (Exception e) {
                // Any error from select or key handling ends the receive loop; receiving again
                // needs a new UdpReceiveThread.
                e.printStackTrace();
                running = false;
                break;
            }
        }
        running = false;
        // This cleanup also quits the looper thread, so message handling stops when run() ends by
        // itself and not only through stopReceive3.
        if (handler != null) {
            Looper looper = handler.getLooper();
            looper.quit();
            handler = null;
        }
        if (selector != null) {
            try {
                selector.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HLogUtil.w(TAG, "run()-NioReceiveThread has been stop.");
    }

    /**
     * Written by ReceiveLooperThread and read by run() and stopReceive3 on other threads; null
     * before the looper starts and after stopping.
     */
    private Handler handler;

    class ReceiveLooperThread extends Thread {
        final UdpReceiveThread receiver = UdpReceiveThread.this;

        private ReceiveLooperThread() {
        }

        @Override
        public void run() {
            // prepare has to come before the handler is built, since ReceiveHandler binds to this
            // thread's looper; loop then handles messages until quit is called.
            Looper.prepare();
            handler = new ReceiveHandler(this);
            Looper.loop();
        }
    }
}
