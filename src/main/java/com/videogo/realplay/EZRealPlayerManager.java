/*
 * Manages one live-view session by wrapping a single EZRealPlayer and choosing how it fetches the
 * stream. Callers set the handler, camera, device and playback parameters through chained setters,
 * then call newDeviceStartPlay, which derives a main or sub stream and a transport (CAS inside or
 * outside the LAN, P2P, or the stream client) and falls back to the stream client whenever a CAS
 * attempt throws CASClientSDKException. The transport is stored on the player, so stopPlay and
 * getType later read it to decide what to close or report. A shared stop flag lets a start that is
 * under way return early.
 */
package com.videogo.realplay;

import android.content.Context;
import android.os.Handler;

import com.videogo.camera.CameraInfo;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.main.AppManager;
import com.videogo.main.EZLimitStreamController;
import com.videogo.openapi.EZDataConsumer;
import com.videogo.openapi.EZMPParameter;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;

public class EZRealPlayerManager {
    private static final String TAG = "EZRealPlayerManager" ;

    /**
     * Transport codes stored on the player; newDeviceStartPlay also reads 0 from the device, which
     * is not among these and means the choice is made from the LAN and UPnP state.
     */
    public static final int VIDEO_PLAY_TYPE_PISA_INSIDE = 1 ;
    public static final int VIDEO_PLAY_TYPE_P2P = 2 ;
    public static final int VIDEO_PLAY_TYPE_STREAM = 3 ;
    public static final int VIDEO_PLAY_TYPE_PISA_OUTSIDE = 4 ;

    public static final int VIDEO_PLAY_CAS_TCP = 1 ;
    public static final int VIDEO_PLAY_CAS_UDP = 2 ;

    public static final int REAL_PLAY_PRE_STREAM_TYPE_UNINIT = 0;
    public static final int REAL_PLAY_PRE_STREAM_TYPE_NORMAL = 1;
    public static final int REAL_PLAY_PRE_STREAM_TYPE_CHANGE = 2 ;

    /**
     * Levels returned by getVideoLevel, with 0 as the default when no camera is set.
     */
    public static final int VIDEO_LEVEL_FLUNET = 0;
    public static final int VIDEO_LEVEL_BALANCED = 1;
    public static final int VIDEO_LEVEL_HD = 2;

    public static final int TALK_FULL_DUPLEX = 1;
    public static final int TALK_HALF_DUPLEX = 3;

    /**
     * Per-play options whose mStreamType of -1 means no override; it must be set before
     * newDeviceStartPlay, which reads that field without a null check.
     */
    private EZMPParameter mMPParameters;
    private CameraInfoEx mCameraInfoEx = null ;
    private EZRealPlayer realPlayer = null;


    private AppManager mAppManager = null;
    private DeviceInfoEx mDeviceInfoEx = null;
    private Context mContext = null;
    private int preStreamType = 0 ;

    /**
     * When true, newDeviceStartPlay returns false at its next checkpoint instead of starting a
     * session.
     */
    private boolean stopStatus = false;
    private Handler mHandler = null;
    /**
     * Only stored and returned here; callers update it through setRealPlayStage.
     */
    private EZRealPlayerHelper.PlayStage playStage = EZRealPlayerHelper.PlayStage.STOP_STAGE;

    private int lastStreamType = 0;

    /**
     * The player is built once here and kept for the manager's lifetime, so every setter below
     * forwards to the same instance; the AppManager singleton supplies the client-side network
     * type.
     */
    public EZRealPlayerManager(Context mContext, EZPlayerConfiguration ezPlayerConfiguration,
                               EZLimitStreamController.LimitStreamOps limitStreamOps) {
        this.mContext = mContext;

        mAppManager = AppManager.getInstance();

        realPlayer = new EZRealPlayer(mContext, ezPlayerConfiguration, limitStreamOps);
    }

    /**
     * 设置解码回调
     */
    public EZRealPlayerManager setRealPlayDataConsumer(EZDataConsumer consumer) {
        realPlayer.setDataConsumer(consumer);
        return this;
    }

    public EZRealPlayerManager setHandler(Handler handler){
        mHandler = handler;
        realPlayer.setHandler(mHandler);
        return this;
    }

    public Handler getHandler(){
        return mHandler;
    }


    /**
     * Unlike the device info, the camera info is also pushed into the player; the device info is
     * instead passed on each realPlayByCas or realPlayByStreamClient call.
     */
    public EZRealPlayerManager setCameraInfo(CameraInfoEx cameraInfoEx){
        mCameraInfoEx = cameraInfoEx;
        realPlayer.setCameraInfo(cameraInfoEx);
        return this;
    }

    public EZRealPlayerManager setDeviceInfoEx(DeviceInfoEx deviceInfoEx){
        this.mDeviceInfoEx = deviceInfoEx;
        return this;
    }

