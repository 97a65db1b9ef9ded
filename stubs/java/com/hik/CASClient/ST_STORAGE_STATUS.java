// Stand-in for the Hikvision stream SDK inside the EZVIZ camera SDK (not served): only the members the app calls.
package com.hik.CASClient;

public class ST_STORAGE_STATUS {
    public String szStorageIndex;
    public String szStorageType;
    public String szStatus;
    public int nCapacity;
    public int nFormatingRate;
}
