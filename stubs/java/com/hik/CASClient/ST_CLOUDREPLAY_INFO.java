// Stand-in for the Hikvision stream SDK inside the EZVIZ camera SDK (not served): only the members the app calls.
package com.hik.CASClient;

public class ST_CLOUDREPLAY_INFO {
    public String szCamera;
    public String szFileID;
    public String szBeginTime;
    public String szEndTime;
    public String szOffsetTime;
    public String szAuthorization;
    public String szClientSession;
    public String szTicketToken;
    public int iFileType;
    public int iFrontType;
    public int iPlayType;
    public int iStreamType;
}
