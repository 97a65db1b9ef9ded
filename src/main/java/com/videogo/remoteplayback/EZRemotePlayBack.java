/*
 * Plays recorded video from a remote device over one of three transports: a CAS device playback
 * session (newDeviceStartPlay), a CAS cloud-replay session (playCloudReplay), or an RTSP engine
 * (startPlayByRtspClient). Each transport delivers a stream header and then stream data through an
 * onDataCallBack overload. The header closes and reopens a port on the shared Player decoder, and
 * the data is fed to that port. While recording, the same bytes also go to a StreamConvert handle.
 * A one-second timer counts seconds without data, and all status reaches the caller only as
 * Handler messages, so setHandler and setPlaySurface should come before a start call.
 */
package com.videogo.remoteplayback;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.CASClientCallback;
import com.hik.CASClient.ST_CLOUDREPLAY_INFO;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.hik.CASClient.ST_STREAM_INFO;
import com.hik.RtspClient.ABS_TIME;
import com.hik.RtspClient.RtspClient;
import com.hik.RtspClient.RtspClientCallback;
import com.hik.streamconvert.StreamConvert;
import com.hik.streamconvert.StreamConvertCB;
import com.videogo.common.PlayTimeInfo;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.exception.RtspClientException;
import com.videogo.main.AppManager;
import com.videogo.main.EZLimitStreamController;
import com.videogo.openapi.EZPlaybackDataConsumer;
import com.videogo.openapi.EzvizAPI;
import com.videogo.realplay.EZPlayerConfiguration;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.Player.MPInteger;
import org.MediaPlayer.PlayM4.Player.MPSystemTime;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * Registered as the listener for both CASClient and RtspClient. Only the callbacks of the
 * transport that was started receive traffic, and decoding goes through the Player SDK rather than
 * the MediaPlayer base class.
 */
public class EZRemotePlayBack extends MediaPlayer implements CASClientCallback, RtspClientCallback {
    private static final String TAG = "EZRemotePlayBack";

    /**
     * PLAYBUF_SIZE (2 MiB) is the buffer size openPlayer passes to openStream.
     * REMOTE_CONNECT_TIMEOUT is the number of one-second ticks without data before message 208 is
     * posted.
     */
    private static final int
            PLAYBUF_SIZE = 2 * 1024 * 1024,
            REMOTE_CONNECT_TIMEOUT = 30;

    /**
     * Values held in mPlayStat. Only STAT_STOP, STAT_PLAY and STAT_PAUSE are assigned in this
     * class, and both message callbacks ignore events while the state is STAT_STOP.
     */
    public static final int
            STAT_STOP = 0,
            STAT_PLAY = 1,
            STAT_PAUSE = 2,
            STAT_SLOW = 3,
            STAT_FAST = 4;

    /**
     * Shared decoder from AppManager. It may be null, so start methods throw and other methods
     * check before use.
     */
    Player mPlaySDK = null;
    /**
     * Decoder port from getPort, or -1 when none is open. openPlayer returns false unless this is
     * -1, so closePlayer must run before every reopen.
     */
    int mPlayPort = -1;
    /**
     * Key bytes last given to setSecretKey. checkNextCloudFileKey compares them with the candidate
     * password to decide whether the player must be reopened, and closePlayer clears them.
     */
    private byte[] mSecretKey = null;
    private SurfaceHolder mPlaySurface = null;
    /**
     * Set to STAT_PLAY only after a start request succeeds, and reset to STAT_STOP by both stop
     * methods.
     */
    int mPlayStat = STAT_STOP;
    /**
     * True again after every stop, so the next openSound starts playback on the new port.
     */
    private boolean mIsSoundOpen = true;
    /**
     * Reused by getCurrentPlayTime. mOSDTime is likewise one instance returned by getOSDTime, so
     * getNextPlayBackFile moving it 5 s ahead changes the object the caller holds.
     */
    private final MPSystemTime mPlayBackSystemTime = new Player.MPSystemTime();
    private final Calendar mOSDTime = new GregorianCalendar();

    // for  CAS
    private CASClient mCASClient = null;
    /**
     * Seconds since the last CAS data callback. The callback resets it to 0 and the timer task
     * increments it.
     */
    int mCASReconn = 0;
    /**
     * Timer and task are replaced as a pair by startCASReconnTimer and cleared together by
     * stopCASReconnTimer.
     */
    private Timer mCASReconnTimer = null;
    private TimerTask mCASReconnTimerTask = null;
    // for RtspClient
    int mRtspReconn = 0;
    /**
     * RTSP counterpart of the CAS timer pair, managed by startRtspReconnTimer and
     * stopRtspReconnTimer.
     */
    private Timer mRtspReconnTimer = null;
    private TimerTask mRtspReconnTimerTask = null;

    /**
     * Access token. It is read at construction and read again at the start of each start method,
     * so a refreshed token is used on the next play.
     */
    private String mSessionID = null;
    /**
     * Built by newDeviceStartPlay on each attempt from mDeviceInfoEx, then patched with the
     * subordinate serial and the STUN server.
     */
    private ST_STREAM_INFO mStreamInfo = null;
    /**
     * Host:port of the cloud replay server, set only by playCloudReplay after its download path
     * parses.
     */
    private String mCloudServerUrl = null;

    /**
     * CAS session handle from createSession, -1 when none. newDeviceStopPlay closes it and resets
     * it.
     */
    int mSessionHandle = -1;
    /**
     * RTSP SDK singleton, while mRtspEngineIndex is the engine created from it for this playback
     * (-1 when none).
     */
    private RtspClient mRtspEngineHandle = null;
    int mRtspEngineIndex = -1;
    /**
     * Bytes counted by the CAS data callback only; the RTSP data callback does not add to it.
     */
    private long mStreamFlow = 0;
    /**
     * Elements are cast to RemoteFileInfo (mFileList) and CloudFileEx (mCloudFileList).
     * getNextPlayBackFile treats each list's first start and last stop as the bounds of its
     * recorded span.
     */
    List mFileList = null;
    List mCloudFileList = null;
    /**
     * Main device. It supplies the passwords, the encryption flag, the CAS address and the stream
     * info for every transport.
     */
    DeviceInfoEx mDeviceInfoEx = null;
    private String mDeviceID = null;
    /**
     * Segment being played. Its start and stop times go into each request, and its stop time is
     * carried over as the end of any next segment chosen.
     */
    RemotePlayBackFile mRemotePlayBackFile = null;
    /**
     * Optional second device. When set, its serial replaces the stream serial and its key is
     * applied after the main device's key.
     */
    DeviceInfoEx mSubordinateDeviceInfoEx = null;
    int mChannelNo = -1;

    /**
     * 1 while recording is requested, 0 otherwise. saveRecord does nothing unless it is 1.
     */
    private int mIsRecord = 0;

    /**
     * StreamConvert handle, -1 until the first saveRecord after startRecord creates it. stopSave
     * releases it.
     */
    private int mTransHandle = -1;
    private StreamConvert mStreamConvert = null;
    /**
     * Most recent stream header. It is kept so the decoder can be reopened and the converter
     * created mid-stream.
     */
    private byte[] mHikHeader = null;
    private int mHeaderLen = 0;
    /**
     * False after each closePlayer until the display callback sees a frame with usable display
     * metrics.
     */
    boolean mbDisplay = false;

    private String mHardwareCode = null;
    /**
     * Not read or written elsewhere in this class.
     */
    float mRatio = 0;

    /**
     * Once set by setAbort it is not cleared here. Callbacks, retry loops and stream feeding all
     * return early while it is true.
     */
    boolean mAbort = false;
    /**
     * Type 5 selects cloud-file key handling in openPlayer and startSave and the next-segment
     * search. Type 4 is passed as a flag to getStreamInfo.
     */
    int mPlayBackType = 0;

    private Handler mHandler = null;

    private AppManager mAppManager = null;

    /**
     * Filled by RtspClient.getTimes after every playbackByTime attempt and exposed through
     * getRtspTimes.
     */
    private long[] mRtspTimes = new long[10];
    PlayTimeInfo mPlayTimeInfo = null;

    /*检测回放结束的线程*/
    private Thread finishCheckThread = null;

    // 音视视频流回调接口
    private StreamConvertCB.OutputDataCB outputDataCallBack = null;
    // 音视视频流存本地文件路径
    private String outputFileName = null;

    // 播放库解码视频流回调接口
    private PlayerCallBack.PlayerDisplayCB mPlayerDisplayCB = new PlayerCallBack.PlayerDisplayCB() {
        // Runs for each frame the decoder renders. Only frames with nType 3 are passed on to
        // mDataConsumer, per the note inside.
        @Override
        public void onPlayerDisplay(int nPort, ByteBuffer pRenderData, int nSize,
                                    int nWidth, int nHeight, long lStamp,
                                    int nType, Object pReserved) {

            if (mDataConsumer != null) {
                // 只有硬件解码才走这里回调出去YUV数据
                if (nType == 3) {
                    mDataConsumer.onVideoDataCallBack(nPort, pRenderData, nSize, nWidth, nHeight, lStamp, nType, pReserved);
                }
            }

            // Runs at most once per open port. When display metrics are null it returns with
            // mbDisplay still false, so the next frame tries again.
            if (!mbDisplay) {
                LogUtil.i(TAG, "onPlayerDisplay, nwidth is " + nWidth + ", nheight is " + nHeight +
                        ", render size is " + nSize + ", nType is " + nType);
                Resources resources = AppManager.getInstance().getContext().getResources();
                DisplayMetrics mDisplayMetrics = resources.getDisplayMetrics();
                if (mDisplayMetrics == null) {
                    LogUtil.errorLog(TAG, "mDisplayMetrics is null");
                    return;
                }

                mbDisplay = true;
            }


        }
    };

    /**
     * Receives decoded frames from mPlayerDisplayCB. It may stay null, which skips forwarding.
     */
    private EZPlaybackDataConsumer mDataConsumer = null;

    // 限制流量时间设置
    private EZLimitStreamController.LimitStreamOps limitStreamOps;
    /**
     * limitStreamController exists only when a configuration was passed to the constructor. Every
     * limit-timer call checks it for null.
     */
    private EZPlayerConfiguration playerConfiguration;
    private EZLimitStreamController limitStreamController;

