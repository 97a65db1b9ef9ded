/*
 * Takes live video from two sources, CAS callbacks in onDataCallBack and StreamClient callbacks in
 * onFnPopRecvData, and sends each packet to the player and, while recording, to a StreamConvert
 * remuxer. Header packets reopen the player through processStreamHeader, body packets go to
 * processStreamData, and every packet then goes to saveRecord. Each data callback resets a
 * per-source stall counter, and a one-second timer started on the first packet reports message 103
 * with code 389997 once the counter passes 75. The first decoded frame sends message 102 with its
 * width and height and clears the retry count.
 */
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_STREAM_INFO;
import com.hik.streamclient.StreamClient;
import com.hik.streamconvert.StreamConvert;
import com.hik.streamconvert.StreamConvertCB;
import com.videogo.ad.AdThread;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.MediaPlayer.PlayM4.PlayerCallBack;

public class EZPlayDataConsumer extends EZDataConsumer {
	private static final String TAG = "EZPlayDataConsumer";
	/**
	 * Multiplied by 5 to give the stall threshold of 75 timer ticks. The timer first fires at once
	 * and then every second, so the error comes about 75 seconds after the last packet.
	 */
	private static final int RECONNECT_LIMIT = 15;
	// Error reported when no stream data arrived for too long.
	private static final int MESSAGE_PLAYER_EXCEPTION = 389997;

	/**
	 * Only read in this class; closeCasConn and the stall log both skip it while it is null.
	 */
	private CASClient mCASClient = null;
	private final StreamClient mStreamClient = new StreamClient();
	/**
	 * -1 means there is no CAS session; closeCasConn ignores -1, and newDeviceStopPlay sets it
	 * back to -1.
	 */
	private int mSessionHandle = -1;
	private AdThread adThread = null;
	/**
	 * Sent as the last argument of every 103 error message; reset to 0 when the first frame is
	 * displayed.
	 */
	int mRetryCount = 0;

	// 转封装变量
	private DeviceInfoEx mDeviceInfoEx = null;
	private int mChannelNo = -1;
	private int mStreamType = -1;
	private StreamConvert mStreamConvert = null;
	/**
	 * -1 means no remuxer is running. startSave creates it, and stopSave or a failed start
	 * releases it and sets it back to -1.
	 */
	private int mTransHandle = -1;
	/**
	 * Last header packet received, kept so the player can be reopened and a recording can start in
	 * the middle of a stream.
	 */
	private byte[] mHikHeader = null;
	private int mHeaderLen = 0;
	private String mSessionID = null;
	private ST_STREAM_INFO mStreamInfo = null;

	private Timer mCASReconnTimer = null;
	private TimerTask mCASReconnTimerTask = null;
	/**
	 * Seconds since the last CAS packet; each data callback and stopCASReconnTimer reset it to 0.
	 */
	int mCASReconn = 0;
	private Timer streamReconnTimer = null;
	private TimerTask streamReconnTimerTask = null;
	int streamReconn = 0;

	private String mHardwareCode = null;
	/**
	 * While true, both data callbacks and both timer tasks return at once.
	 */
	boolean stopStatus = false;

	private Bitmap adBitmap = null;

	/**
	 * When set, recorded output goes to this callback instead of mRecordFilePath.
	 */
	private StreamConvertCB.OutputDataCB outputDataCB = null;

	public EZPlayDataConsumer() {

		// A null player only gets a log line here; construction still goes on.
		if (mPlaySDK == null) {
			LogUtil.errorLog(TAG, "initialize() Player handle is null!");
		}

		mStreamConvert = StreamConvert.getInstance();

		mSessionID = LocalInfo.getInstance().getAccessToken();
		mHardwareCode = LocalInfo.getInstance().getHardwareCode();
	}

	public int getRealPlayType() {
		return mRealPlayType;
	}

	public void setStopStatus(boolean isStop) {
		this.stopStatus = isStop;
	}

	public boolean getStopStatus() {
		return this.stopStatus;
	};

