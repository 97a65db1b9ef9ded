/*
 * Base for stream consumers that decode incoming data with the shared PlayM4 Player and show it on
 * a SurfaceHolder. The constructor takes the Player from AppManager, and setMPParameters must run
 * before openPlayer, which reads mMPParameters.mPlayType. openPlayer claims a port, sets a decode
 * key when needed, opens the stream, registers this object as display callback and starts play;
 * closePlayer releases the port. mPlayPort == -1 means no port is held, and the capture, sound and
 * display-region methods check it first. Subclasses supply recording, and status messages go to an
 * optional Handler.
 */
package com.videogo.openapi;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.hik.CASClient.CASClientCallback;
import com.hik.streamclient.StreamClientCallback;
import com.hik.streamconvert.StreamConvertCB;
import com.videogo.common.PlayTimeInfo;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.main.AppManager;
import com.videogo.util.LogUtil;
import com.videogo.widget.CustomRect;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * 数据接受以及处理
 *
 */
public abstract class EZDataConsumer implements CASClientCallback, StreamClientCallback, PlayerCallBack.PlayerDisplayCB {	
	/**
	 * 2097152 bytes (2 MiB) is passed to openStream as the player's stream buffer size.
	 */
	protected final static int PLAYBUF_SIZE = 2097152; //播放库的缓冲区长度
    protected Player mPlaySDK = null;
	/**
	 * openPlayer refuses to run unless this is -1, and every failure path sets it back to -1.
	 */
	protected int mPlayPort = -1; //播放端口
	
	//声音状态
	protected boolean mIsSoundOpen = true;
	
	protected EZMPParameter mMPParameters;
	
	protected EZMediaCommunicator mCommunicator; // Communicator 封装信息
	
	protected AppManager mAppManager = null;
	private static final String TAG = "EZDataConsumer";
	//播放窗口句柄
	protected SurfaceHolder mPlaySurface = null; 
	//窗口是否显示		
	protected boolean mDisplay = false;
	//OSD时间
	protected final Calendar mOSDTime = new GregorianCalendar();
	//播放状态
	protected int mStatus = 0;
	//是否录像
	protected int mIsRecord = 0;
	//录像文件路径
    protected String mRecordFilePath = "";
    //抓图数据缓冲区
    private byte[] pictureData = null;
	
    protected Handler mHandler = null;
    
    protected int mRealPlayType = 0;
    
    protected PlayTimeInfo mPlayTimeInfo = null;

	public EZDataConsumer() {
		mAppManager = AppManager.getInstance();
		mPlaySDK = mAppManager.getPlaySDKInstance();
		mPlayTimeInfo = new PlayTimeInfo();
	}
	
	protected void setMPParameters(EZMPParameter mpParameters) {
		mMPParameters = mpParameters;
		// A null mpParameters throws a NullPointerException here.
		mCommunicator = mMPParameters.mEZCommunicator; //获得参数
	}
	
	public void setRealPlayType(int type) {
		mRealPlayType = type;
		mPlayTimeInfo.setTypeTime();
	}
	
	public PlayTimeInfo getPlayTimeInfo() {
	    return mPlayTimeInfo;
	}
	
	public SurfaceHolder getPlaySurface() {
		return mPlaySurface;
	}
	
	/**
	 * With a live port the window is rebound at once; otherwise the surface is only stored and is
	 * used later by play() inside openPlayer.
	 */
	public void setPlaySurface(SurfaceHolder surface) {
		//如果是正在播放， 则先断开surface, 再重新连接
		if (null != mPlaySDK && -1 != mPlayPort) {
			mPlaySDK.setVideoWindow(mPlayPort, 0, surface);
		}
		mPlaySurface = surface;
	}
	
