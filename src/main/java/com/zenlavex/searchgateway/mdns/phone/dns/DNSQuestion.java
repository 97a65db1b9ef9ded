/*
 * One DNS question entry, a name plus a record type, read from or written to a DNSBuffer; only
 * class IN is accepted.
 */
package com.zenlavex.searchgateway.mdns.phone.dns;

import android.util.Log;

public class DNSQuestion extends DNSComponent {
    private static final String TAG = DNSQuestion.class.getSimpleName();
    public Type type;
    public String name;

    public DNSQuestion(Type type, String name) {
        this.type = type;
        this.name = name;
    }

    public DNSQuestion(DNSBuffer buffer) {
        this.parse(buffer);
    }

    private void parse(DNSBuffer buffer) {
        // The name comes first, then type and class, matching wire order.
        this.name = buffer.readName();

        // 资源记录的类型 2
        short qtype = buffer.readShort();
        type = Type.getType(qtype);

        // 双字节表示的资源记录中的类。对于Internet 信息，它总是IN——1 2
        short qclass = buffer.readShort();
        // Any class other than IN (1) throws DNSException, which aborts parsing of the whole
        // enclosing message.
        if (qclass != 0x0001) {
            throw new DNSException("only class IN supported.  (got " + qclass + ")");
        }
    }
    
    public int getSize() {
        // Type and class take 4 bytes; one more byte is added on top of DNSBuffer.nameLength.
        return DNSBuffer.nameLength(name) + 5;
    }

    public void serialize(DNSBuffer buffer) {
        buffer.checkRemaining(getSize());
        buffer.writeName(name);
        buffer.writeShort(type.qtype);
        // The class is always written as IN, the only class parse accepts.
        buffer.writeShort(1); // class IN. 2 
        Log.d(TAG,"serialize()-name:"+name+",qtype:"+type.qtype);
    }

    @Override
    public String toString() {
        return type.toString() + "? " + name; //$NON-NLS-1$
    }
}
