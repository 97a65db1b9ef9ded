// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.voicetalk;

import android.content.Context;
import android.os.Handler;

import com.videogo.camera.CameraInfoEx;
import com.videogo.common.PlayTimeInfo;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.realplay.EZRealPlayerHelper.PlayStage;

/**
 * Two-way talk with a camera. The talk needs the device's talk service, which this build cannot
 * reach, so starting a talk fails; the stage and status bookkeeping is kept as the callers use it.
 */
public class EZVoiceTalkManager {
    /** Error code of a talk the device could not be reached for. */
    public static final int TALK_UNREACHABLE = 400003;

    private final Context context;
    private Handler handler;
    private volatile PlayStage stage = PlayStage.STOP_STAGE;
    private volatile boolean stopStatus;
    private boolean talkOn;
    private CameraInfoEx cameraInfo;
    private int playType;
    private final PlayTimeInfo playTimeInfo = new PlayTimeInfo();

    public EZVoiceTalkManager(Context context) {
        this.context = context;
    }

    public Handler getHandler() { return handler; }
    public void setHandler(Handler handler) { this.handler = handler; }
    public PlayStage getVoiceTalkStage() { return stage; }
    public void setVoiceTalkStage(PlayStage stage) { this.stage = stage; }
    public boolean getStopStatus() { return stopStatus; }
    public void setStopStatus(boolean stopStatus) { this.stopStatus = stopStatus; }
    public PlayTimeInfo getPlayTimeInfo() { return playTimeInfo; }

    /** Whether the talk is unmuted. */
    public void setVoiceTalkStatus(boolean on) { talkOn = on; }

    public void setCameraInfo(CameraInfoEx cameraInfo, int playType) {
        this.cameraInfo = cameraInfo;
        this.playType = playType;
    }

    public DeviceInfoEx getDeviceInfoEx() {
        try {
            return cameraInfo == null ? null : DeviceManager.getInstance().getDeviceInfoExById(cameraInfo.getDeviceID());
        } catch (InnerException e) {
            return null;
        }
    }

    public void startVoiceTalk() throws BaseException {
        if (getDeviceInfoEx() == null) {
            throw new InnerException("no device for voice talk", 400002);
        }
        throw new InnerException("device talk service not reachable", TALK_UNREACHABLE);
    }

    public void stopVoiceTalk() {
        talkOn = false;
    }

    public void stopAllTalk() {
        talkOn = false;
        stage = PlayStage.STOP_STAGE;
    }
}
