/*
 * Reads UDP datagrams from a shared DatagramChannel on its own thread and forwards each one, with
 * the sender's IP and port, to a handler on a separate looper thread. The constructor starts that
 * looper thread, which publishes its handler in looperHandler once Looper.prepare has run.
 * Datagrams arriving before then, or after stopReceive, are dropped. run waits on a selector,
 * copies each datagram out of one reused 5120-byte buffer, and posts it as a Message with ip, port
 * and buf entries. stopReceive clears the running flag, quits the looper and interrupts the thread
 * to wake the selector.
 */
package com.zenlavex.homemate.socket;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.util.LogUtil;

import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;

/**
 * NIO接收UDP数据包的线程
 */
public class ReceiveThread extends Thread {

	String tag = "NioReceiveThread";

    //是否轮询接收数据包
    private volatile boolean running = true;

    /**
     * Static, so each new ReceiveThread replaces the channel for every instance.
     */
    private static DatagramChannel channel = null;

    Context context;

    MessageDispatcher dispatcher;

    /**
     * Set by LooperThread and nulled when the looper is quit; while it is null, datagrams are not
     * forwarded.
     */
    private Handler looperHandler;

    public ReceiveThread(Context context, DatagramChannel dc) {
        this.context = context.getApplicationContext();
        channel = dc;
        dispatcher = new MessageDispatcher(context);
        new LooperThread().start();
    }

    public void stopReceive() {
        running = false;
        if (looperHandler != null) {
            try {
                looperHandler.getLooper().quit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            looperHandler = null;
        }
        try {
            // Interrupting a thread blocked in Selector.select makes the call return, so the loop
            // sees running false and ends.
            interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.d(tag, "stopReceive()");
    }

	class LooperThread extends Thread {

		final ReceiveThread receiveThread = ReceiveThread.this;

		private LooperThread() {
		}

		@Override
		public void run() {
            Looper.prepare();
            // The handler is created on this thread, so its messages are handled on this thread's
            // looper.
            looperHandler = new ReceiveHandler(this);
            Looper.loop();
		}
	};


    @Override
    public void run() {
        running = true;
        LogUtil.d(tag, "run()-start receive thread");
        Selector selector = null;
        try {
            selector = Selector.open();
            if (channel != null) {
                // Registration requires a non-blocking channel; failures here are only printed.
                channel.register(selector, SelectionKey.OP_READ);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        ByteBuffer bbuf = ByteBuffer.wrap(new byte[5120]);
        while (running) {
            try {
                // Blocks until a key is ready or the thread is interrupted; any exception in the
                // loop ends the thread.
                int n = selector.select(0);
                if (n == 0) {
                } else if (n > 0) {
                    Iterator<SelectionKey> iter = selector.selectedKeys()
                            .iterator();
                    while (iter.hasNext()) {
                        SelectionKey sk = iter.next();
                        iter.remove();
                        if (sk.isReadable()) {
                            DatagramChannel ch = null;
                            String ip = null;
                            int port = 0;
                            try {
                                ch = (DatagramChannel) sk.channel();
                                InetSocketAddress sa = (InetSocketAddress) ch
                                        .receive(bbuf);
                                ip = sa.getAddress().getHostAddress().trim();
                                try {
                                    port = sa.getPort();
                                } catch (Exception e) {
                                }
                            } catch (Exception e) {
                            }
                            ((Buffer) bbuf).flip();
                            // After flip, the limit is the datagram length; a failed receive
                            // leaves it at 0, and nothing is posted.
                            int l = bbuf.limit();
                            byte[] buf = new byte[l];
                            bbuf.get(buf, bbuf.position(), bbuf.limit());
                            try {
                                if (looperHandler != null && l > 0) {
                                    Message msg = looperHandler.obtainMessage();
                                    Bundle bundle = msg.getData();
                                    bundle.putString("ip", ip);
                                    bundle.putInt("port", port);
                                    bundle.putByteArray("buf", buf);
                                    msg.setData(bundle);
                                    looperHandler.sendMessage(msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            ((Buffer) bbuf).clear();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                running = false;
                break;
            }
        }
        running = false;
        if (looperHandler != null) {
            looperHandler.getLooper().quit();
            looperHandler = null;
        }
        if (selector != null) {
            try {
                selector.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtil.w(tag, "run()-NioReceiveThread has been stop.");
    }

}
