/*
 * Wraps one EZRemotePlayBack object and decides how a recorded segment is fetched. It then
 * forwards pause, resume, capture, sound, recording and flow calls to that object. Callers set the
 * camera info and the playback file before calling newStartPlay. That method looks the device up
 * in DeviceManager, may swap to a parent device, picks a fetch type and starts the matching
 * playback path. Later pause and resume calls dispatch on the fetch type stored in playBack.
 * Capture writes picture and thumbnail files under a dated folder and removes them if the capture
 * throws, and setStreamFlow adds the bytes streamed to the LocalInfo counters.
 */
package com.videogo.remoteplayback;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.hik.streamconvert.StreamConvertCB;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.exception.RtspClientException;
import com.videogo.main.EZLimitStreamController;
import com.videogo.openapi.EZPlaybackDataConsumer;
import com.videogo.realplay.EZPlayerConfiguration;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.GenerateFilePath;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MediaScanner;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

public class EZRemotePlayBackManager {
    
    private static final String TAG = "EZRemotePlayBackManager";
    
    /**
     * Fetch type codes written to and read back from playBack.setPlayBackType/getPlayBackType;
     * pause, resume and getFetchName switch on them, and newStartPlay treats a stored 0 like
     * FETCH_TYPE_CLOUD, meaning a type must be chosen.
     */
    public final static int FETCH_TYPE_CAS = 1;
    public final static int FETCH_TYPE_PISA = 2;
    public final static int FETCH_TYPE_RTSP = 3;
    public final static int FETCH_TYPE_UPNP = 4;
    public final static int FETCH_TYPE_CLOUD = 5;
    public final static int FETCH_TYPE_NETSDK = 6;
    

    /**
     * Created once in the constructor and never reassigned in this class; every call below
     * forwards to it.
     */
    private EZRemotePlayBack playBack = null;
    private RemoteFileSearch remoteFileSearch = null;
    
    /**
     * Must be set through setCameraInoEx before newStartPlay, which reads it without a null check.
     */
    private CameraInfoEx mCameraInfoEx = null;
    /**
     * Stays null until newStartPlay runs, so pausePlay and resumePlay do nothing before the first
     * start; it may hold the parent device after the swap in newStartPlay.
     */
    private DeviceInfoEx mDeviceInfoEx = null;
    
    private Context mContext = null;
    /**
     * Set only by setAbort and never cleared here, so one abort lasts for the life of this
     * manager.
     */
    protected boolean mAbort = false;
    protected EZRemotePlayBackHelper.PlayState mCurrentState = EZRemotePlayBackHelper.PlayState.STOP_STAGE;
    
    private Handler mHandler = null;

    private RemotePlayBackFile mRemotePlayBackFile = null;

    private long startFetchStamp;
  
    public EZRemotePlayBackManager(Context context, EZPlayerConfiguration configuration,
            EZLimitStreamController.LimitStreamOps limitStreamController) {
        mContext = context;
        playBack = new EZRemotePlayBack(context, configuration, limitStreamController);
    }
    
    /**
     * Supplies the device ID and channel used by newStartPlay and the camera ID used to name
     * captured pictures.
     */
    public void setCameraInoEx(CameraInfoEx info) {
        mCameraInfoEx = info;
    }
    
    public CameraInfoEx getCameraInfoEx() {
        return mCameraInfoEx;
    }
 
    /**
     * A null file is stored as given, but newStartPlay dereferences it, so a file must be set
     * before starting.
     */
    public void setRemotePlayBackFile(RemotePlayBackFile info) {
        if (null != info) {
            LogUtil.debugLog(TAG, "setRemotePlayBackFile: startTime = " + info.getStartTime());
            LogUtil.debugLog(TAG, "setRemotePlayBackFile: stopTime" + info.getStopTime());
        }
        mRemotePlayBackFile = info;
    }
    
    public RemotePlayBackFile getRemotePlayBackFile() {
        return mRemotePlayBackFile;
    }
    
    public void setRemoteFileSearch(RemoteFileSearch obj) {
        remoteFileSearch = obj;
    }
    
    /**
     * Returns null when no RemoteFileSearch has been set.
     */
    public List getRemoteFileInfoList() {
        return remoteFileSearch != null ? remoteFileSearch.getFileList() : null;
    }
    
    public EZRemotePlayBack getPlayBack() {
        return this.playBack;
    }
    