    public EZRealPlayerManager setMPParameters(EZMPParameter ezMPParameter) {
        mMPParameters = ezMPParameter;
        return this;
    }


    public DeviceInfoEx getDeviceInfoEx(){
        return mDeviceInfoEx;
    }
    public CameraInfoEx getCameraInfoEx(){
        return mCameraInfoEx;
    }

    /**
     * 获取取流方式
     */
    public int getRealPlayType(){
        return realPlayer.getRealPlayType();
    }

    /**
     * 获取当前码流类型:超清、流畅
     */
    public int getVideoLevel() {
        // With no camera set this returns VIDEO_LEVEL_FLUNET (0), not an error.
        return mCameraInfoEx != null ? mCameraInfoEx.getVideoLevel() : VIDEO_LEVEL_FLUNET;
    }

    public EZRealPlayer getRealPlayer() {
        return realPlayer;
    }

    /**
     * The flag is mirrored into the player so that it can also see a stop request while a start is
     * under way.
     */
    public void setStopStatus(boolean stopStatus) {
        this.stopStatus = stopStatus;
        realPlayer.setStopStatus(stopStatus);
    }

    public boolean getStopStatus(){
        return stopStatus;
    }

    public EZRealPlayerHelper.PlayStage getRealPlayStage() {
        return playStage;
    }

