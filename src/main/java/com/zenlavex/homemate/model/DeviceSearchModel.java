/*
 * Opens and closes device search on the host identified by uid. While search is open, it runs a
 * countdown of about 250 seconds through CountdownHandler on the main looper. Open and close
 * requests share one command builder and one reply path. Replies and local failures arrive as a
 * MutableUidEvent with command number 5. The isOpen flag at the moment the reply arrives decides
 * whether onSearchOpened or onSearchClosed runs. The hook methods do nothing unless overridden.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.MutableUidEvent;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

public class DeviceSearchModel extends RequestManager {
    final static String TAG = DeviceSearchModel.class.getSimpleName();
    Context mContext;
    /**
     * Only startSearch sets this true, and every close or stop path sets it false. It is read when
     * a reply arrives, so a close issued before the open reply makes that reply count as a close.
     */
    private volatile boolean isOpen = false;
    /**
     * These fields are package-visible because CountdownHandler reads uid, mContext and handler
     * directly.
     */
    volatile String uid;
    Handler handler;

    public DeviceSearchModel(Context context) {
        mContext = context;
        initHandler(context);
    }

    private void initHandler(Context context) {
        handler = new CountdownHandler(this, context.getMainLooper());
    }

    private void requestSearch(String operation) {
        Command command;
        if (NetUtil.isNetworkEnable(mContext)) {
            LogUtil.i(TAG, "request()-registerEvent DeviceSearchEvent");
            String userName = UserCache.getCurrentUserName(mContext);
            // Unlike startSearch, which takes the user name from its caller, this path reads the
            // user name from UserCache.
            command = CommandFactory.buildTypeDataRequest(mContext, uid, userName, operation);
            doRequestAsync(mContext, this, command);
        } else {
            onSearchError(ErrorCode.NET_DISCONNECT);
        }
    }

    final void cancelCountdown() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void scheduleCountdownTick() {
        Message msg = handler.obtainMessage(0);
        // The first tick reduces 250 to 249, so onCountdownTick sees 249 down to 0, one value per
        // second.
        msg.arg1 = 250;
        handler.sendMessage(msg);
    }

    private void restartCountdown() {
        // Cancelling first removes any earlier tick chain, so it does not keep running alongside
        // the new one.
        cancelCountdown();
        scheduleCountdownTick();
    }

    /**
     * 开启搜索成功
     */
    public void onSearchOpened() {
    }

    public void onSearchError(int errorCode) {

    }

    /**
     * 关闭搜索
     */
    public void closeSearch(String uid) {
        this.uid = uid;
        isOpen = false;
        requestSearch("close");
        cancelCountdown();
    }


    /**
     * 打开或关闭搜索
     *
     * @param searchOpen 是否打开搜索，true开启，false则关闭搜索
     */
    public void startSearch(String userName,String uid, boolean searchOpen, boolean checkNetFromLan) {
        if (searchOpen) {
            isOpen = true;
            this.uid = uid;
            // Any running countdown is stopped before opening. A new countdown starts only when
            // the open reply succeeds.
            cancelCountdown();
            if (NetUtil.isNetworkEnable(mContext)) {
                Command command = CommandFactory.buildTypeDataRequest(mContext, this.uid, userName, "open");
                doRequestAsync(mContext, this, command);
            } else {
                onSearchError(ErrorCode.NET_DISCONNECT);
            }
        } else {
            // Passing false to stopSearch means no close request is sent. The pending request is
            // only abandoned locally.
            stopSearch(searchOpen);
        }
    }

    /**
     * 停止搜索设备
     *
     * @param searchOpen true-搜索正在打开，false搜索正在关闭
     */
    public void stopSearch(boolean searchOpen) {
        LogUtil.d(TAG, "stopSearch()-closeSearch:" + searchOpen);
        isOpen = false;

        // With no uid, or with searchOpen false, the pending request is dropped locally. Only a
        // known uid together with searchOpen true sends a close command to the host.
        if (StringUtil.isEmpty(uid) || (!searchOpen)) {
            unregisterEvent(this);
            stopRequest();
        } else {
            requestSearch("close");
        }
        cancelCountdown();
    }

    /**
     * 关闭搜索成功
     */
    public void onSearchClosed() {

    }

    public void onCountdownTick(int second) {

    }

    public void onCountdownFinished() {

    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        LogUtil.e(TAG, "onAsyncException()-uid:" + uid + ",serial:" + serial + ",errorCode:" + errorCode);
        // A local failure becomes a command-5 event with the error code, so it reaches
        // onSearchError through the same handler.
        EventBus.getDefault().post(new MutableUidEvent(5, serial, uid, errorCode));
    }

    public final void onEventMainThread(MutableUidEvent deviceSearchEvent) {
        int resumeSerial = deviceSearchEvent.getSerial();
        if (needProcess(resumeSerial) && deviceSearchEvent.getCmd() == 5) {
            unregisterEvent(this);
            LogUtil.w(TAG, "onEventMainThread()-unregisterEvent DeviceSearchEvent");
            if (isUpdateData(resumeSerial, deviceSearchEvent.getResult())) {
                return;
            }
            stopRequest(resumeSerial);
            int result = deviceSearchEvent.getResult();
            LogUtil.d(TAG, "onEventMainThread( " + result + ")-isOpen:" + isOpen);

            if (result == 0) {
                if (isOpen) {
                    restartCountdown();
                    onSearchOpened();
                } else {
                    cancelCountdown();
                    onSearchClosed();
                }
            } else {
                onSearchError(result);
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(deviceSearchEvent);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + resumeSerial + ",serial:" + mSerials);
        }
    }
}
