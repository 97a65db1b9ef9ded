/*
 * Plays a live RTSP stream. startPlay parses the stream URL into host, port, serial, channel and
 * stream type, builds the RTSP request URL, then creates an RtspClient engine and tries to connect
 * up to three times. Stream header bytes reach the shared Player through processStreamHeader,
 * which opens a play port bound to the stored surface; body bytes go through processStreamData,
 * which feeds that port. The play port and the engine index are shared state where -1 means none,
 * and sound, snapshot, OSD time and display-region calls act only once a port is open. mStopped is
 * checked between connection steps so a stop request halts setup, and progress and failures are
 * reported as Handler messages.
 */
package com.videogo.demo;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.hik.RtspClient.RtspClient;
import com.videogo.common.PlayTimeInfo;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.exception.RtspClientException;
import com.videogo.main.AppManager;
import com.videogo.openapi.EZDataConsumer;
import com.videogo.realplay.EZRealPlayerHelper;
import com.videogo.util.GenerateFilePath;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MediaScanner;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

import org.MediaPlayer.PlayM4.Player;

/**
 * All playback in the methods below goes through the Player and RtspClient instances taken from
 * AppManager; no inherited MediaPlayer method is called.
 */
public class EZDemoRealPlayer extends MediaPlayer {
    /** 播放库实例 */
    private Player mPlaySDK = null; 

	private static final String TAG = "EZDemoRealPlayer";
	/** 默认连接超时时间:15秒超时 */
	private static final int DEFAULT_TIMEOUT = 15;
	/** 播放库播放窗口 */
    private int mPlayPort = -1;
	/** 声音开关 */
    private boolean mIsSoundOpen = true;
    /** 声音状态 0:关闭; 1:打开; 默认为0*/
    private int mSoundStatus = 0;
    
	/** 回调数据, 音视数频据, 以及 错误监听*/
    private EZDemoRealPlayDataConsumer mDataConsumer;
    /**
     * setStreamFlow adds this count into the LocalInfo totals and then zeroes it; within this
     * class it is only read or reset.
     */
    private long mStreamFlow = 0;

    /** 当前状态 */
    private int mStatus = 0; 
    /** RtspClient实例 */
    private RtspClient mRtspClient = null;
    public EZDemoRealPlayDataConsumer getDataConsumer() {
		return mDataConsumer;
	}
    /**
     * -1 means no engine. startRtsp sets it from createRtspClientEngine, and it is reset to -1
     * when the engine is closed or handed off in restartRtsp.
     */
    private int mRtspEngineIndex = -1;
    /** rtsp 地址 */
	private String mRtspUrl = null;
	/** 序列号 */
	private String mSubSerial = "";
	/** 通道号 */
	private int mChannelNo = -1;
	/** 码流类型 */
	private int mStreamType = -1;
	/** 第三方广场id**/
	private String mSquareId = "";
	/** rtsp服务器ip */
	private String mRtspHost = "";
	/** rtsp服务器端口 */
	private int mRtspPort = 0;
    
    /** 是否停止播放，防止重连过程中没有处理close command */
    boolean mStopped = false;
    /** 播放状态 */
	private EZRealPlayerHelper.PlayStage mRealPlayStage = EZRealPlayerHelper.PlayStage.STOP_STAGE;
	/** 事件回调handler */
	private Handler mHandler = null;
	/** 显示视频的controls */
	private SurfaceHolder mPlaySurface = null;
	/** 入参surface是否可用 */
    private boolean mDisplay = false;
	/** Activity的context */
	private Context mContext = null;
	/** AppManager */
	private AppManager mAppManager = null;
	/** rtsp重定向url */
    private String mRtspRedirectUrl = null;
    /** rtsp start耗时 */
	private long[] mRtspTimes = new long[10];

	/** 统计 */
    private PlayTimeInfo mPlayTimeInfo = null;
	/**
	 * rtsp重连计时
	 **/
	int mRtspReconn = 0;
	/** rtsp重连定时器 */
	private Timer mRtspReconnTimer = null;
	/**
	 * The task increments mRtspReconn once per second, and stopRtspReconnTimer zeroes it again.
	 */
	private TimerTask mRtspReconnTimerTask = null;
	
	/** 播放类型 */
	private int mRealPlayType = 0;

