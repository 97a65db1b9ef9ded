/*
 * Fetches device descriptions, device language entries and QR code data from an HTTP service. The
 * response goes to DeviceDescResponseHandler, which saves the lists through the three DAOs held
 * here and then calls onDeviceDescsResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.SyncHttpClient;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceLanguageDao;
import com.zenlavex.homemate.dao.QRCodeDao;
import com.zenlavex.homemate.util.LogUtil;

public abstract class DeviceDescModel {
    static final String TAG = DeviceDescModel.class.getSimpleName();
    DeviceDescDao deviceDescDao;
    DeviceLanguageDao deviceLanguageDao;
    QRCodeDao qrCodeDao;
    private Context mContext;

    public DeviceDescModel(Context context) {
        mContext = context;
        deviceDescDao = new DeviceDescDao();
        deviceLanguageDao = new DeviceLanguageDao();
        qrCodeDao = new QRCodeDao();
    }

    public abstract void onDeviceDescsResult(int result, String msg);

    /**
     * @param requestSource 请求来源
     * @param operationTime 上次更新时间
     */
    public void startGetDeviceDescs(String requestSource, long operationTime) {
        String url = "http://devices.example/getDeviceDesc?source=" + requestSource + "&lastUpdateTime=" + operationTime;
        LogUtil.d(TAG, "startGetDeviceDescs() - source=" + requestSource + " lastUpdateTime=" + operationTime);
        requestUrl(url);
    }

    private void requestUrl(String url) {
        // SyncHttpClient runs the request and its handler callbacks on the calling thread.
        // startGetDeviceDescs therefore blocks until the response has been handled. The timeout is
        // 10000 ms.
        SyncHttpClient client = new SyncHttpClient();
        client.setTimeout(10000);

        if (!TextUtils.isEmpty(url))
            url = url.replaceAll(" ", "%20");
        client.get(url, new DeviceDescResponseHandler(this));
    }

}