	/**
	 * Each failure after getPort frees the port (and closes the stream if it was opened) and
	 * resets mPlayPort to -1, so the next call can start clean.
	 */
	protected boolean openPlayer(byte[] streamHeader, int headerLen) {
		// 创建PlayM4对象
		if (-1 != mPlayPort) {
			LogUtil.warnLog(TAG, "mPlayPort is not -1");
			return false;
		}
		if (mPlaySDK == null) {
			LogUtil.warnLog(TAG, "mPlaySDK is NULL");
			return false;
		}
		
		mPlayPort = mPlaySDK.getPort(); // 获得端口
		if (-1 == mPlayPort) { // 无效端口
			LogUtil.warnLog(TAG, "getPort fail");
			return false;
		}
		LogUtil.infoLog(TAG, "openPlayer port:" + mPlayPort);
		
		//解码，即设置解码密钥
		if (mMPParameters.mPlayType != 2) {
			if (null != mCommunicator 
					&& 1 == mCommunicator.getIsEncrypt()
					&& null != mCommunicator.getPassword()) {
				byte[] password = mCommunicator.getPassword().getBytes();
				LogUtil.debugLog(TAG, "openPlayer PlaySDK.setSecretKey");
				boolean bret = mPlaySDK.setSecretKey(mPlayPort,  mCommunicator.getIsEncrypt(), password, password.length * 8);
				if (false == bret) {
					mPlaySDK.freePort(mPlayPort);
					mPlayPort = -1;
					LogUtil.warnLog(TAG, "setSecretKey fail");
					return false;
				}
			}
		}
		
		// 设置流模式和指定空间缓冲区的大小
		if (false == mPlaySDK.openStream(mPlayPort, streamHeader, headerLen, PLAYBUF_SIZE)) {
			mPlaySDK.freePort(mPlayPort);
			mPlayPort = -1;
			LogUtil.warnLog(TAG, "openStream fail");
			return false;
		}
		
		// 设置显示
		if (false == mPlaySDK.setDisplayCB(mPlayPort, this)) {
			mPlaySDK.freePort(mPlayPort);
			mPlayPort = -1;
			LogUtil.warnLog(TAG, "setDisplayCB fail");
			return false;
		}

		// Plays onto mPlaySurface, so setPlaySurface should be called before opening to get a
		// picture.
		if (false == mPlaySDK.play(mPlayPort, mPlaySurface)) {
			mPlaySDK.closeStream(mPlayPort);
			mPlaySDK.freePort(mPlayPort);
			mPlayPort = -1;
			LogUtil.warnLog(TAG, "openPlayer freePort");
			return false;
		}
		return true;
	}
	
	/**
	 * Can be called repeatedly; without a port it only resets mDisplay and mPlayPort.
	 */
	protected void closePlayer() {
		if (-1 == mPlayPort || null == mPlaySDK) {
		}
		else {
			mPlaySDK.closeStream(mPlayPort);
			mPlaySDK.freePort(mPlayPort);
		}
		mDisplay = false;
		mPlayPort = -1;
		LogUtil.warnLog(TAG, "closePlayer freePort");
	}
	/**
	 * Swallows both checked exceptions and returns null on any failure.
	 */
	public byte[] capturePictureData() {
	    try {
	        return getPictrue();
	    } catch (InnerException e) {
	        e.printStackTrace();
	    } catch (PlaySDKException e) {
	        e.printStackTrace();
	    }
	    return null;
	}

//获取图片数据
	public byte[] getPictrue() throws PlaySDKException, InnerException{
		if (-1 == mPlayPort) {
			throw new InnerException("play port == -1");
		}

		Player.MPInteger width = new Player.MPInteger();
		Player.MPInteger height = new Player.MPInteger();

	if (!mPlaySDK.getPictureSize(mPlayPort, width, height)) {
			// Error codes are 320000 plus the player's last error.
			throw new PlaySDKException("play sdk get pic size fail, error code:", 320000 + mPlaySDK.getLastError(mPlayPort));
		}

		Player.MPInteger inetgerJpegSize = new Player.MPInteger();
		// Buffer is 1.5 bytes per pixel, e.g. 1280x720 gives 1382400 bytes.
		int iBufSize = 3*width.value*height.value/2;
		try{
			pictureData = new byte[iBufSize];
		}catch(OutOfMemoryError e){
			throw new InnerException("OutOfMemoryError ");
		}
		boolean getJPEGResult = mPlaySDK.getJPEG(mPlayPort, pictureData, iBufSize, inetgerJpegSize);
		LogUtil.debugLog("capturePictrue", "bufSize=" + iBufSize);
		LogUtil.debugLog("capturePictrue", "JPEGSize=" + inetgerJpegSize.value);
		if (!getJPEGResult) {
			throw new PlaySDKException("play sdk get jpeg fail, error code:", 320000+mPlaySDK.getLastError(mPlayPort));
		}
		// Returns the whole buffer; the real JPEG length is only in inetgerJpegSize, which is
		// logged.
		return pictureData;
	}
	
	//获得OSD时间
	public Calendar getOSDTime() {
		Calendar calendar = null;
		if (mPlaySDK != null && mPlayPort >= 0) {
			Player.MPSystemTime systemTime = new Player.MPSystemTime();
			if (mPlaySDK.getSystemTime(mPlayPort, systemTime)) {
				// Calendar months start at 0, so the player's month is reduced by 1.
				mOSDTime.set(systemTime.year, systemTime.month - 1, systemTime.day, systemTime.hour, systemTime.min, systemTime.sec);
				calendar = mOSDTime;
			}
		}
		return calendar;
	}

	
	//打开声音
	public boolean openSound() {
		boolean result = false;
		if (-1 != mPlayPort && null != mPlaySDK) {
			// When already open, the playSound result is ignored; otherwise the flag takes that
			// result. Returns false if no port is held.
			if (mIsSoundOpen) {
				mPlaySDK.playSound(mPlayPort);
			}else{
				mIsSoundOpen = mPlaySDK.playSound(mPlayPort);
			}
			result = mIsSoundOpen;
		}
		return result;
	}
	
