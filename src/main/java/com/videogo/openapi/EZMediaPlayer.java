/*
 * Wraps live viewing, an RTSP demo stream and recorded-file playback behind one player, choosing
 * the path from the play type stored in the shared parameter object. A start call first checks the
 * state controller, then sets the play type, then calls setupPlayer to build or reuse the matching
 * helper and data consumer and push the stored surface and handler into them, and only then starts
 * the helper's task. Later calls such as capture, sound, recording, display region and OSD time
 * require STATE_PLAYING. This class never sets that state itself: the controller is passed to
 * every helper it builds. Call setHandler before a start call, because the handler is only
 * forwarded during setup.
 */
package com.videogo.openapi;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.hik.streamconvert.StreamConvertCB;
import com.videogo.demo.EZDemoRealPlayDataConsumer;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.realplay.EZPlayerConfiguration;
import com.videogo.realplay.EZRealPlayerHelper;
import com.videogo.remoteplayback.CloudFileEx;
import com.videogo.remoteplayback.EZRemotePlayBackHelper;
import com.videogo.remoteplayback.EZRemotePlayBackManager;
import com.videogo.remoteplayback.RemoteFileInfo;
import com.videogo.util.EZOpenSDKConvertUtil;
import com.videogo.util.LogUtil;
import com.videogo.voicetalk.EZVoiceTalkManager;
import com.videogo.widget.CustomRect;

import java.util.Calendar;

public class EZMediaPlayer {

	/**
	 * Log tag shared by the player and its inner state controller.
	 */
	private static final String TAG = "EZMediaPlayer";

	// 设备媒体通信，EZMP通过这个类获取通信相关的数据处理能力
	private EZMediaCommunicator  mCommunicator = null;

	// 回放助手
	private EZRemotePlayBackHelper remotePlayBackHelper = null;
	/**
	 * Built together with remotePlayBackHelper on each playback setup and linked to it through
	 * setPBMgr; it receives the surface and handler for playback.
	 */
	private EZRemotePlayBackManager remotePlayBackManager = null;


	// 初始化参数，mPlayType: 0-直播，1-回放，2-demo直播
	private EZMPParameter mMPParameters;

	// 回放和直播共用的播放画面
	private SurfaceHolder surfaceHolder = null;


	/**
	 * One controller is used for the player's whole life and handed to every helper it builds, so
	 * state, talking and recording flags carry over when switching between live and playback.
	 */
	private MediaPlayStateController stateController = null;

	private Context mContext;

	private EZVoiceTalkManager voiceTalkManager = null;
	private Application application = null;

	/**
	 * Read only when setupPlayer builds and configures helpers, so a handler set after a start
	 * reaches nothing until the next setup.
	 */
	private Handler mHandler;

	/**
	 * Paired with realPlayerHelper for live type 0. A demo setup nulls it, and that forces the
	 * next live setup to rebuild the helper.
	 */
	private EZPlayDataConsumer realPlayDataConsumer;
	private EZPlaybackDataConsumer playbackDataConsumer;
	// 预览消费者
	private EZDemoRealPlayDataConsumer demoRealPlayDataConsumer = null;

	/**
	 * Shared by live type 0 and demo type 2; whichever setup ran last owns it.
	 */
	private EZRealPlayerHelper realPlayerHelper = null;

	/**
	 * When true, the playback-side OSD and sound calls do nothing.
	 */
	private boolean remoteAudioDisabled = false;

	/**
	 * Copied once at construction; live and voice-talk tasks use this copy, not the parameter's
	 * current mCameraId.
	 */
	private String mCameraId = null;

    /**
     * Only stores inputs and creates the state controller; no helper exists until a start or
     * voice-talk call runs setupPlayer.
     */
    public EZMediaPlayer(Context context, EZMPParameter mPParameter,Application application) {
		mMPParameters = mPParameter;
		mCommunicator = mMPParameters.mEZCommunicator;
		mContext = context;
		mCameraId = mMPParameters.mCameraId;
		this.application = application;

		stateController = new MediaPlayStateController();

	}

	/**
	 * 设定直播和回放当前画面依赖的Surface需要记录下来，当直播/回放流程启动之后需要把创建好的SurfaceHolder更新到画面car中去
	 * 
	 * @param surfaceHolder Surface
	 */
	public void setSurfaceHolder(SurfaceHolder surfaceHolder) {

		// The holder is kept so setupPlayer can apply it again once consumers exist. Before any
		// start, the apply call below finds no consumer and does nothing.
		this.surfaceHolder = surfaceHolder;
		applySurfaceHolder(this.surfaceHolder);
	}

