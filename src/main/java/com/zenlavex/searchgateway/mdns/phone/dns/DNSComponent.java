package com.zenlavex.searchgateway.mdns.phone.dns;

/**
 * A part of a DNS message that knows its wire size and writes itself to a buffer.
 */
public abstract class DNSComponent {

    public enum Type {
        A(1), NS(2), CNAME(5), PTR(12), TXT(16), AAAA(28), SRV(33), ANY(255), UNKNOWN(0);

        public final int qtype;

        Type(int qtype) {
            this.qtype = qtype;
        }

        public static Type getType(int qtype) {
            for (Type t : values()) {
                if (t.qtype == (qtype & 0xFFFF)) {
                    return t;
                }
            }
            return UNKNOWN;
        }
    }

    public abstract int getSize();

    public abstract void serialize(DNSBuffer buffer);
}
