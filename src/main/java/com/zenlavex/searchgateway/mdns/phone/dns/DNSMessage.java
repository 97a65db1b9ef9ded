/*
 * Holds one DNS message as a list of questions and a list of answer records. It is built either
 * from a host name, as an outgoing query, or by parsing received bytes. Parsing reads the 12-byte
 * header, then the counted questions and answers, and copies the host name and address found in
 * the answers into the public fields. getSize adds the header length to each part's own size so
 * that toBytes can allocate its buffer before each question and answer serializes itself into it.
 * toString lists the questions, then the answers grouped by record name.
 */
package com.zenlavex.searchgateway.mdns.phone.dns;

import com.zenlavex.searchgateway.util.HStringUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class DNSMessage {
    /**
     * Shared by all instances and advanced once per built query; being a short, it wraps from
     * 32767 to -32768.
     */
    private static short nextId = 0;
    private short id;
    private LinkedList questions = new LinkedList();
    private LinkedList answers = new LinkedList();

    /**
     * 主机IP
     */
    public String address;
    /**
     * 主机名
     */
    public String hostName;

    /**
     * Builds a query with a single ANY question for name and no answers; address and hostName stay
     * null.
     */
    public DNSMessage(String name) {
        this.id = nextId++;
        this.questions.add(new DNSQuestion(DNSComponent.Type.ANY, name));
    }
    
    /**
     * Parses a received message; offset and len give the slice of buffer to read.
     */
    public DNSMessage(byte[] buffer, int offset, int len) {
        this.parse(buffer, offset, len);
    }

    private void parse(byte[] buffer, int offset, int len) {
        DNSBuffer request = new DNSBuffer(buffer, offset, len);
        // Header fields are read in wire order; flags and the authority and additional counts are
        // read only to step past them.
        this.id = request.readShort();
        request.readShort(); // flags
        // Counts are signed shorts, so a count above 32767 reads as negative and its loop then
        // runs zero times.
        short qcount = request.readShort();
        short ancount = request.readShort();
        request.readShort(); // ns count
        request.readShort(); // ar count

        questions.clear();
        for (int i = 0; i < qcount; i++) {
            DNSQuestion question = new DNSQuestion(request);
            questions.add(question);
        }

        answers.clear();
        for (int i = 0; i < ancount; i++) {
            DNSRecord answer = new DNSRecord(request);
            answers.add(answer);
            // Later answers overwrite earlier ones, so if two records carry an address, the second
            // one's address is kept.
            if(!HStringUtil.isEmpty(answer.hostName)){
                hostName = answer.hostName;
            }
            if(!HStringUtil.isEmpty(answer.address)){
                address = answer.address;
            }
        }
    }
    
    public int getSize() {
        // The header is six 16-bit fields; one question of size q and no answers gives 12 + q.
        int size = 12; // fixed length,
        Iterator i = questions.iterator();
        while (i.hasNext()) {
            DNSQuestion question = (DNSQuestion)i.next();
            size += question.getSize();
        }
        i = answers.iterator();
        while (i.hasNext()) {
            DNSRecord answer = (DNSRecord)i.next();
            size += answer.getSize();
        }
        return size;
    }
    
    public byte[] toBytes() {
        DNSBuffer buffer = new DNSBuffer(getSize());
        buffer.putShort(id);

        // Flags are always written as zero, whatever parse read.
        short flags = 0;
        buffer.writeShort(flags);
        buffer.writeShort(questions.size());
        buffer.writeShort(answers.size());
        buffer.writeShort(0); // ns count
        buffer.writeShort(0); // ar count

        Iterator i = questions.iterator();
        while (i.hasNext()) {
            DNSQuestion question = (DNSQuestion)i.next();
            question.serialize(buffer);
        }
        i = answers.iterator();
        while (i.hasNext()) {
            DNSRecord answer = (DNSRecord)i.next();
            answer.serialize(buffer);
        }
        
        return buffer.data;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        Iterator i = questions.iterator();
        while (i.hasNext()) {
            DNSQuestion q = (DNSQuestion) i.next();
            buf.append(q.toString() + "\n");
        }

        // 按记录名分组输出
        SortedMap sorted = new TreeMap();
        // A TreeMap keyed by record name prints the groups in name order, while each group keeps
        // the answers' original order.
        i = answers.iterator();
        while (i.hasNext()) {
            DNSRecord record = (DNSRecord)i.next();
            List line = null;
            if (sorted.containsKey(record.name)) {
                line = (List) sorted.get(record.name);
            } else {
                line = new LinkedList();
                sorted.put(record.name, line);
            }
            line.add(record);
        }

        Iterator j = sorted.entrySet().iterator();
        while (j.hasNext()) {
            Map.Entry entry = (Map.Entry) j.next();
            buf.append((String)entry.getKey() + "\n");
            Iterator k = ((List) entry.getValue()).iterator();
            while (k.hasNext()) {
                DNSRecord rec = (DNSRecord) k.next();
                buf.append("  " + rec.type.toString() + " " + rec.getDataString() + "\n");
            }

        }
        return buf.toString();
    }
}
