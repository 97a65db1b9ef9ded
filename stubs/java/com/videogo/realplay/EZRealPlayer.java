// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.realplay;

import android.content.Context;
import android.os.Handler;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.videogo.camera.CameraInfoEx;
import com.videogo.common.PlayTimeInfo;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.main.AppManager;
import com.videogo.main.EZLimitStreamController;
import com.videogo.openapi.EZDataConsumer;
import com.videogo.util.LocalInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Live play of a device camera, by the CAS server or the stream server. Both servers are out of
 * reach in this build, so starting fails with the server's error; the session bookkeeping is real.
 */
public class EZRealPlayer {
    /** Error of a stream-server request that could not be made. */
    public static final int STREAM_NO_SERVER = 410001;

    private final Context context;
    private final EZPlayerConfiguration configuration;
    private final EZLimitStreamController.LimitStreamOps limitStreamOps;
    private final CASClient casClient = AppManager.getInstance().getCASClientSDKInstance();
    private final PlayTimeInfo playTimeInfo = new PlayTimeInfo();
    private EZDataConsumer dataConsumer;
    private Handler handler;
    private CameraInfoEx cameraInfo;
    private int realPlayType;
    private volatile boolean stopStatus;
    private int casSession = -1;
    private int status;

    public EZRealPlayer(Context context, EZPlayerConfiguration configuration,
            EZLimitStreamController.LimitStreamOps ops) {
        this.context = context;
        this.configuration = configuration;
        this.limitStreamOps = ops;
    }

    public void setDataConsumer(EZDataConsumer consumer) { this.dataConsumer = consumer; }
    public void setHandler(Handler handler) { this.handler = handler; }
    public void setCameraInfo(CameraInfoEx cameraInfo) { this.cameraInfo = cameraInfo; }
    public int getRealPlayType() { return realPlayType; }
    public void setRealPlayType(int type) { this.realPlayType = type; }
    public void setStopStatus(boolean stop) { this.stopStatus = stop; }
    public PlayTimeInfo getPlayTimeInfo() { return playTimeInfo; }
    public int getStatus() { return status; }

    /** Opens a CAS session for the consumer, then asks CAS for the device's operation code. */
    public synchronized void realPlayByCas(int channelNo, int streamType, DeviceInfoEx device)
            throws CASClientSDKException {
        if (dataConsumer == null || device == null) {
            throw new CASClientSDKException("no consumer or device", 380000 + CASClient.BAD_SESSION);
        }
        casSession = casClient.createSession(dataConsumer);
        ST_SERVER_INFO server = new ST_SERVER_INFO();
        server.szServerIP = device.getCasIp();
        server.nServerPort = device.getCasPort();
        List<ST_DEV_INFO> codes = new ArrayList<ST_DEV_INFO>();
        if (!casClient.getDevOperationCodeEx(server, LocalInfo.getInstance().getAccessToken(),
                LocalInfo.getInstance().getHardwareCode(), new String[] { device.getDeviceID() }, 1, codes)
                || codes.isEmpty()) {
            throw new CASClientSDKException("get operation code fail", 380000 + casClient.getLastError());
        }
        status = 1;
    }

    public synchronized void stopCasRealPlay() {
        if (casSession != -1) {
            casClient.stop(casSession);
            casClient.destroySession(casSession);
            casSession = -1;
        }
        status = 0;
    }

    public synchronized void realPlayByStreamClient(DeviceInfoEx device, int streamType) throws BaseException {
        throw new BaseException("stream server not reachable", STREAM_NO_SERVER);
    }

    public synchronized void stopPlayByStreamClient() {
        status = 0;
    }
}
