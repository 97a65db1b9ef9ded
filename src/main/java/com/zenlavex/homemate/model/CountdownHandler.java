/*
 * Drives the search countdown on the looper it is given. Message what 0 is one tick and carries
 * the remaining seconds in arg1, and what 1 ends the countdown.
 */
package com.zenlavex.homemate.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;

class CountdownHandler extends Handler {

    final DeviceSearchModel owner;

    CountdownHandler(DeviceSearchModel activity, Looper looper) {
        super(looper);
        owner = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Queued ticks are cleared first, so only one tick chain stays alive if several
                // were scheduled.
                removeMessages(0);
                if (!NetUtil.isNetworkEnable(owner.mContext)) {
                    // If either network check fails, the error is reported and no next tick is
                    // scheduled. The countdown then stops without onCountdownFinished being
                    // called.
                    owner.onSearchError(319);
                } else if (!NetUtil.isLocalLan(owner.mContext, owner.uid)) {
                    owner.onSearchError(349);
                } else {
                    // Example: a tick with arg1 250 reports 249 and queues the next tick one
                    // second later. The tick that reaches 0 reports 0 and then sends the finish
                    // message.
                    int second = msg.arg1 - 1;
                    owner.onCountdownTick(second);
                    if (second <= 0) {
                        sendEmptyMessage(1);
                    } else {
                        Message msg2 = owner.handler.obtainMessage(0);
                        msg2.arg1 = second;
                        sendMessageDelayed(msg2, 1000);
                    }
                }
                break;
            case 1:
                LogUtil.w(DeviceSearchModel.TAG, "handleMessage()-countdown finish");
                owner.cancelCountdown();
                owner.onCountdownFinished();
                break;
        }
    }
}
