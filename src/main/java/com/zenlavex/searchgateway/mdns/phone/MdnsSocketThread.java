/*
 * Runs one mDNS discovery round on its own thread. It holds a Wi-Fi multicast lock, sends a single
 * query for the service name, then receives replies in a loop with a half-second timeout, turning
 * each decoded reply into an MdnsPacket and posting it to the owner's handler. The loop ends when
 * the static running flag is cleared or the thread is interrupted, and closeSocket then releases
 * the socket and the lock. Replies that fail to decode are dropped without ending the loop.
 */
package com.zenlavex.searchgateway.mdns.phone;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.zenlavex.searchgateway.mdns.phone.dns.DNSMessage;
import com.zenlavex.searchgateway.util.HLogUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;

/**
 * Joins the mDNS multicast group, sends a query and posts every received answer to the searcher.
 */
class MdnsSocketThread extends Thread {
    private static final String TAG = MdnsSocketThread.class.getSimpleName();
    private static final String MDNS_ADDR = "224.0.0.251";
    private static final int MDNS_PORT = 5353;
    private static final String QUERY_NAME = "_zenlavex._tcp.local";

    /**
     * Static, so every instance shares one flag; run sets it, and both the receive loop and the
     * error report read it.
     */
    static volatile boolean running = false;

    private final Context context;
    private final PhoneMdnsSearcher owner;
    private MulticastSocket socket;
    private WifiManager.MulticastLock lock;

    MdnsSocketThread(Context context, PhoneMdnsSearcher owner) {
        this.context = context;
        this.owner = owner;
    }

    @Override
    public void run() {
        running = true;
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                lock = wm.createMulticastLock(TAG);
                // Not reference-counted, so the single release in closeSocket frees the lock.
                lock.setReferenceCounted(false);
                lock.acquire();
            }
            // The homemate.host system property can replace the group address; a unicast host
            // takes the other branch below.
            InetAddress group = InetAddress.getByName(System.getProperty("homemate.host", MDNS_ADDR));
            // A query to a unicast host is sent from a port of its own and answered there (mDNS's unicast query).
            socket = group.isMulticastAddress() ? new MulticastSocket(MDNS_PORT) : new MulticastSocket();
            socket.setTimeToLive(255);
            // The 500 ms timeout returns control to the loop test at least twice a second, so a
            // cleared flag or an interrupt is noticed.
            socket.setSoTimeout(500);
            if (group.isMulticastAddress()) socket.joinGroup(group);
            byte[] query = new DNSMessage(QUERY_NAME).toBytes();
            socket.send(new DatagramPacket(query, query.length, group, MDNS_PORT));
            // One buffer serves every receive; each reply is decoded from dp's offset and length
            // before the next receive reuses it.
            byte[] buf = new byte[65509];
            while (running && !isInterrupted()) {
                DatagramPacket dp = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(dp);
                } catch (SocketTimeoutException e) {
                    // A timeout is not an error; it only goes back to the loop test.
                    continue;
                }
                MdnsPacket packet = new MdnsPacket(dp, socket);
                try {
                    // Decode failures surface as RuntimeExceptions (DNSException or index errors)
                    // and are skipped, so one malformed reply does not end the search.
                    DNSMessage message = new DNSMessage(dp.getData(), dp.getOffset(), dp.getLength());
                    fill(packet, message);
                } catch (RuntimeException e) {
                    continue;
                }
                // With no handler set, decoded answers are discarded.
                if (owner.handler != null) {
                    owner.handler.postPacket(packet);
                }
            }
        } catch (IOException e) {
            // Errors that happen after running was cleared are not reported.
            if (running && owner.handler != null) {
                owner.handler.logError(e);
            }
        } finally {
            // Runs on every exit, including an error before the query was sent.
            closeSocket();
        }
    }

    /**
     * Takes the record name holding a TXT record as domain and the TXT strings as txt.
     */
    private static void fill(MdnsPacket packet, DNSMessage message) {
        // Works on the text form of the message: lines indented by two spaces are records, and
        // other lines without "? " are names that apply to the records below them.
        String description = message.toString();
        packet.description = description;
        String name = null;
        for (String line : description.split("\n")) {
            if (line.startsWith("  ")) {
                String rec = line.trim();
                // Only the first TXT record is used, with the last name line seen before it taken
                // as the domain.
                if (rec.startsWith("TXT ") && packet.txt == null) {
                    packet.txt = rec.substring(4);
                    packet.domain = name;
                }
            } else if (!line.contains("? ")) {
                name = line;
            }
        }
        // Without a TXT record, the message's hostName becomes the domain.
        if (packet.domain == null) {
            packet.domain = message.hostName;
        }
    }

    /**
     * Synchronized, and it can run more than once: the socket is nulled after closing and the lock
     * is released only while held.
     */
    synchronized void closeSocket() {
        if (socket != null) {
            try {
                // A failure to leave the group is only logged, and the socket is still closed.
                socket.leaveGroup(InetAddress.getByName(MDNS_ADDR));
            } catch (IOException e) {
                HLogUtil.d(TAG, "closeSocket()-" + e);
            }
            socket.close();
            socket = null;
        }
        if (lock != null && lock.isHeld()) {
            lock.release();
        }
    }
}
