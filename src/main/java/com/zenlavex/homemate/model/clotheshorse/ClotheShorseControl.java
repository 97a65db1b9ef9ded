/*
 * Sends one control command to a clothes-horse device and turns the reply into a database update
 * and a listener callback. sendControl stores the device id and the first non-empty control value
 * under the command's serial in two concurrent maps. onEventMainThread removes both entries when a
 * command-98 event with a matching serial arrives. A command-99 event carrying a device id is
 * mapped back to a pending serial by that id and handled again as a successful command-98 reply.
 */
package com.zenlavex.homemate.model.clotheshorse;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.dao.ClotheShorseStatusDao;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseControlEvent;
import com.zenlavex.homemate.model.RequestManager;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 晾衣架控制。
 */
public class ClotheShorseControl extends RequestManager {
    private static final String TAG = ClotheShorseControl.class.getSimpleName();
    private ClotheShorseStatusDao clotheShorseDao;
    private Context mContext;
    /**
     * Holds the sent control value per serial, only for commands actually sent; the entry is
     * removed when that serial's reply is handled.
     */
    private ConcurrentHashMap<Integer, String> pendingValues = new
            ConcurrentHashMap<Integer, String>();
    /**
     * Filled on every sendControl call, including calls that fail at once, and searched by device
     * id when a command-99 event arrives.
     */
    private ConcurrentHashMap<Integer, String> pendingDeviceIds = new
            ConcurrentHashMap<Integer, String>();

    public ClotheShorseControl(Context mContext) {
        this.mContext = mContext;
        clotheShorseDao = new ClotheShorseStatusDao();
    }

    public void sendControl(String userName, String uid, String deviceId, String
            power, String light, String uvLight, String dryLight,
                            String wind, String dryer, String disinfection) {
        Command command = CommandFactory.buildDeviceControlState(mContext, uid, userName, deviceId,
                power, light, uvLight, dryLight, wind, dryer,
                disinfection);
        int serial = command.getSerial();
        // 取第一个非空的控制值
        String value = "";
        // Checks follow parameter order, so with power empty and light "on", value becomes "on"
        // even when wind is also set.
        if (!StringUtil.isEmpty(power)) {
            value = power;
        } else if (!StringUtil.isEmpty(light)) {
            value = light;
        } else if (!StringUtil.isEmpty(uvLight)) {
            value = uvLight;
        } else if (!StringUtil.isEmpty(dryLight)) {
            value = dryLight;
        } else if (!StringUtil.isEmpty(wind)) {
            value = wind;
        } else if (!StringUtil.isEmpty(dryer)) {
            value = dryer;
        } else if (!StringUtil.isEmpty(disinfection)) {
            value = disinfection;
        }
        pendingDeviceIds.put(serial, deviceId);
        if (!StringUtil.isEmpty(value)) {
            pendingValues.put(serial, value);
            doRequestAsync(mContext, this, command);
        } else {
            // With every control value empty, no request is sent: this object is registered and
            // the serial is added to mSerials by hand before failure code 260 is posted, so the
            // caller gets its result through the same event path as a real reply.
            registerEvent(this);
            mSerials.add(serial);
            onAsyncException(uid, serial, 260);
        }
    }

    @Override
    protected void onAsyncException(String uid, int serial, int resultCode) {
        EventBus.getDefault().post(new ClotheShorseControlEvent(uid, 98, serial, resultCode));
    }

    public final void onEventMainThread(ClotheShorseControlEvent event) {
        int serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 98) {
            stopRequest(serial);
            unregisterEvent(this);
            synchronized (this) {
                pendingValues.remove(serial);
            }
            String uid = event.getUid();
            String deviceId = pendingDeviceIds.remove(serial);
            int resultCode = event.getResult();
            // Only result 0 writes online value 1 for the device; other codes leave the stored
            // state as it is.
            if (resultCode != 8) {
                if (resultCode == 0) {
                    clotheShorseDao.updateOnline(deviceId, 1);
                }
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else if (event.getCmd() == 99) {
            // Example: pending {5:"A", 7:"B"} and an event for device "B" give serial 7; the event
            // is then rewritten to command 98, serial 7, result 0 and passed back through this
            // method.
            int pendningSerial = -1;
            synchronized (this) {
                if (pendingDeviceIds != null && !pendingDeviceIds.isEmpty()) {
                    String deviceId = event.getDeviceId();
                    for (Map.Entry<Integer, String> entry : pendingDeviceIds.entrySet()) {
                        if (entry.getValue().equals(deviceId)) {
                            pendningSerial = entry.getKey();
                            break;
                        }
                    }
                }
            }
            if (pendningSerial != -1) {// 如果有重复，就取第一个吧
                event.setCmd(98);// 都理解为成功吧
                event.setSerial(pendningSerial);
                event.setResult(0);
                onEventMainThread(event);
            } else {
                LogUtil.w(TAG, "onEventMainThread()-ClotheShorseControlEvent:Has been process ");
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:"
                    + mSerials);
        }
    }
}