    /**
     * The same handler is passed to playBack so its messages reach the caller's handler.
     */
    public void setHandler(Handler obj) {
        mHandler = obj;
        playBack.setHandler(obj);
    }
    
    public Handler getHandler() {
        return mHandler;
    }
    
    public EZRemotePlayBackHelper.PlayState getCurrentState() {
        return mCurrentState;
    }
    
    public void setCurrentState(EZRemotePlayBackHelper.PlayState value) {
        mCurrentState = value;
    }
    
    public boolean isAbort() {
        return mAbort;
    }
    
    /**
     * Passes the abort on to the file search, if any, and to playBack so both stop their current
     * work.
     */
    public void setAbort() {
        mAbort = true;
        if (remoteFileSearch != null) {
            remoteFileSearch.setAbort();
        }
        playBack.setAbort();
    }
    
    /**
     * Starts playback of mRemotePlayBackFile, choosing the cloud, CAS, UPnP or RTSP path; the
     * camera info and file must already be set, and the device must be known to DeviceManager or
     * the device lookup below throws NullPointerException.
     */
    public void newStartPlay(List oriDeviceList, List oriCameraList) throws HCNetSDKException, InnerException, RtspClientException, CASClientSDKException, PlaySDKException, BaseException {
        if (playBack == null) {
            throw new InnerException("play back obj equals null .this:" + this);
        }
        String deviceId = mCameraInfoEx.getDeviceID();
        int camerNo = mCameraInfoEx.getChannelNo();
        // The device is looked up again on every start, so changes to its LAN or UPnP flags are
        // picked up.
        mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(deviceId);
        // Taken before any parent swap, so the RTSP path still gets the camera's own device ID as
        // the session device.
        String sessionDeviceID = mDeviceInfoEx.getDeviceID();
        DeviceInfoEx subDeviceInfoEx = null;
        // True only when the file has remote file info, the device's belong state is 1 and its
        // belong serial is not blank.
        boolean bN1orR1 = (mRemotePlayBackFile.getRemoteFileInfo() != null && mDeviceInfoEx.getBelongState() == 1 && !Utils.isBlankExt(mDeviceInfoEx.getBelongSerial()));
        if (bN1orR1) {
            DeviceInfoEx subDeviceInfo = DeviceManager.getInstance().getDeviceInfoExById(mDeviceInfoEx.getBelongSerial());
            // The swap happens only if the parent is known and online: the parent becomes the
            // device to play from, the channel becomes the belong number, and the original device
            // is passed along as the sub-device. Otherwise the camera's own device and channel are
            // kept.
            if (subDeviceInfo != null && subDeviceInfo.isOnline()) {
                subDeviceInfoEx = mDeviceInfoEx;
                camerNo = mDeviceInfoEx.getBelongNo();
                mDeviceInfoEx = subDeviceInfo;
                LogUtil.debugLog(TAG, "newStartPlay is N1orR1 .this:" + this);
            }
        }
        // A file with a cloud record always plays from the cloud and skips the device checks.
        int playBackType = FETCH_TYPE_CLOUD;
        boolean isCloudRecord = mRemotePlayBackFile.getCloudFile() != null;
        if (!isCloudRecord) {
            playBackType = playBack.getPlayBackType();
            // A stored type of 0 or FETCH_TYPE_CLOUD is chosen again from scratch; any other
            // stored type is reused as it is.
            if (playBackType == 0 || playBackType == FETCH_TYPE_CLOUD) {
                if (mCameraInfoEx.isSharedCamera()) {
                    playBackType = FETCH_TYPE_RTSP;
                } else {
                    // A forced stream type of 1004 selects RTSP unless the connection type is 3.
                    if (mCameraInfoEx.getForceStreamType() == 1004 && ConnectionDetector.getConnectionType(mContext) != 3) {
                        playBackType = FETCH_TYPE_RTSP;
                    } else {
                        // The order of preference is LAN, then UPnP, then RTSP; for example, inLan
                        // 0 with inUpnp 1 gives FETCH_TYPE_UPNP.
                        boolean canLanDirect = mDeviceInfoEx.getInLan() == 1;
                        if (canLanDirect) {
                            playBackType = FETCH_TYPE_CAS;
                        } else if (mDeviceInfoEx.getInUpnp() == 1) {
                            playBackType = FETCH_TYPE_UPNP;
                        } else {
                            playBackType = FETCH_TYPE_RTSP;
                        }
                    }
                }
            }
        }
        LogUtil.infoLog(TAG, "newStartPlay: setPlayBackReget: " + false + ": + playBackType:" + playBackType);
        // Each case stores its type in playBack before starting, so later pause, resume and
        // getFetchName calls see the path that is actually running.
        switch (playBackType) {
            case FETCH_TYPE_CLOUD:
                LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_CLOUD .this:" + this);
                playBack.setPlayBackType(FETCH_TYPE_CLOUD);
                playBack.playCloudReplay(mRemotePlayBackFile,mDeviceInfoEx,camerNo,oriCameraList,oriDeviceList);

                break;
            case FETCH_TYPE_CAS:
                LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_CAS .this:" + this);
                playBack.setPlayBackType(FETCH_TYPE_CAS);
                playBack.newDeviceStartPlay(mRemotePlayBackFile, mDeviceInfoEx, camerNo,subDeviceInfoEx);
                break;
            case FETCH_TYPE_RTSP:
                LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_RTSP .this:" + this);
                playBack.setPlayBackType(FETCH_TYPE_RTSP);
                playBack.startPlayByRtspClient( mRemotePlayBackFile,mDeviceInfoEx, camerNo,subDeviceInfoEx,oriDeviceList,oriCameraList,sessionDeviceID);
                break;
            case FETCH_TYPE_UPNP:
                try {
                    LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_UPNP .this:" + this);
                    playBack.setPlayBackType(FETCH_TYPE_UPNP);
                    playBack.newDeviceStartPlay(mRemotePlayBackFile, mDeviceInfoEx, camerNo,subDeviceInfoEx);
                } catch (CASClientSDKException e) {
                    playBack.newDeviceStopPlay();
                    LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_RTSP .this:" + this);
                    playBack.setPlayBackType(FETCH_TYPE_RTSP);
                    playBack.startPlayByRtspClient( mRemotePlayBackFile,mDeviceInfoEx, camerNo,subDeviceInfoEx,oriDeviceList,oriCameraList,sessionDeviceID);
                }
                break;
            // FETCH_TYPE_NETSDK and any unknown type start nothing.
            default:
                break;
        }
        
    }

