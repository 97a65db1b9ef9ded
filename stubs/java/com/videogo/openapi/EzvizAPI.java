// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.util.LocalInfo;

public class EzvizAPI {
    private static final EzvizAPI INSTANCE = new EzvizAPI();

    public static EzvizAPI getInstance() {
        return INSTANCE;
    }

    public String getAccessToken() {
        return LocalInfo.getInstance().getAccessToken();
    }

    /** Tokens are cached per device by the server answers; none are held here. */
    public void clearVtduTokens() {
    }

    public void setDeviceVideoLevel(String cameraId, String deviceSerial, int channelNo, int videoLevel)
            throws BaseException {
        throw new BaseException("no server for video level", RestfulUtils.NO_SERVER);
    }
}
