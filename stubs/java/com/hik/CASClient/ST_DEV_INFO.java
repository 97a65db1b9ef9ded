// Stand-in for the Hikvision stream SDK inside the EZVIZ camera SDK (not served): only the members the app calls.
package com.hik.CASClient;

public class ST_DEV_INFO {
    public String szDevSerial;
    public String szOperationCode;
    public String szKey;
    public int enEncryptType;
}
