// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.req.BaseCameraInfo;

import java.util.HashMap;
import java.util.Map;

public class GetCameraDetailReq {
    public Map<String, String> buidParams(BaseCameraInfo info) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cameraId", info.getCameraId());
        return params;
    }
}