	/** URL重新获取次数 */
	private int mRetryCount = 0;
	/**
	 * This is a 2 MiB stream buffer (2,097,152 bytes) passed to openStream.
	 */
	private static final int PLAYBUF_SIZE = 2 * 1024 * 1024;
    /**
     * Both native handles come from the AppManager singleton. A null handle is only logged, so
     * later calls must guard against null; for example, startRtsp throws code 340006 when the
     * RtspClient is missing.
     */
    public EZDemoRealPlayer(
			Context context
			){
        mContext = context;
        mAppManager = AppManager.getInstance();
        mPlayTimeInfo = new PlayTimeInfo();
        mPlaySDK = mAppManager.getPlaySDKInstance();
        if(mPlaySDK == null){
            LogUtil.errorLog(TAG,"initialize() Player handle is null!");
        }
        mRtspClient = mAppManager. getRtspClientSDKInstance();
        if(mRtspClient == null){
            LogUtil.errorLog(TAG,"initialize() RtspClient handle is null!");
        }
    }
    /**
     * The cast makes any EZDataConsumer that is not an EZDemoRealPlayDataConsumer fail here with
     * ClassCastException. The same object is later handed to the RTSP engine and to the display
     * callback.
     */
    public void setDataConsumer(EZDataConsumer mDataConsumer) {
		this.mDataConsumer = (EZDemoRealPlayDataConsumer) mDataConsumer;
	}
	public PlayTimeInfo getPlayTimeInfo() {
		return mPlayTimeInfo;
	}
	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
	public Handler getHandler(){
	    return mHandler;
	}
	/**
	 * Setting true makes startPlay, startRtsp and processStreamData return early at their checks;
	 * in this class the flag is only cleared through this setter.
	 */
	public void setStopStatus(boolean mStopped) {
		this.mStopped = mStopped;
	}
	public boolean getStopStatus(){
	    return mStopped;
	}
	public EZRealPlayerHelper.PlayStage getRealPlayStage() {
            return mRealPlayStage;
	}
    /**
     * 设置声音状态至打开或关闭前操作
     * @param status
     */
    public void setSoundStatus(int status){
        // openSound does nothing while this is 0, its default, so a nonzero value must be set
        // before sound can be opened.
        this.mSoundStatus = status;
    }
    public void setRealPlayStage(EZRealPlayerHelper.PlayStage mRealPlayStage) {
        this.mRealPlayStage = mRealPlayStage;
    }

    /**
     * 开始播放
     * @param url 播放的url
     * @throws RtspClientException rtsp错误
     */
	public void startPlay(String url) throws RtspClientException {
		// Type 3 is recorded before the stop check, so the play-type time stamp is taken even when
		// a stop is already pending.
		setRealPlayType(3);   //REALPLAY
		if (mStopped){
            return;
        }
		parseStreamUrl(url);
        // The flag is checked again after parsing, so a stop requested meanwhile avoids creating
        // an RTSP engine.
        if (mStopped){
            return;
        }
		startRtsp();
	}


