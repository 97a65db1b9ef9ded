/*
 * Holds one static non-blocking DatagramChannel bound to local port 10000 with broadcast enabled,
 * used both to send search packets to port 10000 and, through getChannel, by UdpReceiveThread to
 * receive replies. restart closes and reopens it before a UDP search, and close releases it when
 * the search stops.
 */
package com.zenlavex.searchgateway.udp.nio;

import android.content.Context;

import com.zenlavex.searchgateway.util.HLogUtil;
import com.zenlavex.searchgateway.util.HStringUtil;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

/**
 * UDP数据发送.
 */
public class UdpSender {
    private static final String TAG = UdpSender.class.getSimpleName();
    private static DatagramChannel channel = null;

    /**
     * 使用udp方式发送包.
     *
     * @param packet 发送包.
     */
    public static int send(Context context, byte[] packet, String host) {
        return sendPacket(packet, host);
    }


    public static int sendPacket(byte[] packet, String host) {
        // Returns 0 once the channel accepted the send, 258 when there is no channel or sending
        // throws IOException; a closed channel throws ClosedChannelException, an IOException, so
        // it also gives 258.
        int retValue = 258;
        try {
            if (channel != null) {
                // Every packet goes to port 10000 of the given host, the same port the channel is
                // bound to locally.
                InetSocketAddress socketAddress = new InetSocketAddress(host, 10000);
                //使用SelectableChannel来广播.
                int sendRet = channel.send(ByteBuffer.wrap(packet), socketAddress);
                HLogUtil.i(TAG, "udpSend()-"
                        + HStringUtil.bytes2HexString(packet)
                        + ",udpHost=" + host.trim()
                        + ",udpPort=10000,len:" + packet.length
                        + ",sendRet:" + sendRet);
                retValue = 0;
            } else {
                HLogUtil.e(TAG, "udpSend()-receiveChannel is null.");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return retValue;
    }

    /**
     * 重新关闭,打开channel.
     */
    public static void restart() {
        close();
        try {
            open();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭udp发送套接字.
     */
    public static void close() {
        // close does not set channel to null, so getChannel and sendPacket keep the closed channel
        // until open replaces it.
        if (channel != null) {
            try {
                channel.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                channel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开udp发送套接字.
     *
     * @throws IOException
     */
    public static void open() throws IOException {
        // open replaces the field with a new channel even if the old one is still open; restart
        // closes it first.
        channel = DatagramChannel.open();
        channel.configureBlocking(false);
        DatagramSocket socket = channel.socket();
        if (socket != null) {
            socket.setReuseAddress(true);
            socket.setBroadcast(true);
            //绑定本地地址，监听对应端口的udp广播.
            socket.bind(new InetSocketAddress(10000));
        }
    }

    /**
     * Returns null before the first open, and the closed channel after close.
     */
    public static DatagramChannel getChannel() {
        return channel;
    }
}