	//关闭声音
	public boolean closeSound() {
		boolean result = false;
		if (-1 != mPlayPort && null != mPlaySDK) {
			// Returns true whenever a port is held, even if stopSound failed; the flag stays true
			// in that case.
			if (mIsSoundOpen) {
				if (mPlaySDK.stopSound()){
			    	mIsSoundOpen = false;
				}
			}
			result = true;
		}
		return result;
	}
	
	//获得声音状态
	public boolean isSoundOpen() {
		return mIsSoundOpen;
	}
	
	//开始录像，只记录录像状态和路径
	public void startRecord(String recordFilePath, String recordInfo, Resources resources) throws PlaySDKException, InnerException {
		if (mIsRecord == 1) {
			throw new InnerException("is recording");
		}
		mIsRecord = 1;
		mRecordFilePath = recordFilePath;
	}
	
	//设置播放状态
	public void setStatus(int status) {
		mStatus = status;
	}
	
	//获取播放状态
	public int getStatus() {
		return mStatus;
	}
	
	//设置显示区域
	public void setDisplayRegion(boolean isClear, CustomRect realRect, CustomRect showRect) throws PlaySDKException, InnerException {
		if (-1 == mPlayPort) {
			throw new InnerException("play port == -1");
		}
		// With isClear false the region is first reset by passing null; if that succeeds the code
		// still continues into the computation below.
		if (!isClear && !mPlaySDK.setDisplayRegion(mPlayPort, 0, null, mPlaySurface, 1)) {
			throw new PlaySDKException("play sdk get jpeg fail, error code:", 320000 + mPlaySDK.getLastError(mPlayPort));
		} else {
			if (realRect == null || showRect == null) {
				throw new InnerException("original/current is null");
			}

			Player.MPInteger textureWidth = new Player.MPInteger();
			Player.MPInteger textureHeight = new Player.MPInteger();

			if (!mPlaySDK.getPictureSize(mPlayPort, textureWidth, textureHeight)) {
				throw new PlaySDKException("play sdk get jpeg fail, error code:", 320000 + mPlaySDK.getLastError(mPlayPort));
			}
			// Scale is real width over shown width; e.g. texture 1920x1080, real width 2000, shown
			// width 1000 gives scale 2, so width 3840 and height 2160, and a left gap of 500 gives
			// left 1920*500/1000 = 960.
			float rectWidth = (float) ((realRect.getWidth() * 1.0) / showRect.getWidth());
			float width = textureWidth.value * rectWidth;
			float height = textureHeight.value * rectWidth;
			float left = (float) ((textureWidth.value * Math.abs(showRect.getLeft() - realRect.getLeft()) * 1.0) / showRect.getWidth());
			float top = (float) ((textureHeight.value * Math.abs(showRect.getTop() - realRect.getTop()) * 1.0) / showRect.getHeight());

			// Full texture bounds, passed with the computed rectangle to CustomRect.judgeRect
			// before the region is applied.
			Player.MPRect displayRect = new Player.MPRect();
			displayRect.left = 0;
			displayRect.top = 0;
			displayRect.right = textureWidth.value;
			displayRect.bottom = textureHeight.value;

			Player.MPRect realDisplayRect = new Player.MPRect();
			realDisplayRect.left = (int) (left);
			realDisplayRect.top = (int) (top);
			realDisplayRect.right = (int) (left + width);
			realDisplayRect.bottom = (int) (top + height);

			CustomRect.judgeRect(displayRect, realDisplayRect);
			if (!mPlaySDK.setDisplayRegion(mPlayPort, 0, realDisplayRect, mPlaySurface, 1)) {
					throw new PlaySDKException("play sdk get jpeg fail, error code:", 320000 + mPlaySDK.getLastError(mPlayPort));
			}
		}
	}

	public abstract boolean startRecord(String recodePath, StreamConvertCB.OutputDataCB callback);

	  //停止录像
    public abstract boolean stopRecord();
	//保存流
    private boolean stopSave(){
    	return true;
    }

	/**
	 * Empty bodies for the stream callbacks; subclasses override the ones they need.
	 */
	@Override
	public void onFnPopRecvData(long lHandle, int u_message_id, int lLen, byte [] pData, int lPos) {}

	@Override
	public void onP2PStatus(int status, int payload) {}

	@Override
	public void onFnGetSignalProccessResult(long lHandle, int channel, int iValue) {};


    
    //向Handler发送消息
    public void sendMessage(int nMsgFlag, int nMsgFrom, int nMsgId) {
    	if (mHandler == null) {
    		LogUtil.errorLog("EZDataConsumer", "sendMessage mHandler is null");
    		return;
    	}
    	
    	Message msg = mHandler.obtainMessage();
    	msg.what = nMsgFlag;
    	msg.arg1 = nMsgFrom;
    	msg.arg2 = nMsgId;
    	mHandler.sendMessage(msg);
    }
    
    public void setHandler(Handler handler) {
    	mHandler = handler;
    }

    public Handler getHandler() {
		return mHandler;
    }
}
