/*
 * Sends a timezone and daylight-saving update to a gateway and, when it succeeds, writes the new
 * values into the local gateway row. setGatewayTime keeps the sent timeZone and dst in fields and
 * records which uid each serial targets. Replies and send failures both arrive as UidEvents with
 * cmd 47 and are matched by serial. The stored timeZone and dst come from the most recent call, so
 * overlapping calls on one instance save the last values sent.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.event.UidEvent;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * @概述 更新网关时区模块
 */
public class GatewayTimeModel extends RequestManager {
    private static final String TAG = GatewayTimeModel.class.getSimpleName();
    private Context context;
    /**
     * Raw map from the command serial (autoboxed Integer) to the target gateway uid.
     */
    private Map serialToUids;
    private String timeZone;
    private int dst;

    public GatewayTimeModel(Context context) {
        this.serialToUids = new HashMap();
        this.context = context;
        serialToUids.clear();
    }

    /**
     * socket接口---网关更新时区和夏令时标志
     *
     * @param uid      主机uid
     * @param userId   用户userId
     * @param timeZone 时区
     * @param dst      夏令时标志
     */
    public void setGatewayTime(String uid, String userId, String timeZone, int dst, int timeZoneOffset) {
        this.timeZone = timeZone;
        this.dst = dst;
        Command command = CommandFactory.buildTimezoneSet(context, uid, userId, timeZone, dst, timeZoneOffset);
        // The serial is recorded before sending so the reply handler can match it even if the
        // reply comes back quickly.
        int serial = command.getSerial();
        serialToUids.put(serial, uid);
        doRequestAsync(context, this, command);
    }

    /**
     * 网关更新时区回调
     *
     * @param uid    主机uid
     * @param serial 流水号
     * @param result 返回码
     */
    public void onSetTimeResult(String uid, int serial, int result) {

    }

    @Override
    protected final void onAsyncException(String cause, int serial, int errorCode) {
        // Posted under cmd 47, the timezone command, as the reply is.
        EventBus.getDefault().post(new UidEvent(47,
                serial, errorCode, cause));
    }

    public final void onEventMainThread(UidEvent event) {
        int reSerial = event.getSerial();
        String reUid = event.getUid();
        if (needProcess(reSerial) && event.getCmd() == 47) {
            stopRequest(reSerial);
            // For a known serial, the callback runs and the entry is removed only when the reply
            // carries a non-empty uid. With an empty uid, nothing is reported and the entry stays.
            // An unknown serial is still reported.
            if (serialToUids.containsKey(reSerial)) {
                if (!StringUtil.isEmpty(reUid)) {
                    onSetTimeResult(reUid, reSerial, event.getResult());
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(event);
                    }
                    serialToUids.remove(reSerial);
                }
            } else {
                onSetTimeResult(reUid, reSerial, event.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }

            // Result 0 updates the stored gateway row with this model's last timeZone and dst,
            // whichever branch ran above.
            if (event.getResult() == 0) {
                GatewayDao gatewayDao = new GatewayDao();
                Gateway gateway = gatewayDao.getGatewayByUid(reUid);
                gateway.setTimeZone(timeZone);
                gateway.setDST(dst);
                gatewayDao.updateGateway(gateway);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal." + "reSerial:" + reSerial
                    + ",serial:" + mSerials);
        }
    }
}
