/*
 * Holds one received mDNS datagram: the sender's address and port, the local socket's address and
 * port, and text fields that PhoneMdnsSearcher's handler reads to filter by domain and parse txt.
 * The constructor does not fill description, txt or domain; they stay null until assigned.
 */
package com.zenlavex.searchgateway.mdns.phone;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class MdnsPacket {

    public InetAddress srcAddress;
    public int srcPort;
    public InetAddress dstAddress;
    public int dstPort;
    public String description;
    public String txt;
    public String domain;

    public MdnsPacket() {
        super();
    }

    /**
     * The sender comes from the datagram, and the destination is wherever the receiving socket is
     * bound locally.
     */
    public MdnsPacket(DatagramPacket datagramPacket,
                      DatagramSocket datagramSocket) {
        super();
        this.srcAddress = datagramPacket.getAddress();
        this.srcPort = datagramPacket.getPort();
        this.dstAddress = datagramSocket.getLocalAddress();
        this.dstPort = datagramSocket.getLocalPort();
    }

    @Override
    public String toString() {
        return "Packet [src=" + srcAddress + ", srcPort=" + srcPort + ", dst=" + dstAddress
                + ", dstPort=" + dstPort + ", domain=" + domain + ", txt=" + txt
                + ", description=" + description + "]";
    }

}