	/**
	 * 功能：数据回调处理函数
	 */
	@Override
	public void onDataCallBack(int ClientHandle, int iStreamSession,
			int iDataType, byte[] byBuffer, int iDataSize) {

		if (stopStatus) {
			return;
		}

		// Any packet counts as life, so the stall counter restarts here before the type is
		// checked.
		mCASReconn = 0;
		// Type 1 is the stream header and type 2 the body. Other types skip the player but still
		// reach saveRecord.
		if (1 == iDataType) { // 码流头数据
			LogUtil.debugLog(TAG, "CAS data head");
			mHikHeader = byBuffer;
			mHeaderLen = iDataSize;

			if (processStreamHeader(mHikHeader, mHeaderLen)) {
				LogUtil.debugLog(TAG, "MediaPlayer Header success!");
			} else {
				LogUtil.errorLog(TAG, "fRealDataCallBack error:-1");
			}
		} else if (2 == iDataType) { // 码流体数据
			LogUtil.infoLog(TAG, "onDataCallBack iDataSize333: " + iDataSize);
			processStreamData(byBuffer, iDataSize);
		}

		// 录像
		saveRecord(byBuffer, iDataSize);

		// The timer is created only while none exists. reportCASError and stopCASReconnTimer null
		// it, so the next packet starts a fresh watch.
		if(mCASReconnTimer == null)
			startCASReconnTimer();
	}

	/**
	 * 功能：回调出现异常
	 */
	@Override
	public void onMessageCallBack(int ClientHandle, int ModuleType,
			int iDataSession, int iMsg, int iParam1, int iParam2) {
		LogUtil.infoLog(TAG, "onMessageCallBack:" + ClientHandle + ", "
				+ ModuleType + ", " + iMsg + ", " + iParam1 + ", " + iParam2);
		// Module 30 messages 101 to 103 are offset by 381000; for example 102 is reported as
		// 381102.
		if (ModuleType == 30 && (iMsg == 101 || iMsg == 103 || iMsg == 102)) {
			reportCASError(iMsg + 381000);
		}
	}

	/**
	 * 解码信息显示,通知上层,供上层处理逻辑
	 */
	@Override
	public void onDisplay(int i, byte[] bytes, int i1, int width, int height,
			int i4, int i5, int i6) {
		// mDisplay makes this run once per playback, on the first decoded frame.
		if (!mDisplay) {
			mPlayTimeInfo.setDecodeTime();
			mPlayTimeInfo.setTotalTime();
			mCommunicator.setRealPlayType(mRealPlayType);
			sendMessage(102, width, height);
			mDisplay = true;
			mRetryCount = 0;
		}
	}

	final void reportCASError(int iMsg) {
		// Stopping the timer first means a stall is reported once, not every second after the
		// limit.
		stopCASReconnTimer();

		sendMessage(103, iMsg, mRetryCount);
	}

	private void startCASReconnTimer() {
		// Any old timer is cancelled first, so at most one CAS stall timer runs.
		stopCASReconnTimer();
		
		mCASReconnTimer = new Timer();
		mCASReconnTimerTask = new TimerTask() {

			@Override
			public void run() {
				if(stopStatus){
					return;
				}
				
				mCASReconn ++;
				if(mCASReconn > RECONNECT_LIMIT*5){
					LogUtil.debugLog(TAG,"CAS Reconnect " + (mCASClient != null ? mCASClient.getLastError() : ""));
					
					reportCASError(MESSAGE_PLAYER_EXCEPTION);
				}
			}
		};

		if (mCASReconnTimer != null && mCASReconnTimerTask != null)
			mCASReconnTimer.schedule(mCASReconnTimerTask, 0, 1000);
	}

	final void stopCASReconnTimer() {
		LogUtil.debugLog(TAG,"stopCASReconnTimer");
		if (mCASReconnTimer != null) {
			mCASReconnTimer.cancel();
			mCASReconnTimer = null;
		}

		if (mCASReconnTimerTask != null) {
			mCASReconnTimerTask.cancel();
			mCASReconnTimerTask = null;
		}

		mCASReconn = 0;
	}

	private boolean processStreamHeader(byte[] bytes, int length) {
		boolean bReturn = true;

		LogUtil.debugLog(TAG, "processStreamHeader");
		mPlayTimeInfo.setHeaderTime();

		// A new header always replaces the player, since body data must match the header it was
		// opened with.
		closePlayer();

		bReturn = openPlayer(bytes, length);

		if (!bReturn) {
			LogUtil.errorLog(TAG, "open play fail");
			bReturn = false;
		}

		return bReturn;
	}

