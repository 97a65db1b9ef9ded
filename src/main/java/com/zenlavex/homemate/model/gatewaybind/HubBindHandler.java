/*
 * Runs the hub bind countdown and decides when a bind round ends, all on the manager's looper.
 * Message 2 is a one-second tick: it checks the network, decrements the manager's countdownTime,
 * reports it to the listener, and then either schedules the next tick or, at zero, posts message
 * 1. Message 1 closes the round: it rebinds if conditions still allow, otherwise it clears
 * binding, stops the countdown and reports the results. All shared state lives in the manager's
 * fields, which this handler reads and changes directly.
 */
package com.zenlavex.homemate.model.gatewaybind;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

class HubBindHandler extends Handler {
    final GatewayBindManager manager;

    HubBindHandler(GatewayBindManager gatewayBindManager, Looper looper) {
        super(looper);
        this.manager = gatewayBindManager;
    }

    @Override
    public void handleMessage(Message message) {
        int i = 0;
        if (message.what == 1) {
            // All four conditions must hold to retry; lost Wi-Fi, used-up time, any loaded hub or
            // a cleared binding flag ends the round instead.
            if (NetUtil.isWifi(this.manager.context) && this.manager.countdownTime > 0 && this.manager.loadedUids.isEmpty() && GatewayBindManager.binding) {
                LogUtil.d(GatewayBindManager.TAG, "handleMessage()-Ready to rebind hub.");
                this.manager.reBind(this.manager.countdownTime);
                return;
            }
            GatewayBindManager.binding = false;
            this.manager.stopCountdown();
            if (this.manager.listener != null) {
                // A new list is built from the key set, so the listener gets its own list of
                // loaded uids.
                List arrayList = new ArrayList(((AbstractMap) this.manager.loadedUids).keySet());
                // Report the error code only when no hub has been loaded
                if (arrayList.size() <= 0) {
                    i = message.arg1;
                }
                this.manager.listener.onBindVicenterResult(new ArrayList(this.manager.gatewayBindInfos.values()), arrayList, i, this.manager.countdownTime);
            }
        } else if (message.what == 2) {
            this.manager.stopCountdown();
            int judgeNetConnect = NetUtil.judgeNetConnect(this.manager.context);
            boolean isFinish;
            // Any judgement other than 1 ends the tick before the decrement; 0 maps to
            // NET_DISCONNECT and every other value to WIFI_DISCONNECT.
            if (judgeNetConnect != 1) {
                if (judgeNetConnect == 0) {
                    judgeNetConnect = ErrorCode.NET_DISCONNECT;
                } else {
                    judgeNetConnect = ErrorCode.WIFI_DISCONNECT;
                }
                this.manager.sendResultMessage(judgeNetConnect);
                return;
            }
            GatewayBindManager gatewayBindManager = this.manager;
            gatewayBindManager.countdownTime--;
            LogUtil.d(GatewayBindManager.TAG, "handleMessage()-mCurCountTime:" + this.manager.countdownTime);
            if (this.manager.listener != null) {
                this.manager.listener.onCountdown(this.manager.countdownTime);
            } else {
                LogUtil.w(GatewayBindManager.TAG, "handleMessage()-mOnBindListener is null");
            }
            // Example: with countdownTime 2, one tick leaves 1 and reschedules, and the next
            // leaves 0 and reaches this check.
            if (this.manager.countdownTime <= 0) {
                isFinish = this.manager.isAllBindFinished();
                LogUtil.d(GatewayBindManager.TAG, "handleMessage()-mUid:" + this.manager.currentGatewayUid + ",isFinish:" + isFinish);
                // Code 322 goes in arg1, which message 1 reports only when no hub was loaded.
                if (isFinish || this.manager.currentGatewayUid == null) {
                    Message obtainMessage = obtainMessage(1);
                    obtainMessage.arg1 = 322;
                    sendMessage(obtainMessage);
                    return;
                }
                // No further tick is scheduled on this path, so the round stays open until
                // something else posts a result.
                LogUtil.w(GatewayBindManager.TAG, "handleMessage()-250s countdown finish,and is loading " + this.manager.currentGatewayUid + ",waitting for load finish.");
                return;
            }
            sendEmptyMessageDelayed(2, 1000);
        }
    }
}