    /**
     * Collects the SDK singletons from AppManager. A null handle is only logged here, and the
     * start methods throw later when they find it. The limit time is configured in seconds and
     * scaled to milliseconds, so 60 becomes 60000.
     */
    public EZRemotePlayBack(Context context, EZPlayerConfiguration configuration, EZLimitStreamController.LimitStreamOps ops) {
        mAppManager = AppManager.getInstance();
        mPlayTimeInfo = new PlayTimeInfo();

        // 取得播放句柄。如有问题，认为初始化失败
        mPlaySDK = mAppManager.getPlaySDKInstance();
        if (null == mPlaySDK) {
            LogUtil.errorLog(TAG, "initialize() Player handle is null!");
        }

        // 取得Rtsp播放句柄。如有问题，认为初始化失败
        mRtspEngineHandle = mAppManager.getRtspClientSDKInstance();
        if (null == mRtspEngineHandle) {
            LogUtil.errorLog(TAG, "initialize() RtspClient handle is null!");
        }

        mCASClient = mAppManager.getCASClientSDKInstance();
        if (null == mCASClient) {
            LogUtil.errorLog(TAG, "initialize() CASClient handle is null!");
        }

        // The converter handle is created lazily in startSave; only the singleton is fetched here.
        mStreamConvert = StreamConvert.getInstance();
        mHardwareCode = LocalInfo.getInstance().getHardwareCode();
        mSessionID = LocalInfo.getInstance().getAccessToken();

        // 流量限制处理
        limitStreamOps = ops;
        playerConfiguration = configuration;
        if (playerConfiguration != null) {
            limitStreamController = new EZLimitStreamController(context, limitStreamOps);
            // The limit dialog time is fixed at 8000 ms, independent of the configuration.
            limitStreamController.setLimitDialogTime(8000)
                    .setLimitTime(playerConfiguration.getStreamLimitTime() * 1000)
                    .setLimitSwitch(playerConfiguration.getStreamLimitSwitch());
        }
    }

    public PlayTimeInfo getPlayTimeInfo() {
        return mPlayTimeInfo;
    }

    public int getPlayBackType() {
        return mPlayBackType;
    }

    /**
     * Besides storing the type, this stamps the type time on mPlayTimeInfo for the timing report.
     */
    public void setPlayBackType(int playBackType) {
        mPlayBackType = playBackType;
        mPlayTimeInfo.setTypeTime();
    }

    /**
     * One-way switch read by every callback and retry loop. This object has no reset, so one that
     * has been aborted is not reused.
     */
    public void setAbort() {
        mAbort = true;
    }

    /**
     * CAS data callback. Any delivery resets the no-data counter. Type 1 reopens the decoder on
     * the new header, type 2 feeds data, and types 100 and 200 end the segment with code 381000
     * plus the type (for example 381100). After the switch every payload, headers included, goes
     * to saveRecord and is added to the flow count.
     */
    @Override
    public void onDataCallBack(int iCasSessionHandle, int iReserve, int iDataType, byte[] bData, int iDataSize) {
        if (!mAbort) {
            LogUtil.verboseLog(TAG, "onDataCallBack sessionhandle:" + iCasSessionHandle + ", datatype:" + iDataType + ", len:" + iDataSize);
            mCASReconn = 0;
            switch (iDataType) {
                case 1: {
                    LogUtil.debugLog(TAG, "data head");
                    // closePlayer must come first because openPlayer refuses while a port is still
                    // open. The header is stored before opening so later reopens and recording can
                    // reuse it.
                    closePlayer();
                    mHikHeader = bData;
                    mHeaderLen = iDataSize;
                    openPlayer(bData, iDataSize);
                }
                break;

                case 2:
                    processStreamData(bData, iDataSize);
                    break;

                case 100:
                    // For cloud playback the end of a segment first looks for a segment 5 s past
                    // the current on-screen time. If none is found, it takes the entry after the
                    // current index in mCloudFileList.
                    if (mPlayBackType == 5) {
                        RemotePlayBackFile file = null;
                        // getOSDTime returns null when no port is open. getNextPlayBackFile then
                        // returns null and the index fallback below decides.
                        file = getNextPlayBackFile(getOSDTime(), true);
                        if (file == null) {
                            // 当前点播的云录像文件的index
                            int currentFileIndex = mRemotePlayBackFile.getIndex();
                            // With 5 cloud files and current index 2, file 3 is queued. At index 4
                            // (the last) the playback finish message is sent instead.
                            if (mCloudFileList != null && mCloudFileList.size() != 0 && currentFileIndex < mCloudFileList.size() - 1) {
                                // 取下一段云录像文件
                                file = new RemotePlayBackFile();
                                CloudFileEx nextCloudFileEx = (CloudFileEx) mCloudFileList.get(currentFileIndex + 1);
                                file.setCloudFile(nextCloudFileEx);
                                file.setIndex(currentFileIndex + 1);

                                Calendar startTime = Utils.convert14Calender(nextCloudFileEx.getStartTime());
                                file.setStartTime(startTime);
                                // The overall stop time is kept, so the chained segment still ends
                                // where the whole playback was asked to end.
                                file.setStopTime(mRemotePlayBackFile.getStopTime());
                            } else {
                                checkPlayBackFinish(381000 + iDataType);
                                return;
                            }
                        } else {
                            // A match in the device file list has no cloud file, so cloud chaining
                            // ends here.
                            if (file.getCloudFile() == null) {
                                checkPlayBackFinish(381000 + iDataType);
                                return;
                            }
                        }

                        // Makes the file current and reopens the decoder if it needs a different
                        // key. The finish message below is still posted.
                        checkNextCloudFileKey(file);
                        checkPlayBackFinish(381000 + iDataType);
                    } else {
                        checkPlayBackFinish(381000 + iDataType);
                        checkPlayBackFinish(381000 + iDataType);
                    }
                    break;

                case 200: {
                    checkPlayBackFinish(381000 + iDataType);
                }
                break;
                default:
                    break;
            }
            // Runs for every data type that reaches this point, including header and end codes, so
            // recording sees the same byte sequence as the decoder.
            saveRecord(bData, iDataSize);
            mStreamFlow += iDataSize;
        }
    }

    /**
     * Posts message 201 with the given code from a short-lived thread. While an earlier such
     * thread is still alive the call returns at once, so bursts of end events produce a single
     * message.
     */
    private void checkPlayBackFinish(int error) {
        LogUtil.verboseLog(TAG, "Enter checkPlayBackFinish");
        if (finishCheckThread != null && finishCheckThread.isAlive()) {
            LogUtil.debugLog(TAG, "mFinishCheckThread is alive");
            return;
        }
        finishCheckThread = new Thread(){
            @Override
            public void run() {
                // 通知回放结束
                sendMessage(201, error, 0);
            }
        };
        finishCheckThread.start();
    }

    /**
     * Restarts the CAS no-data timer. The first tick runs at once and then every 1000 ms. The
     * counter reaches 31, exceeding the 30 limit, about 30 s after the last data, and then message
     * 208 with arg 30 is posted and the timer stops itself.
     */
    private void startCASReconnTimer() {
        stopCASReconnTimer();
        mCASReconnTimerTask = new TimerTask() {
            public void run() {
                // 超过时间仍未收到数据则认为连接失败
                mCASReconn++;
                if (mCASReconn > REMOTE_CONNECT_TIMEOUT) {
                    sendMessage(208, REMOTE_CONNECT_TIMEOUT, 0);
                    stopCASReconnTimer();
                }
            }
        };

        mCASReconnTimer = new Timer();

        if (mCASReconnTimer != null && mCASReconnTimerTask != null) {
            mCASReconnTimer.schedule(mCASReconnTimerTask, 0, 1000);
        }
    }

    /**
     * Also called from inside the timer task, where cancelling its own task and timer stops
     * further ticks. The counter is reset so a later start begins from zero.
     */
    final void stopCASReconnTimer() {
        LogUtil.debugLog(TAG, "stopCASReconnTimer");
        if (mCASReconnTimerTask != null) {
            mCASReconnTimerTask.cancel();
            mCASReconnTimerTask = null;
        }
        if (mCASReconnTimer != null) {
            mCASReconnTimer.cancel();
            mCASReconnTimer = null;
        }

        mCASReconn = 0;
    }

    /**
     * Same schedule as the CAS timer, but mRtspReconn is reset by the RTSP data callback.
     */
    private void startRtspReconnTimer() {
        stopRtspReconnTimer();
        mRtspReconnTimerTask = new TimerTask() {
            public void run() {
                // 超过时间仍未收到数据则认为连接失败
                mRtspReconn++;
                if (mRtspReconn > REMOTE_CONNECT_TIMEOUT) {
                    sendMessage(208, REMOTE_CONNECT_TIMEOUT, 0);
                    stopRtspReconnTimer();
                }
            }
        };
        mRtspReconnTimer = new Timer();

        if (mRtspReconnTimer != null && mRtspReconnTimerTask != null) {
            mRtspReconnTimer.schedule(mRtspReconnTimerTask, 0, 1000);
        }
    }

    /**
     * Called by stopPlayByRtspClient and from the RTSP timer task after a timeout.
     */
    final void stopRtspReconnTimer() {
        LogUtil.debugLog(TAG, "stopRtspReconnTimer");
        if (mRtspReconnTimerTask != null) {
            mRtspReconnTimerTask.cancel();
            mRtspReconnTimerTask = null;
        }
        if (mRtspReconnTimer != null) {
            mRtspReconnTimer.cancel();
            mRtspReconnTimer = null;
        }
        mRtspReconn = 0;
    }

    /**
     * Switches to the next cloud segment and reopens the decoder only when its key differs. An
     * empty checksum means no key, so a reopen happens only if a key was active. Otherwise the
     * checksum is matched against the device password, then the cloud safe-mode password. A match
     * whose password differs from mSecretKey triggers a reopen so openPlayer installs that key,
     * and no match posts 209.
     */
    private void checkNextCloudFileKey(RemotePlayBackFile file) {
        if (file == null) {
            return;
        }

        mRemotePlayBackFile = file;

        // A segment whose start lies after the overall stop has nothing left to play, so the 201
        // message is sent with arg 0.
        if (mRemotePlayBackFile.getStartTime().getTimeInMillis() > mRemotePlayBackFile.getStopTime().getTimeInMillis()) {
            sendMessage(201, 0, 0);
            return;
        }

        String newFileChecksum = mRemotePlayBackFile.getCloudFile().getKeyChecksum();
        if (TextUtils.isEmpty(newFileChecksum)) {
            if (mSecretKey != null) {
                closePlayer();
                openPlayer(mHikHeader, mHeaderLen);
            }
            return;
        }

        // Each password is hashed twice with MD5 and compared case-insensitively with the
        // checksum, the same test openPlayer and startSave use when picking a key.
        String ecoderPwd = mDeviceInfoEx.getPassword();
        String strECodePwd = MD5Util.getMD5String(MD5Util.getMD5String(ecoderPwd));
        String ecoderSafePwd = mDeviceInfoEx.getCloudSafeModePasswd();
        String strECodeSafePwd = MD5Util.getMD5String(MD5Util.getMD5String(ecoderSafePwd));

        if (TextUtils.isEmpty(ecoderPwd) || (!strECodePwd.equalsIgnoreCase(newFileChecksum))) {
            if (TextUtils.isEmpty(ecoderSafePwd) || (!strECodeSafePwd.equalsIgnoreCase(newFileChecksum))) {
                sendMessage(209, 0, 0);
            } else if (mSecretKey == null || (!ecoderSafePwd.equalsIgnoreCase(new String(mSecretKey)))) {
                closePlayer();
                openPlayer(mHikHeader, mHeaderLen);
            }
        } else if (mSecretKey == null || (!ecoderPwd.equalsIgnoreCase(new String(mSecretKey)))) {
            closePlayer();
            openPlayer(mHikHeader, mHeaderLen);
        }
    }