	/**
	 * 设置播放类型
	 * @param type
	 */
	public void setRealPlayType(int type) {
		this.mRealPlayType = type;
		// Every play-type change also stamps PlayTimeInfo for the statistics.
		mPlayTimeInfo.setTypeTime();
	}
    /**
     * 解析URL
     * @param url 加密前URL
     */
    private void parseStreamUrl(String url){
        StringBuffer paramBuffer = new StringBuffer();
        // The ISP type is looked up with AppManager.ISP_TYPE_DIANXIN as the default and ends up in
        // the query suffix of mRtspUrl.
        int isp = mAppManager.getPlayISPType(AppManager.ISP_TYPE_DIANXIN);

        // squareid
        Uri uri = Uri.parse(url.replaceFirst("&", "?"));
        // Only the first '&' is turned into '?', so Uri can read the following key=value pairs as
        // a query; for example, 'x&squareid=7&channelno=2' becomes 'x?squareid=7&channelno=2'.
        mSquareId = uri.getQueryParameter("squareid");
        // subserial
        mSubSerial = uri.getQueryParameter("subserial");
        // channelno
        try {
            // A missing or non-numeric channelno leaves mChannelNo at its previous value, which is
            // -1 at first. parseInt on null also throws NumberFormatException, which is caught
            // here.
            mChannelNo = Integer.parseInt(uri
                    .getQueryParameter("channelno"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // rtsp host port
        String value = Utils.getUrlValue(url, "rtsp://", "/");
        if (!TextUtils.isEmpty(value)) {
            String[] h = value.split(":");
            if (h.length >= 2) {
                mRtspHost = h[0];
                try {
                    mRtspPort = Integer.parseInt(h[1]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        value = Utils.getUrlValue(url, "demo://", "&");
        if (!TextUtils.isEmpty(value)) {
            String[] s = value.split(":");
            if (s.length >= 1 && TextUtils.isEmpty(mSubSerial)) {
                mSubSerial = s[0];
            }
            if (s.length >= 2 && mChannelNo == -1) {
                try {
                    mChannelNo = Integer.parseInt(s[1]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (s.length >= 3) {
                try {
                    mStreamType = Integer.parseInt(s[2]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        int qStrIndex = url.indexOf("&");
        if (qStrIndex <= 0) {
            qStrIndex = url.length();
        }
        // param
        paramBuffer
                .append(url.substring(0, qStrIndex))
                .append("?")
                .append(isp)
                .append(":")
                .append(2);
        mRtspUrl = paramBuffer.toString();
        LogUtil.debugLog(TAG, "Rtsp:" + mRtspUrl);
    }
	
    
    /**
     * 启动rtsp
     * @throws RtspClientException rtsp错误
     */
    private void startRtsp() throws RtspClientException {
        LogUtil.debugLog(TAG,"RtspClient is starting...");
        if(mStopped){
            return;
        }

        
        // This fails with code 340006 when parseStreamUrl has not run yet or the shared RtspClient
        // is missing.
        if (mRtspUrl == null || mRtspClient == null) {
            throw new RtspClientException("input param error",340006);
        }
        

        //Handler 消息传递 开始获取数据
        sendMessage(126, 0, 0);
        // Native error codes are shifted into the 340000 range, so last error 5 becomes 340005. An
        // index of -1 means engine creation failed.
        mRtspEngineIndex = mRtspClient.createRtspClientEngine(mDataConsumer, 0);
        int ret = mRtspClient.getLastError();
        ret = 340000 + ret;
        if(-1 == mRtspEngineIndex){
            throw new RtspClientException("RtspClient createRtspClientEngine failed!",ret);
        }
        
        
        // A stop here returns with the engine still recorded in mRtspEngineIndex, so the
        // closeRtspConn call in stopPlay still releases it.
        if(mStopped){
            return;
        }
        /** connect: 连接 */
        int tryNumber = 0;
        // Every attempt reuses the same engine. Success sets status 3 and clears mRetryCount, so
        // the restart budget in restartRtsp starts over.
        while (tryNumber < 3) {  //tryNumber是连接尝试次数 最多3次
            tryNumber++;
            if(mStopped){
                return;
            }
        
            boolean rt = mRtspClient.startRtspProc(mRtspEngineIndex,mRtspUrl);
            
            ret = mRtspClient.getLastError();
            ret = 340000 + ret;
            
            // The redirect URL and the timing array are refreshed after each attempt, so after a
            // failure they describe the last attempt made.
            mRtspRedirectUrl = mRtspClient.getRedirectUrl(mRtspEngineIndex);
            LogUtil.debugLog(TAG,"RtspClient mRtspRedirectUrl:"+mRtspRedirectUrl);
            mRtspClient.getTimes(mRtspEngineIndex, mRtspTimes);
            if (rt) {
                setStatus(3);
                mRetryCount = 0;
                break;
            } else {
                // Only the third failure closes the engine, resets the index and throws with the
                // attempt count. Earlier failures go straight to the next attempt with no delay.
                if(tryNumber >= 3){
                    closeRtspConn(mRtspEngineIndex);
                    mRtspEngineIndex = -1;
                    throw new RtspClientException("RtspClient startRtspProc failed!",ret,tryNumber);

                }
            }
        }
    }

    /*
     * 获取rtsp流用时
     */
    public long[] getRtspTimes() {
		// Returns the live array that getTimes fills on each connection attempt, not a copy of it.
		return mRtspTimes;
	}

	/**
     * 获取rtsp重定向地址
     * return null 没有重定向地址
     */
    public String getRtspRedirectUrl(){
    	return mRtspRedirectUrl;
    }
    /**
     * 停止预览
     */
	public void stopPlay() {
        LogUtil.debugLog(TAG,"RtspClient is stopping...");
    
        
        // closeSound must run before closePlayer because it checks that a port is still open. The
        // RTSP engine is stopped after the player, and the status then becomes 2.
        stopRtspReconnTimer();
        closeSound();
        closePlayer();
        
        closeRtspConn(mRtspEngineIndex);
        
        mRtspEngineIndex = -1;
        
        setStatus(2);
    }

    private void closeRtspConn(int iRtspEngineIndex){
        // Returns early for a missing client or index -1, so this can be called again on an engine
        // that is already closed. The engine is stopped before it is released.
        if (null == mRtspClient || -1 == iRtspEngineIndex) {
            return;
        }

        LogUtil.debugLog(TAG, "RtspClient is stopping...");
        mRtspClient.stopRtspProc(iRtspEngineIndex);
        mRtspClient.releaseRtspClientEngineer(iRtspEngineIndex);
    }

    /**
     * 打开声音
     */
	public boolean openSound() {
	    //是否成功打开声音，返回是否已打开
		if (-1 != mPlayPort && null != mPlaySDK && 0 != mSoundStatus) {
			// The result of playSound becomes mIsSoundOpen, so a failed open also records the
			// sound as closed.
			mIsSoundOpen = mPlaySDK.playSound(mPlayPort);
			return mIsSoundOpen;
		}
		return false;
	}

	/**
	 * 关闭声音
	 */
	public void closeSound() {
		// mIsSoundOpen stays true if stopSound fails, so a later call tries again.
		if ((-1 != mPlayPort) && (null != mPlaySDK) && (mIsSoundOpen)) {
			if (mPlaySDK.stopSound()) {
				mIsSoundOpen = false;
			}
		}
	}

    /*
     * start重连定时器
     */
    private void startRtspReconnTimer() {
        // Any existing timer is cancelled and the counter zeroed first. With delay 0 and a 1000 ms
        // period, the counter reaches 1 at once and then counts whole seconds.
        stopRtspReconnTimer();
        mRtspReconnTimer = new Timer();
        mRtspReconnTimerTask = new TimerTask() {
            public void run() {
                mRtspReconn++;
            }
        };
        if (mRtspReconnTimer != null && mRtspReconnTimerTask != null) {
        	mRtspReconnTimer.schedule(mRtspReconnTimerTask, 0, 1000);
        }
    }

    /*
     * stop重连定时器
     */
    final void stopRtspReconnTimer() {
    	LogUtil.debugLog(TAG,"stopRtspReconnTimer");
        if (mRtspReconnTimer != null) {
        	// Both the Timer and its task are cancelled and dropped, so startRtspReconnTimer can
        	// create fresh ones.
        	mRtspReconnTimer.cancel();
        	mRtspReconnTimer = null;
        }

        if (mRtspReconnTimerTask != null) {
        	mRtspReconnTimerTask.cancel();
        	mRtspReconnTimerTask = null;
        }
        mRtspReconn = 0;
   }
    
    /**
     * 获取OSD条中的时间
     * @return 当前OSD条时间
     */
    private final Calendar mOSDTime = new GregorianCalendar();
	/**
	 * Returns the same Calendar instance on every success, so a caller that keeps it will see it
	 * change on the next call. Player months start at 1 and Calendar months at 0, hence month - 1.
	 * Returns null when no port is open or the time can't be read.
	 */
	public Calendar getOSDTime() {
		if (null != mPlaySDK && 0 <= mPlayPort) {
			Player.MPSystemTime t = new Player.MPSystemTime();
			if (mPlaySDK.getSystemTime(mPlayPort, t)) {
				mOSDTime.set(t.year, t.month - 1, t.day,
						t.hour, t.min, t.sec);
				return mOSDTime;
			}
		}
		return null;
	}
    
	/**
	 * libplaysdk打开播放.
	 * 
	 * @param szStreamHeadData
	 *            : 数据流头数据
	 * @param iStreamHeadDataLenth
	 *            : 数据流头的长度
	 * @return true 播放成功; false 播放失败.
	 */
    private boolean openPlayer(byte[] szStreamHeadData,int iStreamHeadDataLenth) {
		boolean isStart = false;

		// The header time is stamped even when a port is already open and nothing else is done.
		mPlayTimeInfo.setHeaderTime();
		
		// Opens only when no port is held; with a port already open it returns false and leaves
		// that port alone, which is why processStreamHeader closes the player first.
		if (-1 == mPlayPort && null != mPlaySDK) {
			mPlayPort = mPlaySDK.getPort();
			if(-1 != mPlayPort){
				LogUtil.infoLog(TAG, "openPlayer port:" + mPlayPort);
			}else{
			    return false;
			}
			// Each failed step below gives the port back and resets mPlayPort to -1, so the next
			// header can start from a clean state.
			boolean tmp = mPlaySDK.openStream(mPlayPort, szStreamHeadData,iStreamHeadDataLenth, PLAYBUF_SIZE);
			if (!tmp) {
				mPlaySDK.freePort(mPlayPort);
				mPlayPort = -1;
			} else {
                tmp = mPlaySDK.setDisplayCB(mPlayPort, mDataConsumer);
                if (!tmp) {
                    mPlaySDK.freePort(mPlayPort);
                    mPlayPort = -1;
                    LogUtil.warnLog(TAG, "setDisplayCB fail");
                    return false;
                }
				// Plays onto the surface stored by setPlaySurface; if none has been set yet, the
				// stored null is passed on.
				tmp = mPlaySDK.play(mPlayPort, mPlaySurface);
				if (!tmp) {
					mPlaySDK.closeStream(mPlayPort);
					mPlaySDK.freePort(mPlayPort);
					mPlayPort = -1;
				} else {
					isStart = true;
				}
			}
		}
		return isStart;
	}

    /**
     * 停止播放
     */
    private void closePlayer() {
        // mPlayPort and mDisplay are reset even when nothing was open, so repeated calls do no
        // harm.
        if ((-1 != mPlayPort) && (null != mPlaySDK)) {
            mPlaySDK.closeStream(mPlayPort);
            mPlaySDK.freePort(mPlayPort);
        }
        mDisplay = false;
        mPlayPort = -1;
    }

	/**
	 * 获取声音打开状态
	 * 
	 * @return true-打开，false-关闭
	 */
	public boolean isSoundOpen() {
		return mIsSoundOpen;
	}
	
    public int getPort() {
        return mPlayPort;
    }
    
	/** 设置播放界面
	 * @param surface 播放界面
	 */
	public void setPlaySurface(SurfaceHolder surface) {
	    //设置播放库
        if (null != mPlaySDK && -1 != mPlayPort) {
            // With a port open, the new surface is applied at once; otherwise it is only stored
            // and used by the next openPlayer.
            mPlaySDK.setVideoWindow(mPlayPort, 0, surface);
        }
        this.mPlaySurface = surface;
	}

    /**
     * 获取播放控件
     * @return 播放控件
     */
    public SurfaceHolder getPlaySurface() {
        return mPlaySurface;
    }
    public long getStreamFlow() {
        return mStreamFlow;
    }   

	public void resetStreamFlow(){
		mStreamFlow = 0;
	}

    /**
     * 更新流量统计
     */
    public void setStreamFlow() {
        // Adds the pending byte count into the LocalInfo totals and then zeroes it, so a second
        // call adds nothing more.
        LocalInfo info = LocalInfo.getInstance();
        long flow = getStreamFlow();
        String lastDate = info.getDate();
        Calendar mScanningTime = Calendar.getInstance();
        // currentDate is built with %04d%02d%02d from the YEAR, MONTH and DATE fields. The month
        // comparison uses the first six characters, so lastDate must have at least six characters
        // or substring throws.
        String currentDate = String.format("%04d%02d%02d", mScanningTime.get(Calendar.YEAR),
                mScanningTime.get(Calendar.MONTH), mScanningTime.get(Calendar.DATE));
        // 累计
        info.setTotleFlow(info.getTotleFlow() + flow);
        
        // 本次
		info.setCurFlow(flow);
        
        // 本月
        if (lastDate.substring(0, 6).equalsIgnoreCase(currentDate.substring(0, 6))) {
            // With the same year-month prefix the month total grows, for example from 500 to 600
            // with a flow of 100; otherwise it restarts at 100.
            info.setMonthFlow(info.getMonthFlow() + flow);
        } else {
            info.setMonthFlow(flow);
        }

        // 当天
        if (lastDate.equalsIgnoreCase(currentDate)) {
        	// The day total accumulates only when the whole stored date string matches; otherwise
        	// it restarts at this session's flow.
        	info.setTodayFlow(flow + info.getTodayFlow());
        } else {
        	info.setTodayFlow(flow);
        }
        // 计算流量完成
        info.setDate(currentDate);
        // Storing the new date before resetting means the next call compares against this
        // session's date.
        resetStreamFlow();
    }

    /**
     * 设置播放库状态
     * @param status 状态
     */
    public void setStatus(int status) {
        // Within this class, status 3 is set on a successful connect and status 2 on stop.
        this.mStatus = status;
    }

    /**
     * 获取当前状态
     * @return status
     */
    public int getStatus() {
        return mStatus;
    }
    
    /**
     * 重新启动rtsp，重试超过3次则发送失败消息
     */
    final void restartRtsp(){
        // The counter grows on each call and is cleared only by a successful startRtsp, so it
        // counts consecutive restarts.
        mRetryCount++;
        // The sound state is read before teardown so sound can be reopened on the new connection.
        boolean isSoundOpen = isSoundOpen();
        stopRtspReconnTimer();
        // The old engine is detached before startRtsp overwrites the index. It is closed only
        // after the new attempt, whether that attempt succeeded or not.
        int oldIndex = mRtspEngineIndex;
        mRtspEngineIndex = -1;
        // Up to three restarts in a row are tried; the fourth consecutive call reports message 103
        // with code 349999 and the retry count instead of reconnecting.
        if (mRetryCount > 3) {
            LogUtil.debugLog(TAG, "handleRestartRtspPlay play fail:" + mRetryCount);
            sendMessage(103, 349999,
            		mRetryCount);
        } else {
            try {
                // 重新start rtsp，建立实况
                startRtsp();
                if (isSoundOpen) {
                    openSound();
                }
            } catch (BaseException e) {
                e.printStackTrace();
                // When all three attempts fail, the failure is sent as message 103 with the
                // exception's error code and retry count.
                sendMessage(103, e.getErrorCode(),e.getRetryCount());
            }
        }
        closeRtspConn(oldIndex);
    }

    /**
     * 打开音视频数据流
     * @param buffer 音视频数据
     * @param dataLen 音视频数据长度
     * @return true/false
     */
    private boolean processStreamHeader(byte[] buffer, int dataLen){
        // Closing first frees any earlier port, so openPlayer, which opens only when mPlayPort is
        // -1, can open the new stream header.
        closePlayer();
        boolean ret = openPlayer(buffer, dataLen);
        if(!ret){
            ret = false;
        }
        return ret;
    }

    /**
     * 输入数据
     * @param buffer 数据内容
     * @param dataLen 数据大小
     */
	private void processStreamData(byte[] buffer,int dataLen) {
    	// The body time is stamped before any check, so rejected buffers are still timed.
    	mPlayTimeInfo.setBodyTime();
    	
        // Null buffers and buffers of length zero are dropped with a log; negative lengths pass
        // this check.
        if (null == buffer || 0 == dataLen){
        	LogUtil.errorLog(TAG,"processStreamData() Stream data error");
            return;
        }
        
        if(mStopped) {
            return;
        }

        if( null == mPlaySDK){
            return;
        }
    
        // Data that arrives before a header has opened a port is logged and dropped.
        if (-1 == mPlayPort) {
        	 LogUtil.errorLog(TAG,"error mPlayPort: " + mPlayPort);
        }else{
            //sdk调用
            if (!mPlaySDK.inputData(mPlayPort, buffer, dataLen)) {
                try {
                    // When the player rejects input, this waits 10 ms and returns; the same buffer
                    // is not fed again.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * 当前窗口抓图实际过程
     * @param localPath 本地路径
     * @param thumbPath 缩略图路径
     * @exception PlaySDKException 播放库失败
     * @exception InnerException SDK内部错误
     */
	private void capturePictrue(String localPath, String thumbPath, Resources resources, int picturecompress)
            throws PlaySDKException, InnerException {

		// An open port is required here. Failures in the size and JPEG calls map player errors
		// into the 320000 range.
		if (-1 == mPlayPort) {
			throw new InnerException("play port == -1");
		}
		
		Player.MPInteger width = new Player.MPInteger();
		Player.MPInteger height = new Player.MPInteger();
		if (!mPlaySDK.getPictureSize(mPlayPort, width, height)) {
            //播放库获取图片大小失败
			throw new PlaySDKException("play sdk get pic size fail, error code:", 
			        (mPlaySDK.getLastError(mPlayPort) + 320000));
		}
		
		Player.MPInteger jpegSize = new Player.MPInteger();
		// The output buffer is sized as width*height*3/2, so 1280x720 gives 1,382,400 bytes. A
		// failed allocation becomes an InnerException.
		final int bufSize = width.value * height.value * 3 / 2;
		byte[] jpegOutputBuf;
		try {
			jpegOutputBuf = new byte[bufSize];
		} catch (OutOfMemoryError e) {
			throw new InnerException ("OutOfMemoryError ");
		}
		boolean bGetJPEG = mPlaySDK.getJPEG(mPlayPort, jpegOutputBuf,bufSize, jpegSize);
		LogUtil.debugLog("capturePictrue", "bufSize=" + bufSize);
		LogUtil.debugLog("capturePictrue", "JPEGSize=" + jpegSize.value);
		if (!bGetJPEG) {
			throw new PlaySDKException("play sdk get jpeg fail, error code:", 
			        (mPlaySDK.getLastError(mPlayPort)+ 320000));
		}

		// Only the first jpegSize.value bytes of the buffer hold the encoded picture.
		Utils.saveCapturePictrue(localPath,thumbPath,jpegOutputBuf,jpegSize.value,width.value,height.value, resources, picturecompress);
	}
	
	
	/**
	 * 当前窗口抓图过程
	 * @return 图片完整路径
	 * @param localRootPath 图片保存根路径
     * @exception InnerException SDK内部错误
     * @exception PlaySDKException 播放库失败
	 */
	public String capturePicture(String localRootPath, Resources resources, int picturecompress) throws InnerException,
            PlaySDKException {

		// A null root fails with code 400001 and an empty root with code 400002.
		if (null == localRootPath) {
			throw new InnerException("obj == null", 400001);
		}
		
		if (localRootPath.equalsIgnoreCase("")) {
			throw new InnerException("root path error", 400002);
		}

		final String localPath;
		try {
			// The path is built from the root, the square id and the serial that startPlay parsed.
			localPath = GenerateFilePath.generateFilePath(localRootPath, mSquareId, mSubSerial);
		} catch (IOException e) {
			throw new InnerException("IOException generate file path fail" + e.getLocalizedMessage());
		}
		
		if (null == localPath) {
			throw new InnerException("generate file path == null", 400001);
		}
		
		final String thumbnailPath = GenerateFilePath.generateThumbnailPath(localPath);
		if (null == thumbnailPath) {
			throw new InnerException("generate thumbnail file path == null", 400001);
		}
		
		final String datFullFileName = localPath + ".jpg";
		final String datFullFileNameThumbnail = thumbnailPath + ".jpg";
		
		boolean isFailed = false;
		//创建抓拍的图片文件
		final File datFile = new File(datFullFileName);
		// Both files are created empty before capture. If either creation fails, both are deleted
		// and an InnerException is thrown.
		if (!datFile.exists()) {
			try {
				datFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				isFailed = true;
			}
		}

		final File thumnailFile = new File(datFullFileNameThumbnail);
		if (!thumnailFile.exists()) {
			try {
				thumnailFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				isFailed = true;
			}
		}

        // 如果任意一项失败，则全部都删除掉
		if (isFailed) {
			if(!datFile.delete()){
				LogUtil.errorLog(TAG, "pictureFile.delete fail");
			}
			if(!thumnailFile.delete()){
				LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
			}
			throw new InnerException("IOException creat file fail");
		}

		try {
			// Any capture failure deletes both placeholder files before rethrowing, so no empty
			// picture file is left behind.
			capturePictrue(datFullFileName, datFullFileNameThumbnail, resources, picturecompress);
		} catch (PlaySDKException e) {
			if(!datFile.delete()){
				LogUtil.errorLog(TAG, "pictureFile.delete fail");
			}
			if(!thumnailFile.delete()){
				LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
			}
			throw e;
		} catch (InnerException e) {
			if(!datFile.delete()){
				LogUtil.errorLog(TAG, "pictureFile.delete fail");
			}
			if(!thumnailFile.delete()){
				LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
			}
			throw e;
		}

        //刷新图库
		MediaScanner mMediaScanner = new MediaScanner(mContext);
		// Only the full-size picture is scanned into the media library, not the thumbnail.
		mMediaScanner.scanFile(datFullFileName, "jpg");
		
		return datFullFileName;
	}
	
	/**
	 * 获取截图
	 * @return 图片byte[]
	 * @exception InnerException SDK内部错误
	 * @exception PlaySDKException 播放库失败
	 */
	public byte[] getPictrue() throws PlaySDKException, InnerException {
        
		// Follows the same steps as capturePictrue, but returns the whole buffer, which is bufSize
		// long; the JPEG fills only the start of it.
		if (-1 == mPlayPort) {
			throw new InnerException("play port == -1");
		}
		
		Player.MPInteger width = new Player.MPInteger();
		Player.MPInteger height = new Player.MPInteger();
		if (!mPlaySDK.getPictureSize(mPlayPort, width, height)) {
            //播放库获取图片大小失败
			throw new PlaySDKException("play sdk get pic size fail, error code:", 
			        (mPlaySDK.getLastError(mPlayPort) + 320000));
		}
		
		Player.MPInteger jpegSize = new Player.MPInteger();
		final int bufSize = width.value * height.value * 3 / 2;
		byte[] jpegOutputBuf;
		try {
			jpegOutputBuf = new byte[bufSize];
		} catch (OutOfMemoryError e) {
			throw new InnerException ("OutOfMemoryError ");
		}
		boolean bGetJPEG = mPlaySDK.getJPEG(mPlayPort, jpegOutputBuf, bufSize, jpegSize);
		LogUtil.debugLog("capturePictrue", "bufSize=" + bufSize);
		LogUtil.debugLog("capturePictrue", "JPEGSize=" + jpegSize.value);
		if (!bGetJPEG) {
            //播放库捕获照片失败
			throw new PlaySDKException("play sdk get jpeg fail, error code:", 
			        (mPlaySDK.getLastError(mPlayPort)+ 320000));
		}

		return jpegOutputBuf;
	}

	/**
	 * 设置显示区域
	 * @param isFullScreen 是否是全屏模式
	 * @param originalSrcRect 原区域比例
	 * @param currentSrcRect 截取区域比例
	 * @exception InnerException SDK内部错误
	 * @exception PlaySDKException 播放失败
	 */
	public void setDisplayRegion(boolean isFullScreen, CustomRect originalSrcRect, CustomRect currentSrcRect)
			throws PlaySDKException, InnerException {
        
		if (-1 == mPlayPort) {
			throw new InnerException("play port == -1");
		}
		if (!isFullScreen) {
            // Outside full screen, the region is first reset with a null rect. The null checks and
            // the new crop below come after that reset.
            if (!mPlaySDK.setDisplayRegion(mPlayPort, 0, null, mPlaySurface, 1)) {
                throw new PlaySDKException("play sdk get jpeg fail, error code:", 
                        (320000 + mPlaySDK.getLastError(mPlayPort)));
            }
        }
		if (originalSrcRect == null || currentSrcRect == null) {
			throw new InnerException("original/current is null");
		}

		Player.MPInteger inputWidth = new Player.MPInteger();
		Player.MPInteger inputHeight = new Player.MPInteger();
		if (!mPlaySDK.getPictureSize(mPlayPort, inputWidth, inputHeight)) {
			throw new PlaySDKException("play sdk get jpeg fail, error code:", 
					(320000 + mPlaySDK.getLastError(mPlayPort)));
		}

		// 计算操作系统的放大倍数
		float osZoomRatio = (float) (originalSrcRect.getWidth() * 1.0 / currentSrcRect.getWidth());
		// 按放大倍数换算出截取区域的宽高
		float currentWidth = inputWidth.value * osZoomRatio;
		// Worked example: an original width of 1000 and a current width of 2000 give a ratio of
		// 0.5, so a 1920x1080 picture is cropped to 960x540.
		float currentHeight = osZoomRatio * inputHeight.value;

		// 按拖动偏移量换算出截取区域的左上角
		float currentSurfaceLeft = (float) (inputWidth.value * Math.abs(currentSrcRect.getLeft() - originalSrcRect.getLeft()) * 1.0 / currentSrcRect.getWidth());
		// Offsets scale the drag distance by picture size over view size. A left difference of 500
		// against a current width of 2000 on a 1920-wide picture gives left 480; the top offset
		// uses heights the same way.
		float currentSurfaceTop = (float) (inputHeight.value * Math.abs(currentSrcRect.getTop() - originalSrcRect.getTop()) * 1.0 / currentSrcRect.getHeight());

        // 原始尺寸
        Player.MPRect originalRect = new Player.MPRect();
        originalRect.left = 0;
        originalRect.top = 0;
        originalRect.right = inputWidth.value;
        originalRect.bottom = inputHeight.value;
		
        // 截取的区域
        Player.MPRect currentRect = new Player.MPRect();
        // Float values are truncated to int, and both rects are then passed to
        // CustomRect.judgeRect before the crop is applied.
        currentRect.left = (int) currentSurfaceLeft;
        currentRect.top = (int) currentSurfaceTop;
        currentRect.right = (int) (currentSurfaceLeft + currentWidth);
        currentRect.bottom = (int) (currentHeight + currentSurfaceTop);
        CustomRect.judgeRect(originalRect, currentRect);

        // Applies the crop to region 0 of the stored surface; a failure throws with a code in the
        // 320000 range.
        if (!mPlaySDK.setDisplayRegion(mPlayPort, 0, currentRect, mPlaySurface, 1)) {
            throw new PlaySDKException("play sdk get jpeg fail, error code:", 
                    (320000 + mPlaySDK.getLastError(mPlayPort)));
        }  
	}
    
    /**
     * 发送消息
     * @param what 消息类型
     * @param arg1 参数1
     * @param arg2 参数2
     */
    private void sendMessage(int what, int arg1, int arg2){
        // Messages are dropped silently when no Handler has been set. obtainMessage takes the
        // Message from the Handler's pool.
        if(mHandler != null){
            Message msg = mHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            mHandler.sendMessage(msg);
        }
    }
}
