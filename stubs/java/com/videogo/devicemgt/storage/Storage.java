// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.devicemgt.storage;

/** One storage (disk or card) of a device. */
public class Storage {
    private String name;
    private String index;
    private String type;
    private char status;
    private int formatRate;
    private int capacity;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIndex() { return index; }
    public void setIndex(String index) { this.index = index; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public char getStatus() { return status; }
    public void setStatus(char status) { this.status = status; }
    public int getFormatRate() { return formatRate; }
    public void setFormatRate(int formatRate) { this.formatRate = formatRate; }
    public int getCapacity() { return capacity; }
    public void setCapacity(int capacity) { this.capacity = capacity; }
}
