// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.model.resp.GetCameraDetailResp;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests to the EZVIZ open-platform server. That server is not part of this build and is never
 * called: the camera detail is answered from the account kept by EZOpenSDK, every other request
 * fails with NO_SERVER, after the caller's parameters have been built.
 */
public class RestfulUtils {
    /** Error code of a request that could not reach the server. */
    public static final int NO_SERVER = 99991;

    private static final RestfulUtils INSTANCE = new RestfulUtils();

    public interface Params<K, V> {
        void addPostParams(Map<K, V> params);
    }

    public interface Converter<T> {
        T convert(String json) throws BaseException;
    }

    public static RestfulUtils getInstance() {
        return INSTANCE;
    }

    public <T> T post(Params<String, String> params, String path, Converter<T> converter) throws BaseException {
        Map<String, String> map = new HashMap<String, String>();
        params.addPostParams(map);
        throw new BaseException("no server for " + path, NO_SERVER);
    }

    public void postData(Map<String, String> params, String path, Object response) throws BaseException {
        if (path.equals("/api/device/detail") && response instanceof GetCameraDetailResp) {
            EZCameraInfo camera = EZOpenSDK.getInstance().cameraById(params.get("cameraId"));
            GetCameraDetailResp detail = (GetCameraDetailResp) response;
            detail.cameraInfoEx.setCameraID(camera.getCameraId());
            detail.cameraInfoEx.setDeviceID(camera.getDeviceSerial());
            detail.cameraInfoEx.setChannelNo(camera.getChannelNo());
            detail.deviceInfoEx.setDeviceID(camera.getDeviceSerial());
            detail.deviceInfoEx.setOnline(camera.getOnlineStatus() == 1);
            return;
        }
        throw new BaseException("no server for " + path, NO_SERVER);
    }
}
