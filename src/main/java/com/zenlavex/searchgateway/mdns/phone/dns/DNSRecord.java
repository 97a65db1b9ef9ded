/*
 * Decodes one answer-section record from a DNSBuffer in its constructor and can write it back out.
 * Parsing reads the name, type, class, TTL and data length, decodes the data by type into address,
 * hostName or text, then sets the buffer offset to the end of the data whatever the decoder
 * consumed. The data bytes are kept, and for name-bearing types they are rebuilt without
 * compression, so getSize and serialize can write the record on their own; getDataString and
 * toString give its text form.
 */
package com.zenlavex.searchgateway.mdns.phone.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * One resource record of the answer section. PTR/SRV/CNAME targets go to hostName, A/AAAA to
 * address; TXT strings are kept joined with "//".
 */
public class DNSRecord extends DNSComponent {
    public String name;
    public Type type;
    public int ttl;
    public String hostName;
    public String address;
    private String text;
    /**
     * Starts empty, so the fallback copy at the end of parse can tell whether a decoder already
     * filled it.
     */
    private byte[] rdata = new byte[0];

    public DNSRecord(DNSBuffer buffer) {
        parse(buffer);
    }

    private void parse(DNSBuffer buffer) {
        name = buffer.readName();
        // getType masks to 16 bits, so the sign from readShort does not matter; unknown codes
        // become UNKNOWN.
        type = Type.getType(buffer.readShort());
        buffer.readShort(); // class (top bit is mDNS cache flush)
        ttl = buffer.readInt();
        // Masking makes the length unsigned (0 to 65535); checkRemaining then fails early if the
        // data would run past the end.
        int len = buffer.readShort() & 0xFFFF;
        buffer.checkRemaining(len);
        // start marks where the data begins, for the final skip and for raw copies.
        int start = buffer.offset;
        switch (type) {
            case A:
            case AAAA:
                rdata = buffer.readBytes(len);
                try {
                    // getByAddress takes 4 or 16 bytes; any other length throws
                    // UnknownHostException and leaves address null.
                    address = InetAddress.getByAddress(rdata).getHostAddress();
                } catch (UnknownHostException e) {
                    address = null;
                }
                break;
            case PTR:
            case CNAME:
            case NS:
                hostName = buffer.readName();
                // The target is rebuilt as plain labels because a pointer in the received bytes
                // refers to positions in the received message.
                rdata = encodeName(new byte[0], hostName);
                break;
            case SRV:
                buffer.readShort(); // priority
                buffer.readShort(); // weight
                buffer.readShort(); // port
                hostName = buffer.readName();
                // The first 6 data bytes (priority, weight, port) are copied raw, and the target
                // is appended without compression.
                rdata = encodeName(java.util.Arrays.copyOfRange(buffer.data, start, start + 6), hostName);
                break;
            case TXT:
                StringBuilder sb = new StringBuilder();
                // Each TXT string is a length byte followed by its bytes; 03 "a=1" 03 "b=2" gives
                // a=1//b=2.
                while (buffer.offset < start + len) {
                    int n = buffer.readByte() & 0xFF;
                    if (sb.length() > 0) {
                        sb.append("//");
                    }
                    sb.append(new String(buffer.readBytes(n)));
                }
                text = sb.toString();
                break;
            default:
                break;
        }
        // Skips to the declared end whatever the decoder read, so the next record starts in the
        // right place.
        buffer.offset = start + len;
        // Types whose data was not rebuilt, such as TXT and UNKNOWN, keep the raw bytes.
        if (rdata.length == 0 && type != Type.A && type != Type.AAAA) {
            rdata = java.util.Arrays.copyOfRange(buffer.data, start, start + len);
        }
    }

    /**
     * Empty labels, as from a leading dot, are skipped; the result always ends with a zero byte.
     */
    private static byte[] encodeName(byte[] prefix, String name) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(prefix, 0, prefix.length);
        for (String label : name.split("\\.")) {
            if (label.isEmpty()) {
                continue;
            }
            byte[] b = label.getBytes();
            out.write(b.length);
            out.write(b, 0, b.length);
        }
        out.write(0);
        return out.toByteArray();
    }

    /**
     * Returns the first of text, address and hostName that is set, otherwise an empty string.
     */
    public String getDataString() {
        if (text != null) {
            return text;
        }
        if (address != null) {
            return address;
        }
        return hostName != null ? hostName : "";
    }

    @Override
    public int getSize() {
        // name + terminator, type, class, ttl, rdlength, rdata
        return DNSBuffer.nameLength(name) + 1 + 10 + rdata.length;
    }

    @Override
    public void serialize(DNSBuffer buffer) {
        // Room for the whole record is checked first, so a short buffer throws before anything is
        // written.
        buffer.checkRemaining(getSize());
        buffer.writeName(name);
        buffer.writeShort(type.qtype);
        // The class is always written as 1; the received class, including its cache-flush bit, is
        // not kept.
        buffer.writeShort(1);
        buffer.writeInt(ttl);
        buffer.writeShort(rdata.length);
        buffer.writeBytes(rdata);
    }

    @Override
    public String toString() {
        return name + " " + type + " " + getDataString();
    }
}