    public void setRealPlayStage(EZRealPlayerHelper.PlayStage playStage) {
        this.playStage = playStage;
    }
    /**
     * 根据网络类型选择不同的取流方式
     */
    private void chooseRealPlayType(){
        if(null == mDeviceInfoEx) {
            realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
            return;
        }
        int netType = mDeviceInfoEx.getNetType();
        int mNetType = mAppManager.getNetType();

        LogUtil.debugLog(TAG,"netType(设备) = "+netType);
        LogUtil.debugLog(TAG,"mNetType(网段) = "+mNetType);

        // the selection mode is fixed at 0, so the stream approach is always taken
        switch (0) {
            case 0:
                realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
                break;
            case 1:
                // This branch picks the stream client only when device and client report the same
                // type among 4, 6, 7 and 8, and P2P for any other pair.
                if((netType == 4 && mNetType == 4)
                        || netType == 6 && mNetType == 6
                        || netType == 7 && mNetType == 7
                        || netType == 8 && mNetType == 8) {
                    realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
                }else{
                    realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_P2P);
                }
                break;
            default:
                realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
                break;
        }

    }

    /**
     * 开始实时视频，新的流程
     * @throws InnerException
     */
    public boolean newDeviceStartPlay() throws PlaySDKException, InnerException, CASClientSDKException, BaseException {
        // Returns false only when a stop was requested before a session start was attempted;
        // throws InnerException 400002 if camera or device info is missing; exceptions other than
        // CASClientSDKException from the player propagate to the caller.
        boolean ret = false;
        LogUtil.i(TAG, "Enter newDeviceStartPlay,  .this:" + this);
        if(stopStatus) {
            return ret;
        }


        if(mCameraInfoEx == null || mDeviceInfoEx == null)
            throw new InnerException(
                    "input param eques null", 400002);

        /*CAS服务器实时视频流码流类型：1-主码流、2-子码流*/
        int streamType = 1;
        int realPlayType = VIDEO_PLAY_TYPE_STREAM;

        //区分主子码流
        if (mCameraInfoEx.getStreamType() == 0) {
            streamType = 1;
        } else {
            streamType = 2;
        }

        if (mCameraInfoEx.isSharedCamera()){//分享设备不通过设备取流类型来请求流,直接走vtdu
            realPlayType = VIDEO_PLAY_TYPE_STREAM;
        } else{
            realPlayType = mDeviceInfoEx.getRealPlayType();
        }
        // These forced-type checks run after the shared-camera choice and can only switch the
        // transport to the stream client, never away from it; codes 1005 and 1004 do so only when
        // the connection type is not 3.
        if (mCameraInfoEx.getForceStreamType() == 3){
            LogUtil.i(TAG,"newDeviceStartPlay: mCameraInfoEx.getForceStreamType() == CameraInfoEx.FORCE_STREAM_TYPE_VTDU");
            realPlayType = VIDEO_PLAY_TYPE_STREAM;
        } else if ( (mCameraInfoEx.getForceStreamType() == 1005 || mCameraInfoEx.getForceStreamType() == 1004) && ConnectionDetector.getConnectionType(mContext) != 3){
            LogUtil.i(TAG,"newDeviceStartPlay: mCameraInfoEx.getForceStreamType() == 22");
            realPlayType = VIDEO_PLAY_TYPE_STREAM;
        }


        // The parameter override wins over everything above: mStreamType 2 gives streamType 2 and
        // the stream client even for a device that reported P2P.
        if (mMPParameters.mStreamType != -1){
            streamType = mMPParameters.mStreamType;
            LogUtil.i(TAG,"newDeviceStartPlay: force stream type to:"+streamType);
            realPlayType = VIDEO_PLAY_TYPE_STREAM;
        }
        LogUtil.i(TAG,"newDeviceStartPlay: realPlayType is :"+realPlayType);

        // Re-checked because a stop may have been requested while the type was being worked out.
        if(stopStatus) {
            return ret;
        }

        // A device type of 0 leaves the choice to the LAN flag, then the UPnP flag, then
        // chooseRealPlayType; for example inLan 0 and inUpnp 1 leads to a CAS attempt outside the
        // LAN.
        if (realPlayType == 0) {
            LogUtil.infoLog(TAG,"newDeviceStartPlay: "+this+" getInLan "+mDeviceInfoEx.getDeviceID());
            LogUtil.i(TAG, "newDeviceStartPlay, realPlayType is 0.  .this:" + this);
            boolean inLan = (mDeviceInfoEx.getInLan() == 1);

            if(stopStatus) {
                return ret;
            }
            // A CAS failure closes the half-open CAS session before the transport is switched, so
            // stopPlay later finds type 3 and stops the stream client rather than CAS.
            if (inLan) {// 优先走内网CAS取流
                try {
                    LogUtil.i(TAG, "newDeviceStartPlay, By PSIA get stream... .this:" + this);
                    realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_PISA_INSIDE);
                    realPlayer.realPlayByCas(mCameraInfoEx.getChannelNo(), streamType, mDeviceInfoEx);


                } catch (CASClientSDKException e) {
                    realPlayer.stopCasRealPlay();

                    LogUtil.debugLog(TAG, "By streamsdk get stream...");
                    realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
                    realPlayer.realPlayByStreamClient(mDeviceInfoEx, streamType);
                }

            } else {

                LogUtil.infoLog(TAG,"newDeviceStartPlay: "+this+" getInUpnp "+mDeviceInfoEx.getDeviceID());
                int inUpnp = mDeviceInfoEx.getInUpnp();
                if(stopStatus) {
                    return ret;
                }
                if (inUpnp == 1) {
                    //优先走upnp方式，也就是需要upnp完毕才能走。upnp成功才算成功，upnp失败也不需要走P2P，直接走vtdu
                    try {
                        LogUtil.i(TAG, "newDeviceStartPlay, upnp By PSIA get stream... .this:" + this);
                        realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_PISA_OUTSIDE);
                        realPlayer.realPlayByCas(mCameraInfoEx.getChannelNo(), streamType, mDeviceInfoEx);

                    } catch (CASClientSDKException e) {
                        realPlayer.stopCasRealPlay();

                        LogUtil.debugLog(TAG, "By streamsdk get stream...");
                        realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
                        realPlayer.realPlayByStreamClient(mDeviceInfoEx, streamType);
                    }
                }else{
                    // With the mode fixed as it is in chooseRealPlayType, the type read back here
                    // is 3 and the default branch runs.
                    chooseRealPlayType();
                    switch (realPlayer.getRealPlayType()) {//需要p2p打洞
                        case VIDEO_PLAY_TYPE_P2P:
                            try {
                                LogUtil.debugLog(TAG, "By P2P get stream...");
                                realPlayer.realPlayByCas(mCameraInfoEx.getChannelNo(), streamType, mDeviceInfoEx);

                            } catch (CASClientSDKException e) {
                                realPlayer.stopCasRealPlay();
                                LogUtil.debugLog(TAG, "By streamsdk get stream...");
                                realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
                                realPlayer.realPlayByStreamClient(mDeviceInfoEx, streamType);
                            }
                            break;
                        default:
                            LogUtil.debugLog(TAG,"By streamsdk get stream...");
                            // No setRealPlayType here because chooseRealPlayType has already
                            // stored the type.
                            realPlayer.realPlayByStreamClient(mDeviceInfoEx,streamType);

                            break;
                    }

                }
            }

        } else {
            LogUtil.i(TAG, "newDeviceStartPlay, realPlayType is " + realPlayType + " .this:" + this);

            // The type is stored before any start call so that stopPlay and getType see it even if
            // the start throws.
            realPlayer.setRealPlayType(realPlayType);
            switch (realPlayType) {
                // Falls through on purpose: outside and inside LAN both go through realPlayByCas
                // with the same fallback.
                case VIDEO_PLAY_TYPE_PISA_OUTSIDE:

                case VIDEO_PLAY_TYPE_PISA_INSIDE:// casClient
                    LogUtil.i(TAG, "newDeviceStartPlay,  PISA_INSIDE&PISA_OUTSIDE" + realPlayType + " .this:" + this);
                    try {
                        LogUtil.debugLog(TAG, "By PSIA get stream...");
                        realPlayer.setRealPlayType(realPlayType);
                        realPlayer.realPlayByCas(mCameraInfoEx.getChannelNo(), streamType, mDeviceInfoEx);

                    } catch (CASClientSDKException e) {

                        realPlayer.stopCasRealPlay();

                        LogUtil.debugLog(TAG, "By streamsdk get stream...");
                        realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
                        realPlayer.realPlayByStreamClient(mDeviceInfoEx, streamType);
                    }
                    break;
                case VIDEO_PLAY_TYPE_P2P:// P2P

                    LogUtil.i(TAG, "newDeviceStartPlay,  VIDEO_PLAY_TYPE_P2P" + realPlayType + " .this:" + this);
                    try {
                        LogUtil.debugLog(TAG, "By P2P get stream...");
                        realPlayer.setRealPlayType(realPlayType);
                        realPlayer.realPlayByCas(mCameraInfoEx.getChannelNo(), streamType, mDeviceInfoEx);

                    } catch (CASClientSDKException e) {
                        LogUtil.debugLog(TAG, "By streamsdk get stream...");
                        realPlayer.stopCasRealPlay();

                        realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
                        realPlayer.realPlayByStreamClient(mDeviceInfoEx, streamType);
                    }

                    break;
                case VIDEO_PLAY_TYPE_STREAM:// streamSdk
                    LogUtil.i(TAG, "newDeviceStartPlay,  By streamsdk get stream ..." + realPlayType + " .this:" + this);
                    realPlayer.realPlayByStreamClient(mDeviceInfoEx, streamType);
                    break;
                // Any other nonzero value, such as 5, is stored on the player but starts no
                // session, and the method still returns true.
                default:

                    break;
            }

        }

        // Reached once a start call has returned without throwing, whichever transport ended up in
        // use.
        ret = true;
        return ret;
    }

    /*////////////////////////////////////////////////////////////////////////
     *开关实时视频
     //////////////////////////////////////////////////////////////////////////*/
    /**
     * stopPlay, 关闭实时视频
     */
    public void stopPlay(CameraInfo cameraInfo){
        // Nothing is stopped when the stored type is 0 or any value outside 1 to 4; for example
        // type 4 closes the CAS session.
        LogUtil.i(TAG, "Enter stopPlay,  .this:" + this);

        // The stored type is compared with the CAS TCP/UDP constants, whose values 1 and 2 equal
        // PISA_INSIDE and P2P. So types 1, 2 and 4 close the CAS session, and type 3 stops the
        // stream client.
        int realPlayType = realPlayer.getRealPlayType();
        if (realPlayType == VIDEO_PLAY_CAS_TCP || realPlayType == VIDEO_PLAY_TYPE_PISA_OUTSIDE) {
            LogUtil.debugLog(TAG,"stopPlay->stop PSIA");
            realPlayer.stopCasRealPlay();
        } else if (realPlayType == VIDEO_PLAY_CAS_UDP) {
            LogUtil.debugLog(TAG,"stopPlay->stop p2p");
            realPlayer.stopCasRealPlay();
        } else if (realPlayType == VIDEO_PLAY_TYPE_STREAM) {
            LogUtil.debugLog(TAG,"stopPlay->stop stream");
            realPlayer.stopPlayByStreamClient();
        }
    }

    /**
     * stopAllRealPlay, 关闭视频通路，刷新退出的时候调用
     */
    public void stopAllRealPlay(){
        realPlayer.stopCasRealPlay();
        realPlayer.stopPlayByStreamClient();
    }
    /**
     * Builds a diagnostic line of client network type, device network type, transport label and
     * the player's total play-call time, for example client 4, device 4 and type 3 give "4|4" and
     * "STREAM"; the label stays empty for unknown types.
     */
    public String getType(){
        if(null == mDeviceInfoEx)
            return "";
        int realPlayType = realPlayer.getRealPlayType();
        String pre = "";
        if(realPlayType == VIDEO_PLAY_TYPE_PISA_INSIDE) {
            pre = "CAS->INSIDE";
        }else if(realPlayType == VIDEO_PLAY_TYPE_PISA_OUTSIDE) {
            pre = "CAS->OUTSIDE";
        }else if(realPlayType == VIDEO_PLAY_TYPE_P2P) {
            pre = "P2P";
        }else if(realPlayType == VIDEO_PLAY_TYPE_STREAM) {
            pre = "STREAM";
        }

        return "客户端和设备网络类型：" + mAppManager.getNetType()+"|"
                + mDeviceInfoEx.getNetType()+
                " 取流方式："+pre +
                " 调用接口耗时："+realPlayer.getPlayTimeInfo().getTotalTime();
    }
    /**
     * Passes through the player's status unchanged.
     */
    public int getStatus(){
        return realPlayer.getStatus();
    }

}
