/*
 * Wraps a byte array with a moving offset and a fixed end, and serves both for decoding received
 * messages and for building outgoing ones. Fixed-size reads and writes call checkRemaining first,
 * which throws DNSException instead of going past end, and numbers are big-endian. Names are read
 * by following compression pointers and written without compression as length-prefixed labels
 * ending in a zero byte; nameLength gives their encoded size so callers can size a buffer ahead.
 */
package com.zenlavex.searchgateway.mdns.phone.dns;

import java.io.UnsupportedEncodingException;

/**
 * Read/write cursor over the bytes of a DNS message (big-endian, names as length-prefixed labels).
 */
public class DNSBuffer {
    public final byte[] data;
    /**
     * Public because record parsing moves it directly, for example to jump to the end of a
     * record's data.
     */
    public int offset;
    /**
     * Exclusive limit used by checkRemaining; readName checks positions against data.length
     * instead.
     */
    private final int end;

    public DNSBuffer(int size) {
        this.data = new byte[size];
        this.offset = 0;
        this.end = size;
    }

    /**
     * The window covers len bytes starting at offset; the array is stored as given, so the buffer
     * reads and writes the caller's bytes.
     */
    public DNSBuffer(byte[] data, int offset, int len) {
        this.data = data;
        this.offset = offset;
        this.end = offset + len;
    }

    /**
     * With offset 10 and end 12, checkRemaining(2) passes and checkRemaining(4) throws.
     */
    public void checkRemaining(int needed) {
        if (end - offset < needed) {
            throw new DNSException("buffer underflow at " + offset + ", need " + needed);
        }
    }

    public byte readByte() {
        checkRemaining(1);
        return data[offset++];
    }

    public short readShort() {
        checkRemaining(2);
        // Masking with 0xFF stops sign extension of each byte: bytes 01 02 give 258, and FF FF
        // gives -1 as a short.
        short s = (short) (((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF));
        offset += 2;
        return s;
    }

    public int readInt() {
        checkRemaining(4);
        int v = ((data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16)
                | ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
        offset += 4;
        return v;
    }

    public byte[] readBytes(int len) {
        checkRemaining(len);
        byte[] b = new byte[len];
        System.arraycopy(data, offset, b, 0, len);
        offset += len;
        return b;
    }

    /**
     * The short widens to int; writeShort keeps the low 16 bits, so -1 is written as FF FF.
     */
    public void putShort(short s) {
        writeShort(s);
    }

    public void writeShort(int s) {
        checkRemaining(2);
        data[offset++] = (byte) ((s >> 8) & 0xFF);
        data[offset++] = (byte) (s & 0xFF);
    }

    public void writeInt(int v) {
        // High half first: 0x00010002 is written as 00 01 00 02.
        writeShort(v >> 16);
        writeShort(v);
    }

    public void writeBytes(byte[] b) {
        checkRemaining(b.length);
        System.arraycopy(b, 0, data, offset, b.length);
        offset += b.length;
    }

    /**
     * Reads a name, following compression pointers (top two bits set) within the message.
     */
    public String readName() {
        StringBuilder sb = new StringBuilder();
        // pos walks the name's bytes, while offset moves only for the part of the name stored at
        // the read position.
        int pos = offset;
        boolean jumped = false;
        int jumps = 0;
        while (true) {
            if (pos >= data.length) {
                throw new DNSException("name runs past end of message");
            }
            int len = data[pos] & 0xFF;
            // A length byte with both top bits set is a pointer; its low 6 bits and the next byte
            // give the target, e.g. C0 0C points to position 12.
            if ((len & 0xC0) == 0xC0) {
                // The jump limit makes pointers that loop back end in DNSException instead of
                // spinning forever.
                if (pos + 1 >= data.length || ++jumps > 64) {
                    throw new DNSException("bad name pointer");
                }
                int ptr = ((len & 0x3F) << 8) | (data[pos + 1] & 0xFF);
                // Only the first pointer moves offset, to just past its two bytes; labels reached
                // through pointers lie elsewhere and do not advance the cursor.
                if (!jumped) {
                    offset = pos + 2;
                }
                jumped = true;
                pos = ptr;
                continue;
            }
            pos++;
            // A zero length byte ends the name.
            if (len == 0) {
                break;
            }
            if (pos + len > data.length) {
                throw new DNSException("label runs past end of message");
            }
            if (sb.length() > 0) {
                sb.append('.');
            }
            try {
                sb.append(new String(data, pos, len, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new DNSException(e);
            }
            pos += len;
        }
        // A name without pointers leaves offset just after its zero byte.
        if (!jumped) {
            offset = pos;
        }
        return sb.toString();
    }

    public void writeName(String name) {
        // Room for all labels plus the terminator is checked before any byte is written, so a
        // failure leaves data unchanged.
        checkRemaining(nameLength(name) + 1);
        // A null or empty name is written as the root, a single zero byte.
        if (name != null && name.length() > 0) {
            // split drops trailing empty strings, so "local." is written the same as "local".
            for (String label : name.split("\\.")) {
                byte[] b = label.getBytes();
                data[offset++] = (byte) b.length;
                System.arraycopy(b, 0, data, offset, b.length);
                offset += b.length;
            }
        }
        data[offset++] = 0;
    }

    /**
     * Encoded length of a name without its terminating zero byte.
     */
    public static int nameLength(String name) {
        if (name == null || name.length() == 0) {
            return 0;
        }
        int len = 0;
        for (String label : name.split("\\.")) {
            len += 1 + label.getBytes().length;
        }
        return len;
    }
}