	/**
	 * Only stores the handler; helpers that already exist keep the handler they were given during
	 * setup.
	 */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * 开始播放直播。
	 * 
	 * @param resolutionType
	 *            码流类型
	 * @return 是否成功启动了一次直播
	 */
	public boolean startRealPlay(String resolutionType) {

		LogUtil.i(TAG, "Enter startRealPlay,  .this:" + this);
		// A PLAY target is accepted from every current state by testTransfer2State (either its
		// first or its last branch sets it), so this moves the state to PLAY and continues.
		if (!stateController.testTransfer2State(MediaPlayStateController.STATE_PLAY)) {
			return false;
		}

		// Source priority is camera id, then RTSP URL (demo type 2), then device serial. When none
		// is set the method returns false, but the controller has already moved to PLAY.
		if (!TextUtils.isEmpty(mMPParameters.mCameraId))
			mMPParameters.mPlayType = 0;
		else if (!TextUtils.isEmpty(mMPParameters.mRtspUrl))
			mMPParameters.mPlayType = 2;
		else if (!TextUtils.isEmpty(mMPParameters.mDeviceSerial))
			mMPParameters.mPlayType = 0;
		else
			return false;

		// Setup must run first so that realPlayerHelper exists and has the surface and handler
		// before the task starts.
		setupPlayer(mContext, mMPParameters,application);
		if (mMPParameters.mPlayType == 0) {
			realPlayerHelper.startRealPlayTask(mCameraId, resolutionType);
		} else if (mMPParameters.mPlayType == 2) {
			realPlayerHelper.startDemoRealPlayTask(mMPParameters.mRtspUrl);
		}
		LogUtil.i(TAG, "Exit startRealPlay,  .this:" + this);
		return true;
	}

	/**
	 * 停止直播
	 */
	public boolean stopRealPlay() {

		LogUtil.i(TAG, "Enter stopRealPlay,  .this:" + this);
		// A STOP target is refused only while the state is below PLAY (INIT or INIT_DONE), so
		// stopping before any start returns false.
		if (!stateController.testTransfer2State(MediaPlayStateController.STATE_STOP)) {
			return false;
		}
		// Dispatches on the type set by the last start; after a playback start neither branch
		// runs, yet the call returns true.
		if (mMPParameters.mPlayType == 0) {
			realPlayerHelper.stopRealPlayTask();
		} else if (mMPParameters.mPlayType == 2) {
			realPlayerHelper.stopDemoRealPlayTask();
		}
		LogUtil.i(TAG, "Exit stopRealPlay,  .this:" + this);
		return true;
	}




	/**
	 * 设置清晰度。
	 * 
	 * @param bestOrBalanced
	 *            一流或者均衡
	 * @return 是否设置清晰度
	 * @throws BaseException
	 */
	public boolean setVideoMode(Handler handler,
                                EZConstants.EZVideoLevel bestOrBalanced) throws BaseException {

		// Only STATE_PLAYING is accepted; PLAY, which is set right after a start call, is not
		// enough.
		if (stateController.getState() != MediaPlayStateController.STATE_PLAYING) {
			LogUtil.errorLog(TAG,
					" call setVideoModeTask in wrong stage:"
							+ stateController.getStateString());
			return false;
		}

		// Only live type 0 can change quality; the demo and playback types return false.
		if (mMPParameters.mPlayType == 0) {
			realPlayerHelper.setVideoModeNew(mHandler,bestOrBalanced.getVideoLevel());
			return true;
		}
		//回放不支持变清晰度
		return false;
	}


	/**
	 * Returns null when the state is not PLAYING, when the helper returns null or empty data, or
	 * when BitmapFactory cannot decode the bytes.
	 */
	public Bitmap capturePicture() {
		Bitmap bitmap = null;
		byte[] data;

		if (stateController.getState() != MediaPlayStateController.STATE_PLAYING) {
			LogUtil.errorLog(TAG, " call capturePicture in wrong stage:"
					+ stateController.getStateString());
		} else {

			// Types 0 and 2 share the live helper; every other type is sent to the playback
			// helper.
			if ((mMPParameters.mPlayType == 0) ||
					(mMPParameters.mPlayType == 2)) {
				data = realPlayerHelper.capturePictureData();
			} else {
				data = remotePlayBackHelper.capturePictureData();
			}

			if ((data != null) && (data.length > 0)) {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// A sample size of 1 decodes at full resolution, with no downscaling.
				opt.inSampleSize = 1;
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
						opt);
			}

		}