	private void processStreamData(byte[] bytes, int size) {
		mPlayTimeInfo.setBodyTime();

		if (bytes != null && size != 0) {
			if (stopStatus) {
				return;
			}

			// A port of -1 here means the header did not open a player, so the cached header is
			// tried again before the body is fed.
			if (mPlayPort == -1) { // 接收码流体数据，表明header重复之后取得播放端口号为空
				processStreamHeader(mHikHeader, mHeaderLen);
			}

			if (mPlayPort != -1) {
				if (mPlaySDK != null) {
					// A rejected packet is logged with code 320000 plus the player error, followed
					// by a 10 ms pause. The packet is not sent again.
					if (!mPlaySDK.inputData(mPlayPort, bytes, size)) {

						LogUtil.debugLog(TAG,
								"processStreamData inputData error:"
										+ (320000 + mPlaySDK
												.getLastError(mPlayPort)));
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} else {
					LogUtil.errorLog(TAG,
							"processStreamData error mPlaySDK == null");
				}
			} else {
				LogUtil.errorLog(TAG, "processStreamData error mPlayPort: "
						+ mPlayPort);
			}
		} else {
			LogUtil.errorLog(TAG, "processStreamData() Stream data error");
		}

	}

	/**
	 * Tears down the CAS path: stall timer, sound, player, then the CAS session, before recording
	 * status 2.
	 */
	public void newDeviceStopPlay() {
		stopCASReconnTimer();
		closeSound();
		closePlayer();
		closeCasConn(mSessionHandle);
		mSessionHandle = -1;

		setStatus(2);

		mIsSoundOpen = true;
	}

	/**
	 * Sends stop and then destroys the session. Either failure is logged as 380000 plus the client
	 * error, and the steps still go on.
	 */
	private void closeCasConn(int handle) {
		if (mCASClient != null && handle != -1) {
			LogUtil.infoLog(TAG, "CASClient is stopping...");
			if (!mCASClient.stop(handle)) {
				// 发送停止指令
				LogUtil.errorLog(TAG, "mCASClient stop fail:"
						+ (380000 + mCASClient.getLastError()));
			}
			if (!mCASClient.destroySession(handle)) {
				// 销毁会话
				LogUtil.errorLog(TAG, "mCASClient destroySession fail:"
						+ (380000 + mCASClient.getLastError()));
			}
			LogUtil.debugLog(TAG, "mCASClient stop OK");
		}
	}

	/**
	 * Unlike newDeviceStopPlay, this leaves any CAS session open and stops the StreamClient stall
	 * timer instead.
	 */
	public synchronized void stopPlayByStreamClient() {

		stopStreamReconnTimer();

		closeSound();

		closePlayer();

		setStatus(2);

		mIsSoundOpen = true;
	}

	/**
	 * 开始录像
	 */
	@Override
	public boolean startRecord(String filePath, StreamConvertCB.OutputDataCB outputDataCB) {
		// Only sets the flag and target. The remuxer is created in saveRecord on the next packet.
		// Returns false if a recording is already running.
		if (mIsRecord == 1) {
			return false;
		}
		this.outputDataCB = outputDataCB;
		mIsRecord = 1;
		mRecordFilePath = filePath;
		return true;
	}

	/**
	 * 停止录像
	 */
	@Override
	public boolean stopRecord() {
		if (mIsRecord == 0) {
			return false;
		} else {
			mIsRecord = 0;
			// The converter is stopped before the path and callback are cleared.
			stopSave();
			mRecordFilePath = null;
			this.outputDataCB = null;
			return true;
		}
	}

	@Override
	public void setPlaySurface(SurfaceHolder surfaceHolder) {
		super.setPlaySurface(surfaceHolder);
		// A null surface ends the ad thread and waits for it to exit.
		if (surfaceHolder == null) {
			if (adThread != null) {
				adThread.requestExitAndWait();
				adThread = null;
			}
		}
	}

	/**
	 * 操作录像接口
	 */
	public boolean startSave(byte[] pHeader, int headerLen) {
		boolean bResult = false;
		// The first call creates the remuxer from the given header. Later calls with a live handle
		// only feed data.
		if (-1 == mTransHandle) {
			// 启动转封装
			mTransHandle = mStreamConvert.Create(pHeader, headerLen, 5);
			if (-1 == mTransHandle) {
				LogUtil.debugLog(TAG, "StreamConvert Create failed!");
			} else {
				// 收到的码流加密，则需要对转封装SDK设置密钥
				if (mCommunicator != null
						&& mCommunicator.getIsEncrypt() == 1
						&& mCommunicator.getPassword() != null) {
					// The key length is given in bits; a 6-byte password gives 48. A failed key
					// setup releases the handle and fails the start.
					byte[] pKey = mCommunicator.getPassword().getBytes();
					bResult = mStreamConvert.SetEncryptKey(mTransHandle,
							mCommunicator.getIsEncrypt(), pKey, pKey.length * 8);
					if (!bResult) {
						if (!mStreamConvert.Release(mTransHandle)) {
							LogUtil.debugLog(TAG, "StreamConvert Release fail");
						}
						mTransHandle = -1;
						return false;
					}
				}
				// A registered callback wins over a file path. With neither one, the start fails
				// and the handle is released.
				if (outputDataCB != null) {
					int ret = mStreamConvert.RegisterOutputDataCB(mTransHandle,
							outputDataCB, null);
					LogUtil.debugLog(TAG, "registerDataCb return + " + ret);
					bResult = mStreamConvert.Start(mTransHandle, null, null);
				} else if (mRecordFilePath != null && mRecordFilePath.length() > 0) {
					bResult = mStreamConvert.Start(mTransHandle, null,
							mRecordFilePath);
				} else {
					bResult = false;
				}
				if (bResult == false) {
					if (!mStreamConvert.Release(mTransHandle)) {
						LogUtil.debugLog(TAG, "StreamConvert Release fail");
					}
					mTransHandle = -1;
					LogUtil.debugLog(TAG, "StreamConvert start failed");
				} else {
					LogUtil.debugLog(TAG, "start record");
					bResult = true;
				}
			}
		} else {
			bResult = inputData(pHeader, headerLen);
		}
		return bResult;
	}

	public boolean inputData(byte[] pData, int iDataSize) {
		boolean bResult = false;
		// With no remuxer the packet is skipped and true is returned, so saveRecord does not
		// report an error.
		if (mTransHandle >= 0) {
			bResult = mStreamConvert.InputData(mTransHandle, 0, pData,
					iDataSize);
			if (bResult == false) {
				LogUtil.errorLog(
						TAG,
						"input date error. error code is "
								+ Integer.toHexString(mStreamConvert
										.getLastError()) + "stream handle is "
								+ mTransHandle);
				// On failure the whole buffer is logged as two-digit hex per byte; 0x0A becomes
				// "0a".
				StringBuilder sb = new StringBuilder("");
				for (int i = 0; i < iDataSize; ++i) {
					String s = Integer.toHexString((pData[i]) & 0xff);
					if (s.length() < 2) {
						sb.append(0);
					}
					sb.append(s);
				}
				// 增加看检测码流数据是否正确
				LogUtil.debugLog(TAG, sb.toString());
			}
		} else {
			bResult = true;
		}
		return bResult;
	}

	private void saveRecord(byte[] pData, int iDataSize) {

		if (mIsRecord == 1) {
			// With no remuxer yet, it is created from the cached header, and the current packet is
			// not written. For example, the first body packet after startRecord only opens the
			// converter, and packets after it are fed. Each failure sends message 108.
			if (-1 == mTransHandle) {
				if (!startSave(mHikHeader, mHeaderLen)) {
					sendMessage(108, 0, 0);
				}
			} else {
				if (!startSave(pData, iDataSize)) {
					sendMessage(108, 0, 0);
				}
			}
		}
	}

	private boolean stopSave() {
		if (mTransHandle >= 0) {
			boolean bResult = mStreamConvert.Stop(mTransHandle);
			if (!bResult) {
				LogUtil.debugLog(TAG, "StreamConvert Stop fail");
			}
			try {
				// Waits 500 ms between Stop and Release. The result is always true, whatever Stop
				// or Release return.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			bResult = mStreamConvert.Release(mTransHandle);
			if (!bResult) {
				LogUtil.debugLog(TAG, "StreamConvert Release fail");
			}
			mTransHandle = -1;
		}
		return true;
	}

	/**
	 * 有广告页获取广告页, 无广告页获取本地缓存
	 */
	public void setCameraInfo(CameraInfoEx cameraInfo) {
		// ad url 为非空时去load  ad bitmap
		if (mCommunicator != null && !TextUtils.isEmpty(mCommunicator.getAdUrl())) {
			// A new image is loaded only when the remote ad URL differs from the stored one.
			if (!mCommunicator.getAdUrl().equalsIgnoreCase(
					mCommunicator.localInfo_getAdUrl())) {
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheOnDisk(true).considerExifParams(true).build();

				adBitmap = ImageLoader.getInstance().loadImageSync(
						mCommunicator.getAdUrl(), options);
				LogUtil.infoLog(TAG, "loadImageSync1:"
						+ mCommunicator.getAdUrl());
			}
		}
		// If nothing was loaded, the stored URL is tried. If that fails too, the stored URL is
		// cleared and loading is tried once more.
		if (adBitmap == null) {
			adBitmap = ImageLoader.getInstance().loadImageSync(
					mCommunicator.localInfo_getAdUrl());
			LogUtil.infoLog(TAG, "loadImageSync2:"
					+ mCommunicator.localInfo_getAdUrl());
			if (adBitmap == null) {
				mCommunicator.localInfo_setAdUrl("");
				adBitmap = ImageLoader.getInstance().loadImageSync(
						mCommunicator.localInfo_getAdUrl());
				LogUtil.infoLog(TAG, "loadImageSync3:"
						+ mCommunicator.localInfo_getAdUrl());
			}
		} else {
			// A successful remote load makes its URL the stored one, so the next call with the
			// same URL skips the download.
			mCommunicator.localInfo_setAdUrl(mCommunicator.getAdUrl());
		}
	}

	@Override
	public void onFnGetSignalProccessResult(long clientHandle,
			int iStreamSession, int pErrorCode) {
		LogUtil.debugLog(
				TAG,
				"onFnGetSignalProccessResult clientHandle:" + clientHandle
						+ ", streamSsnId:" + iStreamSession
						+ ", result:" + pErrorCode);
		if (pErrorCode != 0) {
			LogUtil.debugLog(TAG, "StreamClient onFnGetSignalProccessResult..."
					+ mRetryCount);
			// Error codes are offset by 240000. Only four of them become message 103, with another
			// 150000 added; for example 5404 becomes 245404 and is sent as 395404. All others are
			// only logged.
			int iMsg = 240000 + pErrorCode;
			if (iMsg == 245404
					|| iMsg == 245544
					|| iMsg == 245410
					|| iMsg == 245405) {
				sendMessage(103, iMsg + 150000,
						mRetryCount);
			}
		}
	}

	@Override
	public void onFnPopRecvData(long clientHandle, int iStreamSession,
			int iDataType, byte[] byBuffer, int iDataSize) {
		LogUtil.verboseLog(TAG, "onFnPopRecvData clientHandle:" + clientHandle
				+ ",dataType:" + iDataType + ",len:" + iDataSize);
		if (stopStatus) {
			return;
		}
		// Mirrors onDataCallBack for StreamClient, except that every type other than 1 is treated
		// as body data.
		streamReconn = 0;
		switch (iDataType) {
			case 1:
				LogUtil.debugLog(TAG, "Stream data head len:" + iDataSize);
				mHikHeader = byBuffer;
				mHeaderLen = iDataSize;

				if (processStreamHeader(mHikHeader, mHeaderLen)) {
					LogUtil.debugLog(TAG, "MediaPlayer Header success!");
				} else {
					LogUtil.errorLog(TAG, "MediaPlayer Header fail!");
				}
				break;
			default:
				processStreamData(byBuffer, iDataSize);
				break;
		}

		// 录像
		saveRecord(byBuffer, iDataSize);

		// Same one-shot start rule as the CAS timer, using the StreamClient counter.
		if(streamReconnTimer == null)
			startStreamReconnTimer();
	}

	private void startStreamReconnTimer() {
		stopStreamReconnTimer();
		
		streamReconnTimer = new Timer();
		streamReconnTimerTask = new TimerTask() {

			@Override
			public void run() {
				if(stopStatus){
					return;
				}
				
				streamReconn ++;
				// The same 75-tick threshold as the CAS timer, counted separately in streamReconn.
				if(streamReconn > RECONNECT_LIMIT*5){
					LogUtil.debugLog(TAG,"Stream Reconnect " + mStreamClient.getLastError());
					
					reportStreamError(MESSAGE_PLAYER_EXCEPTION);
				}
			}
		};

		if (streamReconnTimer != null && streamReconnTimerTask != null)
			streamReconnTimer.schedule(streamReconnTimerTask, 0, 1000);
	}

	final void stopStreamReconnTimer() {
		LogUtil.debugLog(TAG,"stopStreamReconnTimer");
		if (streamReconnTimer != null) {
			streamReconnTimer.cancel();
			streamReconnTimer = null;
		}

		if (streamReconnTimerTask != null) {
			streamReconnTimerTask.cancel();
			streamReconnTimerTask = null;
		}

		streamReconn = 0;
	}

	final void reportStreamError(int iMsg) {
		// Stops the timer first so the stall is sent once, with the same 103 message as the CAS
		// path.
		stopStreamReconnTimer();
		
		sendMessage(103, iMsg, mRetryCount);
	}
	
	
	/**
	 * Same first-frame logic as onDisplay, sharing mDisplay so only one of them reports 102.
	 */
	private PlayerCallBack.PlayerDisplayCB mPlayerDisplayCB = new PlayerCallBack.PlayerDisplayCB() {
		@Override
		public void onDisplay(int i, byte[] bytes, int i1, int width, int height,
				int i2, int i3, int i4) {
			if (!mDisplay) {
				mPlayTimeInfo.setDecodeTime();
				mPlayTimeInfo.setTotalTime();
				mCommunicator.setRealPlayType(mRealPlayType);
				sendMessage(102, width, height);
				mDisplay = true;
				mRetryCount = 0;
			}
		}
	};
}