    /**
     * Stops both the device path and the RTSP path, whatever the current fetch type.
     */
    public void stopAllPlay() {
        LogUtil.i(TAG, "enter stopAllPlay");
        if (playBack != null) {
            LogUtil.i(TAG, "stopAllPlay, call mPlayBack.stopPlay newDeviceStopPlay stopPlayByRtspClient");
            playBack.newDeviceStopPlay();
            playBack.stopPlayByRtspClient();
        }
    }
    
    
    /**
     * CAS, UPnP and cloud playback share the device pause call; RTSP has its own pause.
     */
    public void pausePlay() throws InnerException, HCNetSDKException,
            PlaySDKException, RtspClientException, CASClientSDKException {
        if (playBack != null && mDeviceInfoEx != null) {
            switch (playBack.getPlayBackType()) {
                case FETCH_TYPE_CAS:
                case FETCH_TYPE_UPNP:
                case FETCH_TYPE_CLOUD:
                    playBack.pauseNewDevice();
                    break;
                case FETCH_TYPE_RTSP:
                    LogUtil.debugLog(TAG, "pauseByRtspClient");
                    playBack.pauseByRtspClient();
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Mirrors pausePlay, and does nothing until newStartPlay has set mDeviceInfoEx.
     */
    public void resumePlay() throws InnerException, HCNetSDKException,
            PlaySDKException, RtspClientException {
        if (playBack != null && mDeviceInfoEx != null) {
            switch (playBack.getPlayBackType()) {
                case FETCH_TYPE_CAS:
                case FETCH_TYPE_UPNP:
                case FETCH_TYPE_CLOUD:
                    playBack.resumeNewDevice();
                    break;
                case FETCH_TYPE_RTSP:
                    playBack.resumeByRtspClient();
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * The picture path is root, then a yyyyMMdd folder, then a timestamped name ending in the
     * camera and device IDs, plus ".jpg". The thumbnail path comes from GenerateFilePath. The
     * saved picture path is returned.
     */
    public String capturePicture(String rootPath, Resources resources, int quality) throws InnerException, PlaySDKException {
        
        if (rootPath == null || playBack == null || mCameraInfoEx == null) {
            throw new InnerException("obj == null", 400001);
        }
        
        // An empty root is rejected separately from a null root, with its own error code.
        if (rootPath.equalsIgnoreCase("")) {
            throw new InnerException("root path error", 400002);
        }
        
        String filePath = null;
        try {
            filePath = buildPictureFilePath(rootPath, mCameraInfoEx.getCameraID());
        } catch (IOException e) {
            throw new InnerException("IOException generate file path fail" + e.getLocalizedMessage());
        }
        
        if (filePath == null) {
            throw new InnerException("generate file path == null", 400001);
        }
        
        String thumbnailFilePath = GenerateFilePath.generateThumbnailPath(filePath);
        if (thumbnailFilePath == null) {
            throw new InnerException("generate thumbnail file path == null", 400001);
        }
        
        
        String fileName = filePath + ".jpg";
        String thumbnailFileName = thumbnailFilePath + ".jpg";
        // Starts as true, so a picture file that already exists counts as ready.
        boolean pictureCreated = true;
        File f = new File(fileName);
        if (!f.exists()) {
            try {
                pictureCreated = f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                pictureCreated = false;
            }
        }
        // A newly created thumbnail sets this to the result of that creation alone; an existing
        // thumbnail takes the picture's result instead.
        boolean filesCreated = false;
        File tf = new File(thumbnailFileName);
        if (!tf.exists()) {
            try {
                filesCreated = tf.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            filesCreated = pictureCreated;
        }
        // On failure both paths are deleted, including files that existed before this call, and
        // deletion failures are only logged.
        if (!filesCreated) {
            deletePictureFile(f);
            if (!tf.delete()) {
                LogUtil.errorLog(TAG, "thumbnailFile delete failed");
            }
            throw new InnerException("IOException creat file fail");
        }
        
        // If the capture throws, both files are removed so no empty or partial files are left
        // behind, and the same exception is rethrown.
        try {
            playBack.capturePictrue(fileName, thumbnailFileName, resources, quality);
        } catch (PlaySDKException e) {
            deletePictureFile(f);
            deletePictureFile(tf);
            throw e;
        } catch (InnerException e1) {
            deletePictureFile(f);
            deletePictureFile(tf);
            throw e1;
        }
        // The scan makes the new jpg visible to the media store.
        MediaScanner ms = new MediaScanner(mContext);
        ms.scanFile(fileName, "jpg");
        return fileName;
    }
    
    /**
     * Returns the captured image as bytes, without writing any files.
     */
    public byte[] capturePicture() throws InnerException, PlaySDKException {
        
        if (playBack == null || mCameraInfoEx == null) {
            throw new InnerException("obj == null", 400001);
        }
        
        try {
            return playBack.capturePictrue();
        } catch (PlaySDKException e) {
            throw e;
        } catch (InnerException e1) {
            throw e1;
        }
    }
    
    /**
     * A failed delete is only logged; the caller continues.
     */
    private void deletePictureFile(File f) {
        
        if (!f.delete()) {
            LogUtil.errorLog(TAG, "pictureFile delete failed");
        }
    }

    public Calendar getOSDTime() {
        return playBack != null ? playBack.getOSDTime() : null;
    }
    
    /**
     * Returns null when path or flag is null, and capturePicture turns that into an
     * InnerException. The root and day folders are made with mkdir, not mkdirs, so the root's
     * parent must already exist, and a failed mkdir is only logged.
     */
    private String buildPictureFilePath(String path, String flag) throws IOException {
        
        String strPath = null;

        if (path == null || flag == null) {
            return strPath;
        }
        
        File file = new File(path);
        if (!file.exists()) {
            if (!file.mkdir()) {
                LogUtil.errorLog(TAG, "mkdir failed");
            }
        }
        
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so one is added to give the calendar month for the folder
        // name.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        strPath = String.format("%s/%04d%02d%02d", path, year, month, day);
        file = new File(strPath);
        if (!file.exists()) {
            if (!file.mkdir()) {
                LogUtil.errorLog(TAG, "mkdir failed");
            }
        }
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int incSecond = calendar.get(Calendar.MILLISECOND);
        
        // The file stem is year, month, day, hour, minute, second and three-digit milliseconds,
        // then the flag and the device ID, joined by underscores. No extension is added here.
        strPath = strPath + String
                .format("/%04d%02d%02d%02d%02d%02d%03d_%s_%s", year, month, day, hour, minute, second,
                        incSecond, flag, mCameraInfoEx.getDeviceID());
        
        return strPath;
    }
    
    public void setPlaySurface(SurfaceHolder holder) {
        
        if (playBack != null) {
            playBack.setPlaySurface(holder);
        }
    }
    
    public SurfaceHolder getPlaySurface() {
        
        return playBack != null ? playBack.getPlaySurface() : null;
    }
    
    public void openSound() {
        
        if (playBack != null) {
            playBack.openSound();
        }
    }
    
    public void closeSound() {
        
        if (playBack != null) {
            playBack.stopSound();
        }
    }
    
    public boolean isSoundOpen() {
        return playBack != null ? playBack.isSoundOpen() : false;
    }
    
    public long getStreamFlow() {
        
        return playBack != null ? playBack.getStreamFlow() : 0;
    }
    
    /**
     * Unlike the other forwards, this has no null check on playBack.
     */
    public void resetStreamFlow() {
        
        playBack.resetStreamFlow();
    }

    /**
     * Adds the bytes streamed since the last reset to the LocalInfo totals. Month and day totals
     * add up while the stored date matches the current one and restart from this flow when it does
     * not. The stored date must be at least six characters for the month comparison.
     */
    public void setStreamFlow() {
        
        LocalInfo localInfo = LocalInfo.getInstance();
        long flow = getStreamFlow();
        String yyMMdd = localInfo.getDate();
        
        Calendar c = Calendar.getInstance();
        // The month is taken from Calendar.MONTH as returned. This string is saved as the date
        // below and compared on the next call, so both sides of the comparison use the same
        // format.
        String curYyMMdd = String.format("%04d%02d%02d", c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DATE));
        
        localInfo.setTotleFlow(localInfo.getTotleFlow() + flow);
        localInfo.setCurFlow(flow);
        // The first six characters hold the year and month, so only those decide whether the month
        // total carries on.
        if (yyMMdd.substring(0, 6).equalsIgnoreCase(curYyMMdd.substring(0, 6))) {
            localInfo.setMonthFlow(localInfo.getMonthFlow() + flow);
        } else {
            localInfo.setMonthFlow(flow);
        }
        
        if (yyMMdd.equalsIgnoreCase(curYyMMdd)) {
            localInfo.setTodayFlow(flow + localInfo.getTodayFlow());
        } else {
            localInfo.setTodayFlow(flow);
        }
        // The current date is saved, then the stream counter is reset so the next call counts only
        // new bytes.
        localInfo.setDate(curYyMMdd);
        resetStreamFlow();
    }
    

    /**
     * Records through a callback that receives the output data; the other overload writes to a
     * file path.
     */
    public void startRecord(StreamConvertCB.OutputDataCB outputDataCB) throws InnerException {
        LogUtil.debugLog(TAG, "startRecord");
        playBack.startRecord(outputDataCB);
    }

    public void startRecord(String path) throws InnerException{
        LogUtil.debugLog(TAG, "startRecord");
        playBack.startRecord(path);
    }
     
    public void stopRecord() {
        LogUtil.debugLog(TAG, "stopRecord");
        playBack.stopRecord();
    }
    
    public int getFetchType() {
        return playBack.getPlayBackType();
    }
    
    /**
     * CAS and UPnP share one label; NETSDK has its own label; an unknown or unset type returns
     * null.
     */
    public String getFetchName() {
        
        String ret = null;
        
        switch (playBack.getPlayBackType()) {
            case FETCH_TYPE_CAS:
            case FETCH_TYPE_UPNP:
                ret = "直连";
                break;
            case FETCH_TYPE_CLOUD:
                ret = "云";
                break;
            case FETCH_TYPE_RTSP:
                ret = "RTSP";
                break;
            case FETCH_TYPE_NETSDK:
                ret = "HCNETSDK";
                break;
            default:
                break;
        }
        
        return ret;
    }
    
    public long getStartFetchStamp() {
        return startFetchStamp;
    }
 
    /**
     * Forwards the data consumer to playBack.
     */
    public void setBackDataConsumer(EZPlaybackDataConsumer callback) {
        playBack.setBackDataConsumer(callback);
    }

    /**
     * Forwards the visibility flag and both rectangles to playBack unchanged.
     */
    public void setDisplayRegion(final boolean visiable, final CustomRect firstRect, final CustomRect secondRect)
            throws PlaySDKException, InnerException {
        playBack.setDisplayRegion(visiable, firstRect, secondRect);
    }
}