		return bitmap;
	}

	/**
	 * 获取当前的OSDTime。
	 * 
	 * @return 当前OSDTime
	 */
	public Calendar getOSDTime() {

		// Stays null when the state is not PLAYING or when playback audio is disabled.
		Calendar gc = null;

		if (stateController.getState() != MediaPlayStateController.STATE_PLAYING) {
			LogUtil.errorLog(TAG, " call getOSDTime in wrong stage:"
					+ stateController.getStateString());
		} else if ((mMPParameters.mPlayType == 0)
				|| (mMPParameters.mPlayType == 2)) {
			gc = realPlayerHelper.getOSDTime();
		} else {
			if (remoteAudioDisabled) {
			} else {
				gc = remotePlayBackHelper.getOSDTime();
			}
		}

		return gc;

	}


	public boolean openSound() {

		if (stateController.getState() != MediaPlayStateController.STATE_PLAYING) {
			LogUtil.errorLog(TAG, " call openSound in wrong stage:"
					+ stateController.getStateString());
			return false;
		}
		// For live and demo the helper's own result is returned; for playback the result is always
		// true, whatever the helper did.
		if ((mMPParameters.mPlayType == 0)
				|| (mMPParameters.mPlayType == 2)) {
			return realPlayerHelper.openSound();
		} else {
			if (remoteAudioDisabled) {
			} else {
				remotePlayBackHelper.openSound();
			}
		}
		return true;
	}


	/**
	 * 关闭声音
	 * 
	 * @return true or fale
	 */
	public boolean closeSound() {

		if (stateController.getState() != MediaPlayStateController.STATE_PLAYING) {
			LogUtil.errorLog(TAG, " call closeSound in wrong stage:"
					+ stateController.getStateString());
			return false;
		}

		// Same routing as openSound: live and demo go to realPlayerHelper, and playback goes
		// through unless remote audio is disabled.
		if ((mMPParameters.mPlayType == 0)
				|| (mMPParameters.mPlayType == 2)) {
			realPlayerHelper.closeSound();
		} else {
			if (remoteAudioDisabled) {
			} else {
				remotePlayBackHelper.closeSound();
			}
		}
		return true;
	}

	/**
	 * 开始对讲
	 * 
	 * @return bol
	 */
	public boolean startVoiceTalk() {
		LogUtil.i(TAG, "Enter startVoiceTalk,  .this:" + this);
		// The talking flag lives in the shared controller and is only read here; it is set through
		// setIsTalking by code holding the controller.
		if (stateController.isTalking()) {
			LogUtil.w(TAG,
					"startVoiceTalk, already in voice talk state, returns .this:"
							+ this);
			return false;
		} else {

			// Forces live type 0 even during playback, so every later call that dispatches on type
			// goes to the live helper. Setup reuses the live helper if it already exists.
			mMPParameters.mPlayType = 0;
			setupPlayer(mContext, mMPParameters,application);
			if (mMPParameters.mPlayType == 0) {
				// An existing manager means a talk task was already started; the method returns
				// true without starting another.
				if (voiceTalkManager != null) {
					return true;
				}

				if (voiceTalkManager == null) {
					voiceTalkManager = new EZVoiceTalkManager(mContext);
					voiceTalkManager.setHandler(mHandler);
				}

				realPlayerHelper.startVoiceTalkTask(voiceTalkManager,mCameraId,3);
			}
			return true;
		}
	}

	/**
	 * 停止对讲
	 * 
	 * @return bol
	 */
	public boolean stopVoiceTalk() {
		LogUtil.i(TAG, "Enter stopVoiceTalk,  .this:" + this);
		if (!stateController.isTalking()) {
			LogUtil.w(TAG,
					"stopVoiceTalk, not in talking state, do nothing .this:"
							+ this);
			return false;
		}

		if (mMPParameters.mPlayType == 0) {
			// With no manager there is nothing to stop, but the call still reports true.
			if (voiceTalkManager == null) {
				return true;
			}

			realPlayerHelper.stopVoiceTalkTask(voiceTalkManager);
			// Clearing the manager lets the next startVoiceTalk build a fresh one.
			voiceTalkManager = null;
		}
		return true;
	}

	/**
	 * 调整对讲状态
	 * 
	 * @param isMute
	 *            是否是静音模式
	 */
	public void setVoiceTalkStatus(boolean isMute) {
		if (!stateController.isTalking()) {
			LogUtil.w(TAG,
					"setVoiceTalkStatus, not in talking state, do nothing .this:"
							+ this);
			return;
		}

		// Precondition: startVoiceTalk has created voiceTalkManager, because it is used here
		// without a null check.
		if (mMPParameters.mPlayType == 0) {
            voiceTalkManager.setVoiceTalkStatus(isMute);
		}
	}

	/**
	 * Checks run in order: PLAYING state, non-null callback, then the recording flag from the
	 * shared controller. The flag is only read here, so a second start is refused only after
	 * something has set it.
	 */
	public boolean startRecord(StreamConvertCB.OutputDataCB outputDataCB) {
		if (stateController.getState() != MediaPlayStateController.STATE_PLAYING) {
			LogUtil.errorLog(TAG, " call startRecord in wrong stage:"
					+ stateController.getStateString());
			return false;
		}

		if (outputDataCB == null) {
			LogUtil.errorLog(TAG, " Record data callback can't be null! ");
			return false;
		}

		if (stateController.isRecording()) {
			LogUtil.w(TAG,
					"startRecord, don't call startRecord repeatedly, do nothing .this:"
							+ this);
			return false;
		} else {
			// Live (type 0) and demo (type 2) use the live helper. Every other type goes to the
			// playback helper.
			if ((mMPParameters.mPlayType == 0) || (mMPParameters.mPlayType == 2)) {

				realPlayerHelper.startRecordTask(null, 0, outputDataCB);
			} else {
				remotePlayBackHelper.startRecordTask(outputDataCB);
			}
		}

		return true;
	}

	/**
	 * File-path variant with the same checks as the callback variant; the path goes to the helper
	 * as given.
	 */
	public boolean startRecord(String filePath) {
		if (stateController.getState() != MediaPlayStateController.STATE_PLAYING) {
			LogUtil.errorLog(TAG, " call startRecord in wrong stage:"
					+ stateController.getStateString());
			return false;
		}

		// Only null is rejected here; an empty path is passed on.
		if (filePath == null) {
			LogUtil.errorLog(TAG, " Record data callback can't be null! ");
			return false;
		}

		LogUtil.debugLog(TAG, "Record data file is " + filePath);

		if (stateController.isRecording()) {
			LogUtil.w(TAG,
					"startRecord, don't call startRecord repeatedly, do nothing .this:"
							+ this);
			return false;
		} else {
			// The routing is the same as in the callback variant: types 0 and 2 go to live, and
			// anything else goes to playback.
			if ((mMPParameters.mPlayType == 0) || (mMPParameters.mPlayType == 2)) {

				realPlayerHelper.startRecordTask(null, 0, filePath);
			} else {
				remotePlayBackHelper.startRecordTask(filePath);
			}
		}

		return true;
	}

	/**
	 * Unlike the start methods, this does not check the recording flag; it delegates whenever the
	 * state is PLAYING.
	 */
	public boolean stopRecord() {
		if (stateController.getState() != MediaPlayStateController.STATE_PLAYING) {
			LogUtil.errorLog(TAG, " call stopRecord in wrong stage:"
					+ stateController.getStateString());
			return false;
		}

		if ((mMPParameters.mPlayType == 0) || (mMPParameters.mPlayType == 2)) {
			realPlayerHelper.stopRecordTask();
		} else {
			remotePlayBackHelper.stopRecordTask();
		}

		return true;
	}

	/**
	 * Returns without any notice when not PLAYING; errors from the helper surface as the declared
	 * exceptions.
	 */
	public void setDisplayRegion(boolean bEnable, CustomRect rtSrcRect,
			CustomRect rtDspRect) throws PlaySDKException, InnerException {

		if (stateController.getState() != MediaPlayStateController.STATE_PLAYING) {
			LogUtil.errorLog(TAG, " call setDisplayRegion in wrong stage:"
					+ stateController.getStateString());
			return;
		}

		if ((mMPParameters.mPlayType == 0)
				|| (mMPParameters.mPlayType == 2)) {
			realPlayerHelper.setDisplayRegion(bEnable, rtSrcRect, rtDspRect);
		} else {
			remotePlayBackHelper.setDisplayRegion(bEnable, rtSrcRect, rtDspRect);
		}
	}

    /**
     * 开始播放云存储录像文件。
     *
     * @param recordFile 开始播放的录像文件
     * @return 是否成功启动了一次录像文件回放
     */
    public boolean startPlayBack(EZCloudRecordFile recordFile) {
        CloudFileEx cloudFileEx = new CloudFileEx();
        // The conversion and the log line run after the state change and setup, so recordFile must
        // be non-null.
        if (!stateController.testTransfer2State(MediaPlayStateController.STATE_PLAY)) {
            return false;
        }
        // The playback type makes setupPlayer build a new playback helper, manager and consumer on
        // every call; it does not reuse them.
        mMPParameters.mPlayType = EZMPParameter.EZMP_PLAY_BACK;
        setupPlayer(mContext, mMPParameters,application);
        EZOpenSDKConvertUtil.convertEZCloudFile2CloudFileEx(cloudFileEx, recordFile);
        LogUtil.i(TAG, "Enter startPlayBack, EZCloudRecordFile: "
                + recordFile.toString() + " .this:" + this);
        remotePlayBackHelper.startRemotePlayBackTask(cloudFileEx, null, null);
        return true;
    }

    /**
     * 开始播放设备录像文件。
     *
     * @param recordFile 开始播放的录像文件
     * @return 是否成功启动了一次录像文件回放
     */
    public boolean startPlayBack(EZDeviceRecordFile recordFile) {
        RemoteFileInfo remoteFileInfo = new RemoteFileInfo();

        // Same order as the cloud variant: state check, then playback setup, then conversion into
        // a RemoteFileInfo for the helper.
        if (!stateController.testTransfer2State(MediaPlayStateController.STATE_PLAY)) {
            return false;
        }

        mMPParameters.mPlayType = EZMPParameter.EZMP_PLAY_BACK;
        setupPlayer(mContext, mMPParameters,application);
        EZOpenSDKConvertUtil.convertEZDeviceRecordFile2RemoteFileInfo(remoteFileInfo, recordFile);
        remotePlayBackHelper.startRemotePlayBackTask(remoteFileInfo, null, null);
        return true;
    }

    /**
     * 停止回放录像文件
     */
    public boolean stopPlayBack() {
        LogUtil.i(TAG, "Enter stopPlayBack,  .this:" + this);
        // Refused only before any start (state below PLAY). Otherwise it assumes a playback helper
        // already exists from an earlier startPlayBack.
        if (!stateController.testTransfer2State(MediaPlayStateController.STATE_STOP)) {
            return false;
        }

        remotePlayBackHelper.stopRemotePlayBackTask();
        stateController.setState(MediaPlayStateController.STATE_STOP);

        return true;
    }

    /**
     * 暂停回放录像文件
     *
     * @return 是否暂停成功
     */
    public boolean pausePlayBack() {
        // Neither pause nor resume consults or updates the state controller, and both need a
        // playback helper built by startPlayBack.
        remotePlayBackHelper.pauseRemotePlayBackTask();
        return true;
    }

    /**
     * 继续回放录像文件
     */
    public boolean resumePlayBack() {
        remotePlayBackHelper.resumeRemotePlayBackTask();
        return true;
    }

    /**
     * 拖动进度，从自定义时刻起播。
     *
     * @param gc 目标播放时间段
     * @return gc 是否成功启动回调
     */
    public boolean seekPlayback(Calendar gc) {
        LogUtil.i(TAG, "Enter seekPlayback,  .this:" + this);
        if (stateController.getState() != MediaPlayStateController.STATE_PLAYING) {
            LogUtil.errorLog(TAG, " call seekPlayback in wrong stage:"
                    + stateController.getStateString());
            return false;
        }
        // Seeking needs both PLAYING and the playback type; a voice talk start switches the type
        // to 0, which blocks seeking.
        if (mMPParameters.mPlayType != EZMPParameter.EZMP_PLAY_BACK) {
            LogUtil.i(TAG,
                    "seekPlayback, mPlayType != EZMPParameter.EZMP_PLAY_BACK  .this:"
                            + this);
            return false;
        }


        return remotePlayBackHelper.seekPlayback(gc);
    }

	/**
	 * The numeric order of the constants matters: testTransfer2State compares values, so INIT and
	 * INIT_DONE count as below PLAY, and PLAYING, PAUSED and STOP count as above it.
	 */
	public class MediaPlayStateController {    //直播和回放共享的状态
		public static final int STATE_INIT = 1;
		public static final int STATE_INIT_DONE = 2;
		public static final int STATE_PLAY = 3;
		public static final int STATE_PLAYING = 4;
		public static final int STATE_PAUSED = 5;
		public static final int STATE_STOP = 6;
		
		/**
		 * Public, but reads and writes through the accessors are synchronized; the two flags below
		 * are not.
		 */
		public int mState = STATE_INIT;

		private boolean talking = false;

		private boolean recording = false;

		public boolean isRecording() {
			return recording;
		}

		public void setIsRecording(boolean recording) {
			this.recording = recording;
		}

		
		public boolean isTalking() {
			return talking;
		}

		public void setIsTalking(boolean talking) {
			this.talking = talking;
		}
		
		/**
		 * Worked cases: INIT to PLAY sets PLAY and returns true. INIT to STOP returns false
		 * because 1 < 3 and 6 > 3. PLAYING to STOP sets STOP. Any state to PLAY sets PLAY. The log
		 * lines after the assignment print the new state twice.
		 */
		public synchronized boolean testTransfer2State(int newState) {
			LogUtil.i(TAG,
					"Enter testTransfer2State, curState: " + state2String(getState()) + " newState: " + state2String(newState));
			boolean result = true;
			if (newState == STATE_PLAY
					&& (mState == STATE_INIT || mState == STATE_STOP || mState == STATE_STOP || mState == STATE_PAUSED)) {
				mState = newState;
				LogUtil.infoLog(TAG, "MediaPlayer transfer from " + state2String(mState) + " to " + state2String(newState));
			} else if (mState < STATE_PLAY && newState > STATE_PLAY) {
				result = false;
				LogUtil.infoLog(TAG, "MediaPlayer can't transfer from " + state2String(mState) + " to " + state2String(newState));
			} else {
				mState = newState;
				LogUtil.infoLog(TAG, "MediaPlayer transfer from " + state2String(mState) + " to " + state2String(newState));
			}
			return result;
		}
		
		public synchronized int getState() {
			return mState;
		}
		
		/**
		 * Sets the state with no transition rule, unlike testTransfer2State.
		 */
		public synchronized void setState(int state) {
			LogUtil.infoLog(TAG, "MediaPlayer setState: old: " + state2String(mState) + " new:" + state2String(state));
			mState = state;
		}
		
		public synchronized String getStateString() {
			return state2String(mState);
		}
		
		/**
		 * Any value outside the six constants maps to "WRONG_STATE".
		 */
		public String state2String(int state){
			String result = null;
			switch (state) {
			case STATE_INIT:
				result = "_INIT";
				break;
			case STATE_INIT_DONE:
				result = "_INIT_DONE";
				break;
			case STATE_PLAY:
				result = "_PLAY";
				break;
			case STATE_PLAYING:
				result = "_PLAYING";
				break;
			case STATE_PAUSED:
				result = "_PAUSED";
				break;
			case STATE_STOP:
				result = "_STOP";
				break;
			default:
				result = "WRONG_STATE";
				break;
			}
			
			return result;
		}
		
	}

	/**
	 * 多线程间同步用于标记当前动作状态.
	 */
	public class StageController {
	
		
		//是否停止动作标记
		private boolean stopStatus = false;
		
		/**
		 * A plain flag; neither accessor takes a lock.
		 */
		public boolean getStopStatus() {
			return stopStatus;
		}
		
		public void setStopStatus(boolean stopStatus) {
			this.stopStatus = stopStatus;
		}
	}

	/**
	 * Stream limit switch, limit time and stream type are copied into a fresh configuration on
	 * every call. Only the live and playback helpers receive it; the demo helper gets null.
	 */
	private void setupPlayer(Context context, EZMPParameter mediaPlayParameter,Application application) {
		// 根据参数创建直播或者回放的播放助手，并设定画面和Handler
		EZPlayerConfiguration mediaConfiguration = new EZPlayerConfiguration();
		mediaConfiguration.setStreamLimitSwitch(mediaPlayParameter
				.mStreamLimitSwitch);
		mediaConfiguration.setStreamLimitTime(mediaPlayParameter
				.mStreamLimitTime);
		mediaConfiguration.setStreamType(mediaPlayParameter.mStreamType);

		// The live helper is built once and reused on later live starts until a demo setup
		// replaces it. Demo and playback helpers are rebuilt on every setup call.
		if (mediaPlayParameter.mPlayType == 0
				&& (realPlayerHelper == null || realPlayDataConsumer == null)) {
			// The consumer is created before the helper because the helper's constructor takes it.
			realPlayDataConsumer = new EZPlayDataConsumer();
			realPlayDataConsumer.setMPParameters(mediaPlayParameter);
			realPlayerHelper = new EZRealPlayerHelper(application,
					context, mediaPlayParameter, stateController, this,
					realPlayDataConsumer, mCommunicator.getDeviceInfoEx(),
					mCommunicator.getCameraInfoEx(), mHandler, mediaConfiguration);
		} else if (mediaPlayParameter.mPlayType == 2) {
			// Dropping the live consumer makes the next type 0 setup fail its reuse test and
			// rebuild the live helper.
			realPlayDataConsumer = null;
			demoRealPlayDataConsumer = new EZDemoRealPlayDataConsumer();
			demoRealPlayDataConsumer.setMPParameters(mediaPlayParameter);
			realPlayerHelper = new EZRealPlayerHelper(application,
					context, mediaPlayParameter, stateController, this,
					demoRealPlayDataConsumer, mCommunicator.getDeviceInfoEx(),
					mCommunicator.getCameraInfoEx(), mHandler, null);
        } else if (mediaPlayParameter.mPlayType == EZMPParameter.EZMP_PLAY_BACK) {
			//回放
			remotePlayBackHelper = new EZRemotePlayBackHelper(application, stateController, context);
			remotePlayBackManager = new EZRemotePlayBackManager(context, mediaConfiguration, remotePlayBackHelper);

			// Helper and manager refer to each other. The manager receives the helper in its
			// constructor, and the helper receives the manager here.
			remotePlayBackHelper.setPBMgr(remotePlayBackManager);
			remotePlayBackHelper.setMPParameters(mediaPlayParameter);

			playbackDataConsumer = new EZPlaybackDataConsumer();

		}
		
		// Applies the stored surface and handler again so that newly built consumers and helpers
		// get them.
		applySurfaceHolder(surfaceHolder);
		applyHandler(mHandler);
	}

	/**
	 * Has no null checks; it relies on setupPlayer having just created the objects for the current
	 * type.
	 */
	private void applyHandler(Handler handler) {
		if (mMPParameters.mPlayType == 0) {
			realPlayDataConsumer.setHandler(handler);
			realPlayerHelper.setHandler(handler);
		} else if (mMPParameters.mPlayType == EZMPParameter.EZMP_PLAY_BACK) {
			playbackDataConsumer.setHandler(handler);
			remotePlayBackManager.setHandler(handler);
		} else if (mMPParameters.mPlayType == 2) {
			demoRealPlayDataConsumer.setHandler(handler);
			realPlayerHelper.setHandler(handler);
		}
	}

	/**
	 * Null checks are needed because setSurfaceHolder can call this before setup has created any
	 * consumer.
	 */
	private void applySurfaceHolder(SurfaceHolder mSurfaceHolder) {

		if (mMPParameters.mPlayType == 0) {
			if (realPlayDataConsumer != null) {
				realPlayDataConsumer.setPlaySurface(mSurfaceHolder);
			}
		} else if (mMPParameters.mPlayType == EZMPParameter.EZMP_PLAY_BACK) {
			if (playbackDataConsumer != null) {
				playbackDataConsumer.setPlaySurface(mSurfaceHolder);
			}

			if (remotePlayBackManager != null) {
				remotePlayBackManager.setPlaySurface(mSurfaceHolder);
			}
		} else if (mMPParameters.mPlayType == 2) {
			if (demoRealPlayDataConsumer != null) {
				demoRealPlayDataConsumer.setPlaySurface(mSurfaceHolder);
			}
		}

	}


	/**
	 * The demo type returns null. Live and playback dereference their consumer, so call this only
	 * after the matching start.
	 */
	public SurfaceHolder getPlaySurface() {
		if (mMPParameters.mPlayType == 0) {
			return realPlayDataConsumer.getPlaySurface();
		} else if (mMPParameters.mPlayType == EZMPParameter.EZMP_PLAY_BACK) {
			return playbackDataConsumer.getPlaySurface();
		}
		
		return null;
	}

}