    /**
     * Finds the segment to play next after the time on screen. The first pass looks for a file
     * whose range strictly contains the time, in the preferred list first. The second pass runs
     * only if the time lies inside a list's overall span, and takes the first file starting later.
     * Returns null when neither pass matches. mRemotePlayBackFile must be set because its stop
     * time becomes the new end.
     */
    public RemotePlayBackFile getNextPlayBackFile(Calendar osdTime, boolean isCloudFrist) {

        if (osdTime == null) {
            return null;
        }

        // 播放从当前时间后5秒开始
        osdTime.add(Calendar.MILLISECOND, 5000);
        RemotePlayBackFile file = null;
        file = new RemotePlayBackFile();
        Calendar endTime = mRemotePlayBackFile.getStopTime();

        // 云存储优先
        if (isCloudFrist) {
            if (mCloudFileList != null && mCloudFileList.size() > 0) {
                for (int i = 0; i < mCloudFileList.size(); i++) {
                    CloudFileEx cloudFileEx = (CloudFileEx) mCloudFileList.get(i);
                    // Both comparisons are strict. For a file running 10:00:00 to 10:05:00 and a
                    // shifted time of 10:05:02 there is no match, and the second pass looks for a
                    // later file.
                    if (Utils.convert14Calender(cloudFileEx.getStartTime()).getTimeInMillis() < osdTime.getTimeInMillis()) {
                        if (osdTime.getTimeInMillis() < Utils.convert14Calender(cloudFileEx.getStopTime()).getTimeInMillis()) {
                            // The new segment starts at the shifted time inside the file rather
                            // than at the file's own start.
                            file.setStartTime(osdTime);
                            file.setStopTime(endTime);
                            file.setCloudFile(cloudFileEx);
                            file.setIndex(i);
                            return file;
                        }
                    }
                }
            }

            // With cloud preferred, device files are searched only after no cloud file contains
            // the time.
            if (mFileList != null && mFileList.size() > 0) {
                for (int i = 0; i < mFileList.size(); i++) {
                    RemoteFileInfo remoteFileInfo = (RemoteFileInfo) mFileList.get(i);
                    if (remoteFileInfo.getStartTime().getTimeInMillis() < osdTime.getTimeInMillis()) {
                        if (osdTime.getTimeInMillis() < remoteFileInfo.getStopTime().getTimeInMillis()) {
                            file.setStartTime(osdTime);
                            file.setRemoteFileInfo(remoteFileInfo);
                            file.setStopTime(endTime);
                            file.setIndex(i);
                            return file;
                        }
                    }
                }
            }

        } else {

            // Device files first: the same containment test as the cloud branch, with the list
            // order reversed.
            if (mFileList != null && mFileList.size() > 0) {
                for (int i = 0; i < mFileList.size(); i++) {
                    RemoteFileInfo remoteFileInfo = (RemoteFileInfo) mFileList.get(i);
                    if (remoteFileInfo.getStartTime().getTimeInMillis() < osdTime.getTimeInMillis()) {
                        if (osdTime.getTimeInMillis() < remoteFileInfo.getStopTime().getTimeInMillis()) {
                            file.setStartTime(osdTime);
                            file.setRemoteFileInfo(remoteFileInfo);
                            file.setStopTime(endTime);
                            file.setIndex(i);
                            return file;
                        }
                    }
                }
            }

            if (mCloudFileList != null && mCloudFileList.size() > 0) {
                for (int i = 0; i < mCloudFileList.size(); i++) {
                    CloudFileEx cloudFileEx = (CloudFileEx) mCloudFileList.get(i);
                    if (Utils.convert14Calender(cloudFileEx.getStartTime()).getTimeInMillis() < osdTime.getTimeInMillis()) {
                        if (osdTime.getTimeInMillis() < Utils.convert14Calender(cloudFileEx.getStopTime()).getTimeInMillis()) {
                            file.setStartTime(osdTime);
                            file.setStopTime(endTime);
                            file.setCloudFile(cloudFileEx);
                            file.setIndex(i);
                            return file;
                        }
                    }
                }
            }
        }

        // Second pass: decides whether the time falls between the first start and the last stop of
        // each list, that is, in a gap between files rather than past the end.
        boolean hasNextCloudRecord = false;
        boolean hasNextRemoteRecord = false;
        if (isCloudFrist) {
            // 是否存在下一段云录像回放文件
            if (mCloudFileList != null && mCloudFileList.size() > 0) {
                // 拿云端第一段录像文件
                CloudFileEx cloudFristCloudFileInfo = (CloudFileEx) mCloudFileList.get(0);
                // 拿云端最后一段录像文件
                CloudFileEx cloudLastCloudFileInfo = (CloudFileEx) mCloudFileList.get(mCloudFileList.size() - 1);
                Calendar startTime = Utils.convert14Calender(cloudFristCloudFileInfo.getStartTime());
                Calendar stopTime = Utils.convert14Calender(cloudLastCloudFileInfo.getStopTime());
                // Example: cloud files span 08:00 to 12:00 and the shifted time is 10:30 in a gap.
                // hasNextCloudRecord is true and the loop below picks the first file starting
                // after 10:30.
                if ((startTime.getTimeInMillis() < osdTime.getTimeInMillis()) && (stopTime.getTimeInMillis() > osdTime.getTimeInMillis())) {
                    hasNextCloudRecord = true;
                } else {
                    hasNextCloudRecord = false;
                }
            }

            // 是否存在下一段设备录像回放文件
            if (mFileList != null && mFileList.size() > 0) {
                // 拿第一段设备录像文件
                RemoteFileInfo cloudFristRemoteFileInfo = (RemoteFileInfo) mFileList.get(0);
                // 拿最后一段设备录像文件
                RemoteFileInfo cloudLastRemoteFileInfo = (RemoteFileInfo) mFileList.get(mFileList.size() - 1);
                Calendar startTime = cloudFristRemoteFileInfo.getStartTime();
                Calendar stopTime = cloudLastRemoteFileInfo.getStopTime();
                // The device span is judged from the first element's start and the last element's
                // stop.
                if ((startTime.getTimeInMillis() < osdTime.getTimeInMillis()) && (stopTime.getTimeInMillis() > osdTime.getTimeInMillis())) {
                    hasNextRemoteRecord = true;
                } else {
                    hasNextRemoteRecord = false;
                }
            }
        } else {
            // 是否存在下一段设备录像回放文件
            if (mFileList != null && mFileList.size() > 0) {
                RemoteFileInfo cloudFristRemoteFileInfo = (RemoteFileInfo) mFileList.get(0);
                RemoteFileInfo cloudLastRemoteFileInfo = (RemoteFileInfo) mFileList.get(mFileList.size() - 1);
                Calendar startTime = cloudFristRemoteFileInfo.getStartTime();
                Calendar stopTime = cloudLastRemoteFileInfo.getStopTime();
                if ((startTime.getTimeInMillis() < osdTime.getTimeInMillis()) && (stopTime.getTimeInMillis() > osdTime.getTimeInMillis())) {
                    hasNextRemoteRecord = true;
                } else {
                    hasNextRemoteRecord = false;
                }
            }

            // 是否存在下一段云录像文件
            if (mCloudFileList != null && mCloudFileList.size() > 0) {
                CloudFileEx cloudFristCloudFileInfo = (CloudFileEx) mCloudFileList.get(0);// 拿第一段录像文件
                CloudFileEx cloudLastCloudFileInfo = (CloudFileEx) mCloudFileList.get(mCloudFileList.size() - 1);
                Calendar startTime = Utils.convert14Calender(cloudFristCloudFileInfo.getStartTime());
                Calendar stopTime = Utils.convert14Calender(cloudLastCloudFileInfo.getStopTime());
                if ((startTime.getTimeInMillis() < osdTime.getTimeInMillis()) && (stopTime.getTimeInMillis() > osdTime.getTimeInMillis())) {
                    hasNextCloudRecord = true;
                } else {
                    hasNextCloudRecord = false;
                }
            }
        }
        // The cloud list is tried first here regardless of isCloudFrist. Device files are searched
        // only when no cloud span covers the time.
        if (hasNextCloudRecord || hasNextRemoteRecord) {
            if (hasNextCloudRecord) {
                for (int i = 0; i < mCloudFileList.size(); i++) {
                    CloudFileEx cloudFileEx = (CloudFileEx) mCloudFileList.get(i);
                    Calendar startTime = Utils.convert14Calender(cloudFileEx.getStartTime());
                    // The first file in list order whose start is later wins, and that file's own
                    // start time becomes the segment start.
                    if (osdTime.getTimeInMillis() < startTime.getTimeInMillis()) {
                        file.setStartTime(startTime);
                        file.setCloudFile(cloudFileEx);
                        file.setStopTime(endTime);
                        file.setIndex(i);
                        return file;
                    }
                }
            } else if (hasNextRemoteRecord) {
                for (int i = 0; i < mFileList.size(); i++) {
                    RemoteFileInfo remoteFileInfo = (RemoteFileInfo) mFileList.get(i);
                    Calendar startTime = remoteFileInfo.getStartTime();
                    if (osdTime.getTimeInMillis() < startTime.getTimeInMillis()) {
                        file.setStartTime(startTime);
                        file.setRemoteFileInfo(remoteFileInfo);
                        file.setStopTime(endTime);
                        file.setIndex(i);
                        return file;
                    }
                }
            }
        }
        return null;

    }

    /**
     * CAS message callback. It is ignored after an abort or while stopped. Message type 30 with
     * error 101, 102 or 103 posts 208 with 381000 plus the error, for example 381102.
     */
    @Override
    public void onMessageCallBack(int iCasSessionHandle, int iMsgType, int iResultCode, int error, int data_type, int iDataSize) {
        LogUtil.verboseLog(TAG, "cas playback. onMessageCallBack, handle is " + iCasSessionHandle + ", opt is " + iMsgType + "param1 is " + error);
        if (mAbort) {
            return;
        }
        if (0 == mPlayStat) {
            return;
        }

        if (iMsgType == 30 && (error == 101 || error == 103 || error == 102)) {
            sendMessage(208, 381000 + error, 0);
        }
    }

    /**
     * Used for RTSP headers. It stamps the header time and reopens the decoder, returning whether
     * openPlayer succeeded.
     */
    private boolean processStreamHeader(byte[] bHeader, int iHeaderLen) {
        LogUtil.debugLog(TAG, "processStreamHeader");
        mPlayTimeInfo.setHeaderTime();
        closePlayer();
        return openPlayer(bHeader, iHeaderLen);
    }

