/*
 * Sends a drying, disinfection and timing setting to a clothes-horse device through one shared
 * instance, and passes the command-101 reply to the event data listener.
 */
package com.zenlavex.homemate.model.clotheshorse;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseEvent;
import com.zenlavex.homemate.model.RequestManager;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 晾衣架设置。
 *
 */

public class ClotheShorseSetting extends RequestManager {
    private static final String TAG = ClotheShorseSetting.class.getSimpleName();
    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static ClotheShorseSetting instance = new ClotheShorseSetting();

    private ClotheShorseSetting() {
    }

    public static ClotheShorseSetting getInstance() {
        return instance;
    }

    public void sendSetting(String userName, String deviceId, String uid, int dryingTime,
                            int disinfectTime, int timing, int createLampTime){
        Command command = CommandFactory.buildDryerTimeSet(mContext,userName, deviceId,uid, dryingTime,
                disinfectTime,timing,createLampTime);
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onAsyncException(String uid, int serial, int resultCode) {
        // Failures are posted as a command-101 event, so they reach onEventMainThread the same way
        // as device replies.
        EventBus.getDefault().post(new ClotheShorseEvent(uid, 101, serial, resultCode));
    }
    public final void onEventMainThread(ClotheShorseEvent event) {
        int serial = event.getSerial();
        // A matching reply stops the request for its serial and unregisters this object before the
        // listener is told, so this object stops receiving events until it is registered again.
        if (needProcess(serial) && event.getCmd() == 101) {
            stopRequest(serial);
            unregisterEvent(this);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:"
                    + mSerials);
        }

    }
}