    /**
     * Feeds one data chunk to the open decoder port. The body time is stamped before any check. If
     * inputData refuses the chunk, the error (320000 plus the player error) is logged, the thread
     * sleeps 10 ms and the chunk is not resent.
     */
    private void processStreamData(byte[] bData, int iDataSize) {

        mPlayTimeInfo.setBodyTime();

        if (bData == null || iDataSize == 0) {
            LogUtil.errorLog(TAG, "processStreamData() Stream data error");
            return;
        }

        // 已中止则不再送数据
        if (mAbort) {
            return;
        }

        // No port means the header has not opened the decoder yet, or its open failed, so data is
        // dropped until the next header.
        if (-1 == mPlayPort) {
            LogUtil.errorLog(TAG,"mPlayPort == -1 error mPlayPort: " + mPlayPort);
            return;
        }

        if (null == mPlaySDK) {
            LogUtil.errorLog(TAG,"error mPlaySDK == null");
            return;
        }

        LogUtil.verboseLog(TAG, "processStreamData iDataSize: " + iDataSize);
        if (!mPlaySDK.inputData(mPlayPort, bData, iDataSize)) {
            int error = 320000 + mPlaySDK.getLastError(mPlayPort);
            LogUtil.debugLog(TAG, "processStreamData inputData error:" + error);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取设备运维码
     *
     * @throws CASClientSDKException
     */
    private void getDevOperationCode() throws CASClientSDKException {
        // Ensures mDeviceInfoEx holds an operation code and an encryption key. When either is null
        // it asks the CAS server up to three times, taking the first device entry returned. A
        // false return or an empty list moves on to the next attempt. An abort returns without an
        // exception, and otherwise, if either is still null, it throws with 380000 plus the CAS
        // error.
        ST_SERVER_INFO mCASServerInfo = new ST_SERVER_INFO();
        mCASServerInfo.szServerIP = mDeviceInfoEx.getCasIp();
        mCASServerInfo.nServerPort = mDeviceInfoEx.getCasPort();

        // Skips the server round trip when both values are cached. newDeviceStartPlay clears them
        // after errors 380042 or 380003, so the next attempt refetches.
        if (null == mDeviceInfoEx.getOperationCode() || null == mDeviceInfoEx.getEncryptKey()) {
            List devList = new ArrayList();
            for (int i = 0; i < 3; i++) {
                if (mAbort) {
                    return;
                }
                if (!mCASClient.getDevOperationCodeEx(mCASServerInfo, mSessionID, mHardwareCode, new String[]{mDeviceInfoEx.getDeviceID()}, 1, devList)) {
                    continue;
                }
                if (devList.size() > 0) {
                    ST_DEV_INFO devInfo = (ST_DEV_INFO) devList.get(0);
                    mDeviceInfoEx.setOperationCode(devInfo.szOperationCode);
                    mDeviceInfoEx.setEncryptKey(devInfo.szKey);
                    mDeviceInfoEx.setEncryptType(devInfo.enEncryptType);
                    break;
                }
            }
            if (null == mDeviceInfoEx.getOperationCode() || null == mDeviceInfoEx.getEncryptKey()) {
                throw new CASClientSDKException("devInfoList size 0", 380000 + mCASClient.getLastError());
            }
        }
    }


    /**
     * 新协议回放
     */
    public void newDeviceStartPlay(RemotePlayBackFile file, DeviceInfoEx deviceInfoEx, int channelNo, DeviceInfoEx subordinateDeviceInfoEx) throws CASClientSDKException, PlaySDKException, BaseException {
        // Stores the playback context before any check, so later callbacks see it even if this
        // throws. A null SDK throws 389998 or 320100. Message 218 is posted and a CAS session is
        // created with this object as its callback.
        mDeviceInfoEx = deviceInfoEx;
        mChannelNo = channelNo;
        mSubordinateDeviceInfoEx = subordinateDeviceInfoEx;
        mRemotePlayBackFile = file;
        if (null == mCASClient) {
            throw new CASClientSDKException("net sdk eques null", 389998);
        }

        if (null == mPlaySDK) {
            throw new PlaySDKException("player sdk eques null", 320100);
        }

        if (mAbort) {
            return;
        }

        sendMessage(218, 0, 0);
        mSessionID = LocalInfo.getInstance().getAccessToken();
        mSessionHandle = mCASClient.createSession(this);

        if (-1 == mSessionHandle) {
            throw new CASClientSDKException("create cas session fail:", 380000 + mCASClient.getLastError());
        }

        if (mAbort) {
            return;
        }

        // i runs 1 to 4, giving four playbackStart attempts. A failure throws only once i exceeds
        // 3, and an abort between steps returns quietly.
        int i = 0;
        while (i <= 3) {
            i++;
            if (mAbort) {
                return;
            }

            // Repeated on each attempt so a code cleared after error 380042 or 380003 is fetched
            // again before the retry.
            getDevOperationCode();

            // The third argument is true only for playback type 4.
            mStreamInfo = mDeviceInfoEx.getStreamInfo(channelNo, 1, mPlayBackType == 4);

            // For a subordinate device the stream is addressed by its serial while the main
            // device's connection details are kept.
            if (null != mSubordinateDeviceInfoEx) {
                mStreamInfo.szDevSerial = mSubordinateDeviceInfoEx.getDeviceID();
            }

            mStreamInfo.szStunIP = AppManager.getInstance().getServerInfo().getStun1Addr();
            mStreamInfo.iStunPort = AppManager.getInstance().getServerInfo().getStun1Port();

            if (mAbort) {
                return;
            }
            // Times go to the server as strings from converTime. The request time is stamped
            // whether or not the call succeeds.
            boolean res = mCASClient.playbackStart(mSessionHandle, mStreamInfo, converTime(mRemotePlayBackFile.getStartTime()), converTime(mRemotePlayBackFile.getStopTime()));
            mPlayTimeInfo.setRequestTime();
            if (res) {
                // On success the state becomes PLAY, the no-data timer starts and the stream limit
                // timer starts if configured.
                mPlayStat = STAT_PLAY;
                startCASReconnTimer();
                // 启动 限制流量计时
                if (limitStreamController != null) {
                    limitStreamController.startLimitTimer();
                }
                return;
            } else {
                int nError = 380000 + mCASClient.getLastError();
                LogUtil.debugLog(TAG, "cas playback failed. error is " + nError);
                // These two codes clear the cached operation code and key so the next attempt
                // fetches fresh ones. Any other code just retries until the fourth failure.
                if (nError == 380042 || nError == 380003) {
                    // 需要重新获取运维码，清空以前的key信息
                    mDeviceInfoEx.setOperationCode(null);
                    mDeviceInfoEx.setEncryptKey(null);
                    if (i > 3) {
                        throw new CASClientSDKException("remote_ play fail:", nError, i);
                    }
                } else if (i > 3) {
                    throw new CASClientSDKException("remote_ play fail:", nError, i);
                }
            }
        }
    }


    /**
     * 播放云录像
     *
     * @param file          远程文件信息
     * @param deviceInfoEx  一级设备信息
     * @param channelNo     通道号
     * @param cloudFileList 云录像信息列表
     */
    public void playCloudReplay(RemotePlayBackFile file, DeviceInfoEx deviceInfoEx, int channelNo, List cloudFileList, List fileList) throws CASClientSDKException, PlaySDKException, BaseException {
        // Stores both file lists, which getNextPlayBackFile uses for chaining. The server comes
        // from the current cloud file's download path, which must be "host:port". A host that is
        // not an IP is resolved through AppManager, and the request needs a non-empty IP and a
        // non-zero port or it throws 389996.
        mDeviceInfoEx = deviceInfoEx;
        mChannelNo = channelNo;
        mCloudFileList = cloudFileList;
        mFileList = fileList;
        mRemotePlayBackFile = file;

        LogUtil.i(TAG, "Enter playCloudReplay, " + " .this:" + this);

        if (null == mCASClient) {
            throw new CASClientSDKException("net sdk eques null", 389998);
        }

        if (null == mPlaySDK) {
            throw new PlaySDKException("player sdk eques null", 320100);
        }

        sendMessage(218, 0, 0);
        mSessionID = LocalInfo.getInstance().getAccessToken();

        if (mAbort) {
            LogUtil.i(TAG, "playCloudReplay, aborting .this:" + this);
            return;
        }

        ST_SERVER_INFO serverInfo = null;

        String serverUrl = mRemotePlayBackFile.getCloudFile().getDownloadPath();
        if (null != serverUrl && !serverUrl.equals("")) {
            // Only a split into exactly two parts builds serverInfo. For a non-numeric port
            // nServerPort is not assigned, and the check below then decides.
            String[] token = serverUrl.split(":");
            if (token.length == 2) {
                serverInfo = new ST_SERVER_INFO();
                if (!Utils.isIp(token[0])) {
                    serverInfo.szServerIP = AppManager.getInetAddress(token[0]);
                } else {
                    serverInfo.szServerIP = token[0];
                }

                if (Utils.isNumeric(token[1])) {
                    serverInfo.nServerPort = Integer.parseInt(token[1]);
                }
            }
        }

        if (serverInfo == null || TextUtils.isEmpty(serverInfo.szServerIP) || serverInfo.nServerPort == 0) {
            throw new CASClientSDKException("mStreamServerInfo null", 389996);
        }

        // Kept for getCloudServerUrl in host:port form.
        mCloudServerUrl = serverInfo.szServerIP + ":" + serverInfo.nServerPort;

        LogUtil.i(TAG, "playCloudReplay, serverUrl:" + mCloudServerUrl + " .this:" + this);

        ST_CLOUDREPLAY_INFO cloudInfo = new ST_CLOUDREPLAY_INFO();
        // Fixed request parameters. Only the begin and end times, the camera and the client
        // session vary per call.
        cloudInfo.iFileType = 1;
        cloudInfo.iStreamType = 0;
        cloudInfo.iPlayType = 1;
        cloudInfo.szAuthorization = "";
        cloudInfo.szFileID = "";
        cloudInfo.szOffsetTime = "";
        cloudInfo.szTicketToken = "";
        cloudInfo.iFrontType = 2;
        cloudInfo.szBeginTime = converTime(mRemotePlayBackFile.getStartTime());
        cloudInfo.szEndTime = converTime(mRemotePlayBackFile.getStopTime());
        // Camera id is the device serial, an underscore and the channel, so channel 1 gives
        // "<serial>_1".
        cloudInfo.szCamera = (mDeviceInfoEx.getDeviceID() + "_") + channelNo;

        // Client session string with the current access token appended after the last '#'.
        cloudInfo.szClientSession = "hik" + '$' + "shipin7" + '#' + "1" + '#' + "USK" + '#' + mSessionID;
        LogUtil.debugLog("cloudplay", cloudInfo.szBeginTime + "  " + cloudInfo.szEndTime + "  " + cloudInfo.szCamera);

        if (mAbort) {
            return;
        }

        mSessionHandle = mCASClient.createSession(this);

        if (-1 == mSessionHandle) {
            throw new CASClientSDKException("create cas session fail:", 380000 + mCASClient.getLastError());
        }

        if (mAbort) {
            return;
        }

        // Four cloudReplayStart attempts with no special handling per error code. Unlike the other
        // start paths this one does not start the stream limit timer.
        int i = 0;
        while (i <= 3) {
            i++;
            if (mAbort) {
                return;
            }

            boolean res = mCASClient.cloudReplayStart(mSessionHandle, serverInfo, cloudInfo);
            mPlayTimeInfo.setRequestTime();
            if (res) {
                mPlayStat = STAT_PLAY;
                startCASReconnTimer();
                return;
            } else {
                int nError = 380000 + mCASClient.getLastError();
                LogUtil.debugLog(TAG, "playback, cloud, failed. error is " + nError);
                if (i > 3) {
                    throw new CASClientSDKException("remote_ play fail:", nError, i);
                }
            }
        }
    }

    public String getCloudServerUrl() {
        return mCloudServerUrl;
    }

    /**
     * Formats a Calendar in the default time zone as "yyyyMMdd,HHmmss." and then swaps ',' for 'T'
     * and '.' for 'Z'. The result has the form yyyyMMddTHHmmssZ.
     */
    private String converTime(Calendar ca) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd,HHmmss.");
        String date = sdf.format(ca.getTime());
        String res = date.replace(',', 'T');
        res = res.replace('.', 'Z');
        return res;
    }

    /**
     * 用rtsp协议播放录像
     */
    public void startPlayByRtspClient(RemotePlayBackFile file, DeviceInfoEx deviceInfoEx, int channelNo, DeviceInfoEx subordinateDeviceInfoEx, List fileList, List cloudFileList, String deviceID) throws RtspClientException, BaseException, CASClientSDKException {
        // Stores the context used to build the RTSP URL, posts message 218 and hands off to
        // startPlayByRtsp.
        mDeviceInfoEx = deviceInfoEx;
        mSubordinateDeviceInfoEx = subordinateDeviceInfoEx;
        mRemotePlayBackFile = file;
        mDeviceID = deviceID;
        mChannelNo = channelNo;
        mFileList = fileList;
        mCloudFileList = cloudFileList;

        sendMessage(218, 0, 0);

        startPlayByRtsp();

    }

    /**
     * Creates one RTSP engine with this object as its callback, then retries playbackByTime with a
     * URL rebuilt on each pass. A null engine handle throws 340002, and a failed create throws
     * 340000 plus the RTSP error.
     */
    final void startPlayByRtsp() throws RtspClientException, BaseException, CASClientSDKException {
        // 检查Rtsp组件句柄是否合法
        if (null == mRtspEngineHandle) {
            LogUtil.errorLog(TAG, "initialize() RtspClient handle is null!");
            throw new RtspClientException("initialize() RtspClient handle is null!", 340002);
        }
        mSessionID = LocalInfo.getInstance().getAccessToken();
        String newSessionID = mSessionID;
        // The session part of the URL is capped at 32 characters, so a 40-character token
        // contributes only its first 32.
        if (mSessionID.length() > 32) {
            newSessionID = mSessionID.substring(0, 32);
        }
        // 根据rtsp playurl开始回放

        // 创建rtsp协议播放类
        mRtspEngineIndex = mRtspEngineHandle.createRtspClientEngine(this, 0);
        LogUtil.debugLog(TAG, "mRtspEngineIndex " + " createRtspClientEngine" + mRtspEngineIndex);
        if (-1 == mRtspEngineIndex) {
            throw new RtspClientException("RtspClient createRtspClientEngine failed!", 340000 + mRtspEngineHandle.getLastError());
        }

        if (mAbort) {
            return;
        }

        // The current segment must carry a RemoteFileInfo, because its start and stop bound the
        // requested times below.
        RemoteFileInfo info = mRemotePlayBackFile.getRemoteFileInfo();

        int i = 0;
        while (i <= 3) {
            i++;
            if (mAbort) {
                return;
            }
            // 获取VTDU token并处理异常
            StringBuffer strBuffer = new StringBuffer();
            String token = "";

            try {
                // A token failure with code 10031 is rethrown at once. Other token failures skip
                // to the next attempt and are rethrown after the fourth.
                token = mDeviceInfoEx.getVtduToken(mChannelNo);
            } catch (BaseException e1) {
                if (e1.getErrorCode() == 10031) {
                    throw new BaseException("10031, please use YS app to unbind the mobile", e1.getErrorCode(), i);
                }
                if (i > 3) {
                    throw e1;
                }
                continue;
            }

            // An empty or null encrypt password is sent as the literal text "null" so the URL
            // keeps its field positions.
            String extraToken = mDeviceInfoEx.getEncryptPwd();
            if (extraToken == null || extraToken.equals("")) {
                extraToken = "null";
            }
            int isp = mAppManager.getPlayISPType(AppManager.ISP_TYPE_DIANXIN);
            // The URL holds the VTM address, then the colon-separated device, channel, two zero
            // fields, start and stop times, CAS address and device id. After '?' come the session,
            // VTDU token, encrypt password, ISP type and a trailing 2.
            strBuffer.append("rtsp://").append(mDeviceInfoEx.getVtmIp()).append(":").append(mDeviceInfoEx.getVtmPort()).append("/Cfile://")
                    .append(mDeviceInfoEx.getDeviceID()).append(":").append(mChannelNo).append(":").append("0").append(":").append("0").append(":")
                    .append(converTime(mRemotePlayBackFile.getStartTime())).append(":").append(converTime(mRemotePlayBackFile.getStopTime())).append(":")
                    .append(mDeviceInfoEx.getCasIp()).append(":").append(mDeviceInfoEx.getCasPort()).append(":")
                    .append(mDeviceID).append("?").append(newSessionID).append(":")
                    .append(token).append(":").append(extraToken).append(":").append(isp).append(":").append("2");

            String strPlayURL = strBuffer.toString();
            // 只记录url中不含令牌的部分
            LogUtil.debugLog("debug_time", "playbackurl->" + strPlayURL.substring(0, strPlayURL.indexOf('?')));

            ABS_TIME startTime;
            ABS_TIME endTime;
            // The start is the later of the requested start and the file's start, while the end is
            // always the file's stop rather than the requested stop.
            if (mRemotePlayBackFile.getStartTime().getTimeInMillis() > info.getStartTime().getTimeInMillis()) {
                startTime = calendarToABS(mRemotePlayBackFile.getStartTime());
            } else {
                startTime = calendarToABS(info.getStartTime());
            }


            endTime = calendarToABS(info.getStopTime());

            LogUtil.debugLog("debug_time", "rtsp->start:" + startTime.getYear() + "-" + startTime.getMonth() + "-" + startTime.getDay() + " " + startTime.getHour() + ":" + startTime.getMinute() + ":" + startTime.getSecond() + " stop:" + endTime.getYear() + "-" + endTime.getMonth() + "-" + endTime.getDay() + " " + endTime.getHour() + ":" + endTime.getMinute() + ":" + endTime.getSecond());

            if (mAbort) {
                return;
            }

            LogUtil.debugLog(TAG, "username is " + mDeviceInfoEx.getUserName());
            boolean res = mRtspEngineHandle.playbackByTime(mRtspEngineIndex, strPlayURL, mDeviceInfoEx.getUserName(), mDeviceInfoEx.getPassword(), startTime, endTime);
            mPlayTimeInfo.setRequestTime();
            // Timing figures are read after every attempt, so getRtspTimes reflects the last one.
            mRtspEngineHandle.getTimes(mRtspEngineIndex, mRtspTimes);
            if (res) {
                mPlayStat = STAT_PLAY;
                startRtspReconnTimer();
                // 启动 限制流量计时
                if (limitStreamController != null) {
                    limitStreamController.startLimitTimer();
                }
                return;
            } else {
                int nError = 340000 + mRtspEngineHandle.getLastError();
                // 340406 and 340413 clear the cached VTDU tokens so the next pass fetches a new
                // one. 340403 and 340026 clear the operation code and key. 340410 sets i back to
                // 0, so attempts continue with no count limit while that code repeats. Other codes
                // release the engine before throwing on the fourth failure.
                if (nError == 340406 || nError == 340413) {
                    EzvizAPI.getInstance().clearVtduTokens();
                    if (i > 3) {
                        throw new RtspClientException("RtspClient playbackByTime failed!", nError, i);
                    }

                } else if (nError == 340403 || nError == 340026) {
                    // 需要重新获取运维码，清空以前的key信息
                    mDeviceInfoEx.setOperationCode(null);
                    mDeviceInfoEx.setEncryptKey(null);
                    if (i > 3) {
                        throw new RtspClientException("RtspClient playbackByTime failed!", nError, i);
                    }
                } else if (nError == 340410) {
                    LogUtil.debugLog(TAG, "RtspClient playbackByTime :" + nError);
                    // 重新开始计数重试
                    i = 0;
                } else if (i > 3) {
                    LogUtil.debugLog(TAG, "releaseRtspClientEngineer");
                    mRtspEngineHandle.releaseRtspClientEngineer(mRtspEngineIndex);
                    LogUtil.debugLog(TAG, "releaseRtspClientEngineer" + mRtspEngineIndex);
                    mRtspEngineIndex = -1;
                    throw new RtspClientException("RtspClient playbackByTime failed!", nError, i);
                }
            }

        }

    }

    public long[] getRtspTimes() {
        return mRtspTimes;
    }

    /**
     * Copies the date and time fields into ABS_TIME. Calendar months are 0-based, so January (0)
     * becomes 1, and milliseconds are dropped.
     */
    private ABS_TIME calendarToABS(Calendar calendar) {
        ABS_TIME time = new ABS_TIME();
        time.setYear(calendar.get(Calendar.YEAR));
        time.setMonth(calendar.get(Calendar.MONTH) + 1);
        time.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        time.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        time.setMinute(calendar.get(Calendar.MINUTE));
        time.setSecond(calendar.get(Calendar.SECOND));
        return time;
    }

    /**
     * 停止回放新设备
     */
    public void newDeviceStopPlay() {
        // Stops a CAS playback. The no-data timer goes first so no timeout message fires during
        // teardown, then sound and the decoder are closed before the session is stopped and
        // destroyed. The handle, state and sound flag are reset so the object can start again.
        LogUtil.debugLog(TAG, ">>>>>>>>>>>>>>>>>>>>>HCNetSDK newDeviceStopPlay");

        stopCASReconnTimer();
        stopSound();
        closePlayer();

        if (limitStreamController != null) {
            LogUtil.i(TAG, "newDeviceStopPlay: stopLimitTimer after retries");
            limitStreamController.stopLimitTimer();
        }

        closeCasConn(mSessionHandle);
        mSessionHandle = -1;
        mPlayStat = STAT_STOP;
        mIsSoundOpen = true;
    }

    /**
     * Failures are logged, not thrown, and destroySession runs even when playbackStop fails. A -1
     * handle does nothing.
     */
    final void closeCasConn(int iSessionHandle) {
        if (iSessionHandle != -1 && null != mCASClient) {
            if (!mCASClient.playbackStop(iSessionHandle)) {
                int error = 380000 + mCASClient.getLastError();
                LogUtil.errorLog(TAG, "mCASClient stop fail:" + error);
            }

            if (!mCASClient.destroySession(iSessionHandle)) {
                int error = 380000 + mCASClient.getLastError();
                LogUtil.errorLog(TAG, "mCASClient destroySession fail:" + error);
            }
            LogUtil.debugLog(TAG, "mCASClient stop OK");
        }
    }

    /**
     * 停止RtspClient播放
     */
    public void stopPlayByRtspClient() {
        // RTSP counterpart of newDeviceStopPlay: timer, sound, decoder, limit timer, then the
        // engine is stopped and released and the index reset.
        LogUtil.debugLog(TAG, ">>>>>>>>>>>>>>>>>>>>>>>stoplayByRtspClient");
        stopRtspReconnTimer();
        stopSound();
        closePlayer();

        if (limitStreamController != null) {
            LogUtil.i(TAG, "stopPlayByRtspClient: stopLimitTimer after retries");
            limitStreamController.stopLimitTimer();
        }

        closeRtspConn(mRtspEngineIndex);
        mRtspEngineIndex = -1;
        mPlayStat = STAT_STOP;
        mIsSoundOpen = true;
    }

    /**
     * stopRtspProc runs before releaseRtspClientEngineer; the engine is stopped before it is
     * released.
     */
    final void closeRtspConn(int iRtspEngineIndex) {
        if (null != mRtspEngineHandle && -1 != iRtspEngineIndex) {
            LogUtil.debugLog(TAG, "stoplayByRtspClient mRtspEngineIndex=" + iRtspEngineIndex);
            // 停止RTSP协议传输
            mRtspEngineHandle.stopRtspProc(iRtspEngineIndex);
            LogUtil.debugLog(TAG, "releaseRtspClientEngineer");
            // 释放RTSP连接
            mRtspEngineHandle.releaseRtspClientEngineer(iRtspEngineIndex);
            LogUtil.debugLog(TAG, "releaseRtspClientEngineer" + iRtspEngineIndex);
        }
    }

    /**
     * Pauses the decoder (flag 1) when a port is open, then the RTSP engine, and sets STAT_PAUSE
     * only if both succeed. Without an engine it throws 340002.
     */
    public void pauseByRtspClient() throws RtspClientException, PlaySDKException {
        if (-1 != mPlayPort && null != mPlaySDK) {
            if (!mPlaySDK.pause(mPlayPort, 1)) {
                int iError = 320000 + mPlaySDK.getLastError(mPlayPort);
                throw new PlaySDKException("play sdk pause fail", iError);
            }
        }
        if (null == mRtspEngineHandle || mRtspEngineIndex == -1) {
            throw new RtspClientException("mRtspEngineHandle == null or mRtspEngineIndex is invalidate", 340002);
        }
        if (!mRtspEngineHandle.pause(mRtspEngineIndex)) {
            int iError = 340000 + mRtspEngineHandle.getLastError();
            throw new RtspClientException("RtspClient startRtspProc failed!", iError);
        }
        mPlayStat = STAT_PAUSE;
    }

    /**
     * Mirror of pauseByRtspClient: it unpauses the decoder with flag 0, then resumes the engine,
     * and sets STAT_PLAY on success.
     */
    public void resumeByRtspClient() throws PlaySDKException, RtspClientException {
        if (null != mPlaySDK) {
            if (-1 != mPlayPort) {
                if (!mPlaySDK.pause(mPlayPort, 0)) {
                    int error = 320000 + mPlaySDK.getLastError(mPlayPort);
                    throw new PlaySDKException("player call pause method fail", error);
                }
            }
        }
        if (null == mRtspEngineHandle || mRtspEngineIndex == -1) {
            throw new RtspClientException("mRtspEngineHandle == null or mRtspEngineIndex is invalidate", 340002);
        }

        if (!mRtspEngineHandle.resume(mRtspEngineIndex)) {
            throw new RtspClientException("mRtspEngineHandle startRtspProc fail. error:", 340000 + mRtspEngineHandle.getLastError());
        }
        mPlayStat = STAT_PLAY;

    }

    /**
     * Unpauses the decoder and then resumes the CAS session. A CAS failure is only logged and
     * leaves mPlayStat unchanged.
     */
    public void resumeNewDevice() throws PlaySDKException, RtspClientException {
        if (null != mPlaySDK) {
            if (-1 != mPlayPort) {
                if (!mPlaySDK.pause(mPlayPort, 0)) {
                    int error = 320000 + mPlaySDK.getLastError(mPlayPort);
                    throw new PlaySDKException("player call pause method fail", error);
                }
            }
        }
        if (-1 != mSessionHandle && null != mCASClient) {
            if (!mCASClient.playbackResume(mSessionHandle)) {
                int iError = 380000 + mCASClient.getLastError();
                LogUtil.errorLog(TAG, "mCASClient resume fail:" + iError);
            } else {
                mPlayStat = STAT_PLAY;
                LogUtil.debugLog(TAG, "mCASClient resume OK");
            }
        }
    }

    /**
     * Unlike resumeNewDevice, a CAS pause failure throws with 380000 plus the error. A success
     * sets STAT_PAUSE.
     */
    public void pauseNewDevice() throws PlaySDKException, CASClientSDKException {
        if (null != mPlaySDK) {
            if (-1 != mPlayPort) {
                if (!mPlaySDK.pause(mPlayPort, 1)) {
                    int error = 320000 + mPlaySDK.getLastError(mPlayPort);
                    throw new PlaySDKException("player call pause method fail", error);
                }
            }
        }
        if (-1 != mSessionHandle && null != mCASClient) {
            if (!mCASClient.playbackPause(mSessionHandle)) {
                int iError = 380000 + mCASClient.getLastError();
                LogUtil.errorLog(TAG, "mCASClient pause fail:" + iError);
                throw new CASClientSDKException("mCASClient pause failed!", iError);
            } else {
                mPlayStat = STAT_PAUSE;
                LogUtil.debugLog(TAG, "mCASClient pause OK");
            }
        }
    }

    public int getPlayBackStatus() {
        return mPlayStat;
    }

    /**
     * Returns false when no port is open. When the flag is already true, playSound's result is not
     * checked and true is returned. Otherwise the flag takes playSound's result.
     */
    public boolean openSound() {
        boolean bRet = false;
        if (-1 != mPlayPort && null != mPlaySDK) {
            if (mIsSoundOpen) {
                mPlaySDK.playSound(mPlayPort);
                bRet = mIsSoundOpen;
            } else {
                mIsSoundOpen = mPlaySDK.playSound(mPlayPort);
                bRet = mIsSoundOpen;
            }

        }
        return bRet;
    }

    /**
     * Only acts while the flag is true, and clears it only when stopSound succeeds. On failure the
     * flag stays true and the error is logged.
     */
    public void stopSound() {
        if (-1 != mPlayPort && null != mPlaySDK && mIsSoundOpen) {
            boolean res = mPlaySDK.stopSound();
            if (res){
                mIsSoundOpen = false;
            }else {
                int error = 320000 + mPlaySDK.getLastError(mPlayPort);
                LogUtil.debugLog("stopSound", "error" + error);
            }
        }
    }

    /**
     * Reports the flag, not the decoder's actual sound state, so it is true after a stop even
     * before openSound.
     */
    public boolean isSoundOpen() {
        LogUtil.debugLog(TAG,"isSoundOpen:"+mIsSoundOpen);
        return mIsSoundOpen;
    }

    /**
     * Opens a decoder port for a stream: get a port, install any key, set stream mode 1, open the
     * stream with the header and a 2 MiB buffer, register the display callback, then play on
     * mPlaySurface. Each failing step frees the port, resets it to -1 and returns false, and the
     * play failure also closes the stream.
     */
    private boolean openPlayer(byte[] bHeader, int iHeaderLen) {
        LogUtil.errorLog(TAG, "...............................openPlayer");
        if (-1 != mPlayPort) {
            LogUtil.errorLog(TAG, "...............................mPlayPort is -1");
            return false;
        }

        if (null == mPlaySDK) {
            LogUtil.errorLog(TAG, "...............................mPlaySDK is null");
            return false;
        }

        mPlayPort = mPlaySDK.getPort();
        if (-1 == mPlayPort) {
            LogUtil.errorLog(TAG, "............................... mPlaySDK.getPort() fail");
            return false;
        }

        LogUtil.infoLog(TAG, "openPlayer port:" + mPlayPort);

        // Cloud files pick the key the same way as checkNextCloudFileKey: device password, then
        // safe-mode password. With no match, message 209 is posted and the stream still opens
        // without a key.
        if (mPlayBackType == 5) {
            String newFileChecksum = mRemotePlayBackFile.getCloudFile().getKeyChecksum();
            if (!TextUtils.isEmpty(newFileChecksum)) {

                String ecoderPwd = mDeviceInfoEx.getPassword();
                String strECodePwd = MD5Util.getMD5String(MD5Util.getMD5String(ecoderPwd));
                String ecoderSafePwd = mDeviceInfoEx.getCloudSafeModePasswd();
                String strECodeSafePwd = MD5Util.getMD5String(MD5Util.getMD5String(ecoderSafePwd));

                if (TextUtils.isEmpty(ecoderPwd) || (!strECodePwd.equalsIgnoreCase(newFileChecksum))) {
                    if (TextUtils.isEmpty(ecoderSafePwd) || (!strECodeSafePwd.equalsIgnoreCase(newFileChecksum))) {
                        sendMessage(209, 0, 0);
                    } else {
                        mSecretKey = ecoderSafePwd.getBytes();
                        // Key length is passed in bits: a 6-byte password gives 48.
                        if (!mPlaySDK.setSecretKey(mPlayPort, 1, mSecretKey, mSecretKey.length * 8)) {
                            mPlaySDK.freePort(mPlayPort);
                            mPlayPort = -1;
                            return false;
                        }
                    }
                } else {
                    mSecretKey = ecoderPwd.getBytes();
                    if (!mPlaySDK.setSecretKey(mPlayPort, 1, mSecretKey, mSecretKey.length * 8)) {
                        mPlaySDK.freePort(mPlayPort);
                        mPlayPort = -1;
                        return false;
                    }
                }

            }
        } else {
            // Device playback uses the main device password when its encrypt flag is 1. A
            // subordinate device with its own encrypt flag of 1 then sets its key as well and
            // replaces mSecretKey.
            if (mDeviceInfoEx.getIsEncrypt() == 1 && mDeviceInfoEx.getPassword() != null) {
                mSecretKey = mDeviceInfoEx.getPassword().getBytes();
                if (!mPlaySDK.setSecretKey(mPlayPort, mDeviceInfoEx.getIsEncrypt(), mSecretKey, mSecretKey.length * 8)) {
                    mPlaySDK.freePort(mPlayPort);
                    mPlayPort = -1;
                    return false;
                }
            }

            if (mSubordinateDeviceInfoEx != null && mSubordinateDeviceInfoEx.getIsEncrypt() == 1 && mSubordinateDeviceInfoEx.getPassword() != null) {
                mSecretKey = mSubordinateDeviceInfoEx.getPassword().getBytes();
                if (!mPlaySDK.setSecretKey(mPlayPort, mSubordinateDeviceInfoEx.getIsEncrypt(), mSecretKey, mSecretKey.length * 8)) {
                    mPlaySDK.freePort(mPlayPort);
                    mPlayPort = -1;
                    return false;
                }
            }
        }

        if (!mPlaySDK.setStreamOpenMode(mPlayPort, 1)) {
            mPlaySDK.freePort(mPlayPort);
            mPlayPort = -1;
            return false;
        }

        // The header bytes passed here come from the transport's first data callback and are also
        // kept for later reopens.
        if (!mPlaySDK.openStream(mPlayPort, bHeader, iHeaderLen, PLAYBUF_SIZE)) {
            mPlaySDK.freePort(mPlayPort);
            mPlayPort = -1;
            return false;
        }

        if (!mPlaySDK.setDisplayCB(mPlayPort, mPlayerDisplayCB)) {
            mPlaySDK.freePort(mPlayPort);
            mPlayPort = -1;
            return false;
        }


        if (!mPlaySDK.play(mPlayPort, mPlaySurface)) {
            mPlaySDK.closeStream(mPlayPort);
            mPlaySDK.freePort(mPlayPort);
            mPlayPort = -1;
            return false;
        }

        return true;
    }

    /**
     * Does nothing to the SDK when no port is open but always resets the port, display flag and
     * key, so a following openPlayer starts from scratch.
     */
    private void closePlayer() {
        LogUtil.errorLog(TAG, "...............................closePlayer");
        if (-1 != mPlayPort && null != mPlaySDK) {
            mPlaySDK.closeStream(mPlayPort);
            mPlaySDK.freePort(mPlayPort);
        }
        mbDisplay = false;
        mPlayPort = -1;
        mSecretKey = null;
    }

    /**
     * Returns null without an open port or when the decoder cannot report a time. Otherwise it
     * fills the shared mOSDTime, converting the decoder's 1-based month to Calendar's 0-based
     * month, for example 3 to 2.
     */
    public Calendar getOSDTime() {
        if (mPlaySDK == null || mPlayPort < 0) {
            LogUtil.errorLog(TAG, "getOSDTime failed " + mPlayPort);
            return null;
        } else {
            MPSystemTime time = new MPSystemTime();
            if (!mPlaySDK.getSystemTime(mPlayPort, time)) {
                LogUtil.errorLog(TAG, "getOSDTime failed getSystemTime");
                return null;
            }
            mOSDTime.set(time.year, time.month - 1, time.day, time.hour, time.min, time.sec);
            return mOSDTime;
        }
    }

    /**
     * Fills and returns the same mPlayBackSystemTime instance on each call, so a caller holding it
     * sees it change on the next call.
     */
    public MPSystemTime getCurrentPlayTime() {
        mPlaySDK.getSystemTime(mPlayPort, mPlayBackSystemTime);
        return mPlayBackSystemTime;
    }


    /**
     * Sizes the buffer as width*height*3/2, so 1280x720 gives 1,382,400 bytes. It writes only the
     * nSize bytes the decoder reports and returns false on any failure or when no port is open.
     */
    public boolean capturePictrue(File captureFile) {
        if (-1 != mPlayPort) {
            MPInteger nWidth = new MPInteger();
            MPInteger nHeight = new MPInteger();
            mPlaySDK.getPictureSize(mPlayPort, nWidth, nHeight);

            MPInteger nSize = new MPInteger();
            int size = nWidth.value * nHeight.value * 3 / 2;
            byte[] pjpeg = new byte[size];
            if (mPlaySDK.getJPEG(mPlayPort, pjpeg, size, nSize)) {
                FileOutputStream bos = null;
                try {
                    bos = new FileOutputStream(captureFile);
                    bos.write(pjpeg, 0, nSize.value);
                    bos.flush();
                    bos.close();
                    return true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Switches the live port to the new surface right away when one is open. The surface is also
     * stored for the next openPlayer.
     */
    public void setPlaySurface(SurfaceHolder playSurface) {
        if (-1 != mPlayPort && null != mPlaySDK) {
            mPlaySDK.setVideoWindow(mPlayPort, 0, playSurface);
        }
        mPlaySurface = playSurface;
    }

    public SurfaceHolder getPlaySurface() {
        return mPlaySurface;
    }

    /**
     * CAS transport only, counted since construction or the last resetStreamFlow.
     */
    public long getStreamFlow() {
        return mStreamFlow;
    }

    public void resetStreamFlow() {
        mStreamFlow = 0;
    }


    /**
     * 开始录像
     *
     * @param outputDataCallBack 音视频数据回调
     *
     * @throws InnerException
     */
    public void startRecord(StreamConvertCB.OutputDataCB outputDataCallBack) throws InnerException {
        // Only marks recording as requested. The converter is created on the next data callback,
        // from the stored header, by saveRecord. The data callback and the file name are
        // exclusive: setting one clears the other.
        if (mIsRecord == 1) {
            throw new InnerException("is recording");
        }
        this.outputDataCallBack = outputDataCallBack;
        this.outputFileName = null;
        mIsRecord = 1;
    }

    /**
     * 开始录像
     * @param outputFileName 录像文件路径
     *
     * @throws InnerException
     */
    public void startRecord(String outputFileName) throws InnerException {
        // File-target variant. A null or empty name leaves startSave with nothing to start, so
        // each data callback then posts 213.
        if (mIsRecord == 1) {
            throw new InnerException("is recording");
        }
        this.outputDataCallBack = null;
        this.outputFileName = outputFileName;
        mIsRecord = 1;
    }

    /**
     * 截屏
     *
     * @param filePath 保存的文件路径，不包含文件名
     * @param fileName 保存的文件的名字
     *
     * @throws InnerException
     */
    public void capturePictrue(String filePath, String fileName,Resources res,int reqWidth) throws InnerException, PlaySDKException {
        // Requires an open port and sizes the JPEG buffer as width*height*3/2. Player errors throw
        // PlaySDKException with 320000 plus the player code, and a failed allocation becomes
        // InnerException. Saving and scaling to reqWidth are done by Utils.
        if (-1 == mPlayPort) {
            throw new InnerException("play port == -1");
        }

        MPInteger nWidth = new MPInteger();
        MPInteger nHeight = new MPInteger();
        if (!mPlaySDK.getPictureSize(mPlayPort, nWidth, nHeight)) {
            int error = 320000 + mPlaySDK.getLastError(mPlayPort);
            throw new PlaySDKException("play sdk get pic size fail, error code:", error);
        }

        MPInteger size = new MPInteger();
        LogUtil.debugLog("picsize", "width:" + nWidth.value);
        LogUtil.debugLog("picsize", "height" + nHeight.value);
        int iBuffSize = nWidth.value * nHeight.value * 3 / 2;
        byte[] byJPEG = null;
        try {
            byJPEG = new byte[iBuffSize];

        } catch (OutOfMemoryError e) {
            throw new InnerException("OutOfMemoryError ");
        }

        boolean res1 = mPlaySDK.getJPEG(mPlayPort, byJPEG, iBuffSize, size);
        LogUtil.debugLog("capturePictrue", "bufSize=" + iBuffSize);
        LogUtil.debugLog("capturePictrue", "JPEGSize=" + size.value);
        if (!res1) {
            int error = 320000 + mPlaySDK.getLastError(mPlayPort);
            throw new PlaySDKException("play sdk get jpeg fail, error code:", error);
        }

        Utils.saveCapturePictrue(filePath,fileName,byJPEG,size.value,nWidth.value,nHeight.value,res,reqWidth);
    }

    /**
     * 截屏
     *
     * @throws InnerException
     * @throws PlaySDKException
     */
    public byte[] capturePictrue() throws InnerException, PlaySDKException {
        // Same steps as the file variant but returns the whole buffer. The JPEG occupies only the
        // first bytes reported by getJPEG, and the rest is unused.
        if (-1 == mPlayPort) {
            throw new InnerException("play port == -1");
        }

        MPInteger nWidth = new MPInteger();
        MPInteger nHeight = new MPInteger();
        if (!mPlaySDK.getPictureSize(mPlayPort, nWidth, nHeight)) {
            int error = 320000 + mPlaySDK.getLastError(mPlayPort);
            throw new PlaySDKException("play sdk get pic size fail, error code:", error);
        }

        MPInteger size = new MPInteger();
        LogUtil.debugLog("picsize", "width:" + nWidth.value);
        LogUtil.debugLog("picsize", "height" + nHeight.value);
        int iBuffSize = nWidth.value * nHeight.value * 3 / 2;
        byte[] byJPEG = null;
        try {
            byJPEG = new byte[iBuffSize];

        } catch (OutOfMemoryError e) {
            throw new InnerException("OutOfMemoryError ");
        }

        boolean res1 = mPlaySDK.getJPEG(mPlayPort, byJPEG, iBuffSize, size);
        LogUtil.debugLog("capturePictrue", "bufSize=" + iBuffSize);
        LogUtil.debugLog("capturePictrue", "JPEGSize=" + size.value);
        if (!res1) {
            int error = 320000 + mPlaySDK.getLastError(mPlayPort);
            throw new PlaySDKException("play sdk get jpeg fail, error code:", error);
        }

        return byJPEG;
    }

    /**
     * Does nothing unless recording. It stops and releases the converter before dropping the
     * callback and file name.
     */
    public void stopRecord() {
        LogUtil.debugLog(TAG, "play back stopRecord");
        if (mIsRecord != 0) {
            mIsRecord = 0;
            stopSave();
            this.outputDataCallBack = null;
            this.outputFileName = null;
        }
    }


    /**
     * 数据回调，dataType 为 1 时是流头，其余作为流数据处理
     */
    @Override
    public void onDataCallBack(int nVtduSessionHandle, int dataType, byte[] byData, int iDataSize, int iFrameRate, int iW, int iH) {
        // RTSP data callback. It stores the header before opening the decoder so recording and
        // reopens can reuse it, and resets the RTSP no-data counter. Unlike the CAS path it does
        // not add to mStreamFlow.
        if (mAbort) {
            return;
        }

        LogUtil.verboseLog(TAG, "onDataCallBack handle:" + nVtduSessionHandle + ", dataType:" + dataType + ", len:" + iDataSize);
        mRtspReconn = 0;

        switch (dataType) {
            case 1:
                mHikHeader = byData;
                mHeaderLen = iDataSize;
                if (!processStreamHeader(byData, iDataSize)) {
                    int error = 340000 + mRtspEngineHandle.getLastError();
                    LogUtil.errorLog(TAG, "error:" + error);
                } else
                    LogUtil.debugLog(TAG, "MediaPlayer Header success!");
                break;
            default:
                processStreamData(byData, iDataSize);
                break;
        }
        if (!mAbort) {
            saveRecord(byData, iDataSize);
        }
    }

    /**
     * The first call, with no handle, creates the converter from the given bytes (the header) in
     * mode 5 and installs the same key openPlayer would. It then registers the callback or file
     * target and starts. Any failure releases the handle and returns false. Later calls only
     * forward the chunk to inputData.
     */
    public boolean startSave(byte[] byData, int iDataSize) {
        if (-1 == mTransHandle) {
            mTransHandle = mStreamConvert.Create(byData, iDataSize, 5);
            if (-1 == mTransHandle) {
                LogUtil.debugLog(TAG, "StreamConvert Create failed!");
            } else {

                if (mPlayBackType == 5) {
                    String newFileChecksum = mRemotePlayBackFile.getCloudFile().getKeyChecksum();
                    if ((newFileChecksum != null) && (!String.valueOf(newFileChecksum).equals(""))) {

                        String ecoderPwd = mDeviceInfoEx.getPassword();
                        String strECodePwd = MD5Util.getMD5String(MD5Util.getMD5String(ecoderPwd));
                        String ecoderSafePwd = mDeviceInfoEx.getCloudSafeModePasswd();
                        String strECodeSafePwd = MD5Util.getMD5String(MD5Util.getMD5String(ecoderSafePwd));
                        // Device password first, safe-mode password as fallback. With no match,
                        // 209 is posted and the converter is started without a key.
                        String ecoderPwdFinal = ecoderPwd;
                        boolean isError = false;
                        if (TextUtils.isEmpty(ecoderPwd) || (!strECodePwd.equalsIgnoreCase(newFileChecksum))) {
                            if (TextUtils.isEmpty(ecoderSafePwd) || (!strECodeSafePwd.equalsIgnoreCase(newFileChecksum))) {
                                isError = true;
                            } else {
                                ecoderPwdFinal = ecoderSafePwd;
                            }
                        }

                        if (isError) {
                            sendMessage(209, 0, 0);
                        } else {
                            byte[] password = ecoderPwdFinal.getBytes();
                            if (!mStreamConvert.SetEncryptKey(mTransHandle, 1, password, password.length * 8)) {
                                if (!mStreamConvert.Release(mTransHandle)) {
                                    LogUtil.debugLog(TAG, "StreamConvert Release fail");
                                }
                                mTransHandle = -1;
                                return false;
                            }
                        }
                    }
                } else {
                    if (mDeviceInfoEx.getIsEncrypt() == 1) {
                        if (mDeviceInfoEx.getPassword() != null) {
                            byte[] password = mDeviceInfoEx.getPassword().getBytes();
                            if (!mStreamConvert.SetEncryptKey(mTransHandle, mDeviceInfoEx.getIsEncrypt(), password, password.length * 8)) {
                                if (!mStreamConvert.Release(mTransHandle)) {
                                    LogUtil.debugLog(TAG, "StreamConvert Release fail");
                                }
                                mTransHandle = -1;
                                return false;
                            }
                        }
                    }

                    // As in openPlayer, a subordinate device's key is applied after the main
                    // device's key.
                    if (mSubordinateDeviceInfoEx != null) {
                        if (mSubordinateDeviceInfoEx.getIsEncrypt() == 1) {
                            if (mSubordinateDeviceInfoEx.getPassword() != null) {
                                byte[] password = mSubordinateDeviceInfoEx.getPassword().getBytes();
                                if (!mStreamConvert.SetEncryptKey(mTransHandle, mSubordinateDeviceInfoEx.getIsEncrypt(), password, password.length * 8)) {
                                    if (!mStreamConvert.Release(mTransHandle)) {
                                        LogUtil.debugLog(TAG, "msubordinateDeviceInfoEx StreamConvert Release fail");
                                    }
                                    mTransHandle = -1;
                                    return false;
                                }
                            }
                        }
                    }

                }

                boolean result = false;
                // The callback target wins when both are set. With neither, result stays false and
                // the handle is released.
                if (outputDataCallBack != null){
                    int rest = mStreamConvert.RegisterOutputDataCB(mTransHandle, outputDataCallBack, null);
                    LogUtil.debugLog(TAG, "registerDataCb return + " + rest);
                    result = mStreamConvert.Start(mTransHandle, null, null);
                } else if (outputFileName != null && outputFileName.length() > 0){
                    result = mStreamConvert.Start(mTransHandle, null, outputFileName);
                }

                if (!result) {
                    if (!mStreamConvert.Release(mTransHandle)) {
                        LogUtil.debugLog(TAG, "StreamConvert Release fail");
                    }
                    mTransHandle = -1;
                    LogUtil.debugLog(TAG, "StreamConvert start failed");
                    return false;
                }

                return true;
            }
        } else {
            return inputData(byData, iDataSize);
        }
        // Reached only when Create returned -1.
        return false;
    }

    /**
     * Without a converter handle the chunk counts as accepted, so no error message is posted.
     */
    private boolean inputData(byte[] bData, int iDataSize) {
        if (mTransHandle < 0) {
            return true;
        }

        return mStreamConvert.InputData(mTransHandle, 0, bData, iDataSize);
    }

    /**
     * On the first call after startRecord the converter is built from the stored header, and the
     * chunk that triggered the call is not fed in. Later calls feed each chunk. Every false return
     * posts message 213.
     */
    private void saveRecord(byte[] bData, int iDataSize) {
        if (mIsRecord == 1) {
            if (-1 == mTransHandle) {
                LogUtil.debugLog(TAG, "startSave");
                if (!startSave(mHikHeader, mHeaderLen)) {
                    sendMessage(213, 0, 0);
                }
            } else {
                if (!startSave(bData, iDataSize)) {
                    sendMessage(213, 0, 0);
                }
            }
        }
    }

    /**
     * If Stop fails it waits 100 ms and tries once more. The handle is then released and reset
     * whether or not that worked, and the method always returns true.
     */
    private boolean stopSave() {
        if (mTransHandle >= 0) {
            if (!mStreamConvert.Stop(mTransHandle)) {
                LogUtil.debugLog(TAG, "StreamConvert Stop fail");
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mStreamConvert.Stop(mTransHandle);
            }
            if (!mStreamConvert.Release(mTransHandle)) {
                LogUtil.debugLog(TAG, "StreamConvert Release fail");
            }
            mTransHandle = -1;

        }
        return true;
    }

    /**
     * 消息回调
     */
    @Override
    public void onMessageCallBack(int iSessionHandle, int iMsgType, int iParam1, int iParam2, int iParam3) {
        // RTSP message callback, ignored after an abort or while stopped. Type 258 posts 208 with
        // 340258, and type 256 posts the finish message with 340000.
        LogUtil.verboseLog(TAG, "onMessageCallBack->opt:" + iMsgType + "|param1:" + iParam1 + "|param2:" + iParam2 + "|param3:" + iParam3);

        if (mAbort) {
            return;
        }

        if (0 == mPlayStat) {
            return;
        }

        if (iMsgType == 258) {
            sendMessage(208, 340000 + iMsgType, 0);
        } else if (iMsgType == 256) {
            checkPlayBackFinish(340000);
        }
    }

    /**
     * @param nDispWidthScreen 是否全屏显示
     * @param orignal 全屏的区域
     * @param current 当前选中的区域
     */
    public void setDisplayRegion(boolean nDispWidthScreen, CustomRect orignal, CustomRect current) throws PlaySDKException, InnerException {
        // Needs an open port and a PLAY or PAUSE state. When nDispWidthScreen is false the region
        // is first reset with a null rectangle. The zoomed region is then computed whenever
        // nDispWidthScreen is true or that reset succeeded, and both rectangles must be non-null.
        if (-1 == mPlayPort) {
            throw new InnerException("play port == -1");
        }

        if (STAT_PLAY != mPlayStat && STAT_PAUSE != mPlayStat) {
            throw new InnerException("mPlayStat = " + mPlayStat);
        }

        if (!nDispWidthScreen && !mPlaySDK.setDisplayRegion(mPlayPort, 0, null, mPlaySurface, 1)) {
            int error = 320000 + mPlaySDK.getLastError(mPlayPort);
            throw new PlaySDKException("play sdk get jpeg fail, error code:", error);
        } else {
            if (orignal == null || current == null) {
                throw new InnerException("original/current is null");
            }

            MPInteger nWidth = new MPInteger();
            MPInteger nHeight = new MPInteger();
            if (!mPlaySDK.getPictureSize(mPlayPort, nWidth, nHeight)) {
                int error = 320000 + mPlaySDK.getLastError(mPlayPort);
                throw new PlaySDKException("play sdk get jpeg fail, error code:", error);
            } else {
                // Example: original width 1080, current width 2160 and picture 1920x1080 give
                // ratio 0.5, so the region is 960x540. A left offset of 540 gives x1 =
                // 1920*540/2160 = 480. Height is scaled by the same width ratio.
                float ratio = (float) (orignal.getWidth() * 1.0 / current.getWidth());
                float width = nWidth.value * (ratio);
                float height = nHeight.value * (ratio);

                float x1 = (float) (nWidth.value * (Math.abs(current.getLeft() - orignal.getLeft())) * 1.0 / current.getWidth());
                float y1 = (float) (nHeight.value * (Math.abs(current.getTop() - orignal.getTop())) * 1.0 / current.getHeight());

                Player.MPRect pictureRegion = new Player.MPRect();
                pictureRegion.left = 0;
                pictureRegion.top = 0;
                pictureRegion.right = nWidth.value;
                pictureRegion.bottom = nHeight.value;

                Player.MPRect regionInfo = new Player.MPRect();
                regionInfo.left = (int) x1;
                regionInfo.top = (int) y1;
                regionInfo.right = (int) (x1 + width);
                regionInfo.bottom = (int) (y1 + height);

                // The computed region is handed to CustomRect.judgeRect along with the full
                // picture bounds before it is applied.
                CustomRect.judgeRect(pictureRegion, regionInfo);

                if (!mPlaySDK.setDisplayRegion(mPlayPort, 0, regionInfo, mPlaySurface, 1)) {
                    int error = 320000 + mPlaySDK.getLastError(mPlayPort);
                    throw new PlaySDKException("play sdk get jpeg fail, error code:", error);
                }
            }
        }
    }

    /**
     * 设置消息handler
     */
    public void setHandler(Handler handler) {
        // Every status and error message goes through this handler. Until it is set, sendMessage
        // drops them.
        mHandler = handler;
    }

    /**
     * Copies the three values into a pooled Message and posts it, doing nothing when no handler is
     * set.
     */
    final void sendMessage(int what, int arg1, int arg2) {
        if (null != mHandler) {
            Message message = mHandler.obtainMessage();
            message.what = what;
            message.arg1 = arg1;
            message.arg2 = arg2;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 设置回放数据回调
     */
    public void setBackDataConsumer(EZPlaybackDataConsumer dataConsumer) {
        // Receives only frames the display callback passes on, that is, those with nType 3.
        mDataConsumer = dataConsumer;
    }

    /**
     * P2P status events are accepted and ignored.
     */
    @Override
    public void onP2PStatus(int i, int i1) {

    }

}
