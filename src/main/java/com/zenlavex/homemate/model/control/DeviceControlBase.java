/*
 * Sends infrared or pulse control commands to a device and reports each outcome to a subclass and
 * to the listener that was current when the command went out. Both startControlDevice overloads
 * build a command, store an Action and that listener under its serial, then send it.
 * onEventMainThread removes both on the command-15 reply, adjusts stored online state from the
 * result code and calls onControlDeviceResult. A command-42 event whose action equals a pending
 * one counts as a successful reply for that serial. stopControl drops all pending entries.
 */
package com.zenlavex.homemate.model.control;

import android.content.Context;

import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.AlarmType;
import com.zenlavex.homemate.event.ControlDeviceEvent;
import com.zenlavex.homemate.model.RequestManager;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备控制基类，控制结果通过onControlDeviceResult回调给子类。
 */
public abstract class DeviceControlBase extends RequestManager {
    /**
     * DeviceControlBase keeps each sent Action keyed by command serial, so replies and status
     * pushes map back to the device that was controlled, and the event data listener set when
     * the command was sent, so its reply reaches that listener and not one set later.
     */
    private static final String TAG = DeviceControlBase.class.getSimpleName();
    protected Context mContext;
    protected DeviceStatusDao mDeviceStatusDao;
    private DeviceDao mDeviceDao;
    /**
     * Removed when a reply for the serial is handled and cleared by stopControl.
     */
    private ConcurrentHashMap<Integer, Action> mActions = new ConcurrentHashMap<Integer, Action>();
    /**
     * Holds a listener only for serials sent while eventDataListener was set; replies for other
     * serials go to the subclass callback alone.
     */
    private ConcurrentHashMap<Integer, EventDataListener> mListeners = new ConcurrentHashMap<Integer, EventDataListener>();

    public DeviceControlBase(Context context) {
        mContext = context;
        this.mDeviceStatusDao = new DeviceStatusDao();
        mDeviceDao = new DeviceDao();
    }

    private void control(Command command) {
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onAsyncException(String uid, int serial, int resultCode) {

        // Send failures come back as a command-15 event, so they pass through the same result
        // handling as device replies.
        EventBus.getDefault().post(new ControlDeviceEvent(uid, 15,
                serial, resultCode));
    }
    /**
     * @param uid      网关Uid
     * @param deviceId deviceId
     * @param result   控制结果 0:成功
     */
    public abstract void onControlDeviceResult(String uid, String deviceId, int result);

    /**
     * @param event 设备控制返回事件
     */
    public final void onEventMainThread(ControlDeviceEvent event) {
        int serial = event.getSerial();
        // stopRequest runs before the action lookup, so a reply whose action is missing is still
        // marked finished.
        if (needProcess(serial) && event.getCmd() == 15) {
            stopRequest(serial);
            int resultCode = event.getResult();// 控制结果
            Action action;
            synchronized (this) {
                action = mActions.remove(serial);
            }
            if (action == null) {
                LogUtil.w(TAG, "onEventMainThread()-ControlDeviceEvent:action == null,the serial " +
                        "is " + serial);
            } else {
                String uid = event.getUid();
                String deviceId = action.getDeviceId();
                Device device = mDeviceDao.getDeviceByDeviceId(deviceId);
                // Result 8 marks the device offline; for a device matched by isModelFfd65, every
                // device under the same uid is also marked offline.
                if (resultCode == 8) {
                    mDeviceStatusDao.updateOnlineByDeviceId(uid, deviceId, 0);
                    if (DeviceTypeHelper.getInstance().isModelFfd65(device)) {
                        mDeviceStatusDao.updateOnlineByUid(uid, 0);
                    }
                } else if (resultCode == 0) {
                    if (DeviceTypeHelper.getInstance().isModelFfd65(device)) {
                        mDeviceStatusDao.updateOnlineByUid(uid, 1);
                    } else if (DeviceTypeHelper.getInstance().isWifiUid(uid)) {
                        mDeviceStatusDao.updateOnlineByDevice(deviceId, 1);
                    }
                } else if (resultCode == 322 || resultCode == 286) {
                    if (!"scene control".equals(action.getCommand())
                            && !mDeviceStatusDao.isOnline(uid, deviceId)) {
                        resultCode = 331;
                    }
                }
                // The subclass sees the possibly rewritten code, while the listener receives the
                // event with its original result.
                onControlDeviceResult(uid, deviceId, resultCode);

                EventDataListener listener = mListeners.remove(serial);
                if (listener != null) {
                    listener.onResultReturn(event);
                }
            }
        } else if (event.getCmd() == 42) {
            // The first pending serial whose Action matches by Action.isValueEqual is taken; the
            // event is rewritten as a command-15 success for that serial and sent through the
            // branch above.
            Action action = event.getAction();
            Action reAction = null;
            int pendningSerial = -1;
            synchronized (this) {
                if (mActions != null && !mActions.isEmpty()) {
                    for (Map.Entry<Integer, Action> entry : mActions.entrySet()) {
                        reAction = entry.getValue();
                        if (Action.isValueEqual(reAction, action)) {
                            pendningSerial = entry.getKey();
                            break;
                        }
                    }
                }
            }
            if (reAction != null && pendningSerial != -1) {
                event.setCmd(15);// 都理解为成功吧
                event.setSerial(pendningSerial);
                event.setResult(0);
                onEventMainThread(event);
            } else {
                LogUtil.w(TAG, "onEventMainThread()-ControlDeviceEvent:Has been process " +
                        action);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:"
                    + mSerials);
        }
    }

    /**
     * 发送设备控制命令。
     *
     * @param needAck 为true时请求配置中的标志置为1，否则为0
     */
    public void startControlDevice(String userName, String uid, String deviceId, String command,
                                   int infraredType, int action, int degree, int avData, int
                                           avKey, boolean needAck, int repeatTimes, int delayTime) {
        int alarmType = 0;
        // Example: "off" with a stored status whose value2, value3 and value4 are 1, 20 and 3
        // sends action 1, degree 20 and avData 3 whatever the caller passed; with no stored
        // status, the caller's values are used.
        if ("off".equals(command)) {
            // 关闭时沿用设备当前的状态值
            DeviceStatus deviceStatus = mDeviceStatusDao.findByDeviceId(deviceId);
            if (deviceStatus != null) {
                action = deviceStatus.getValue2();
                degree = deviceStatus.getValue3();
                avData = deviceStatus.getValue4();
            }
        } else if ("alarm".equals(command)) {
            alarmType = AlarmType.CHECK_ALARM;
        } else if ("disalarm".equals(command)) {
            alarmType = AlarmType.CANCEL_CHECK_ALARM;
        }
        Command cmd = CommandFactory.buildInfraredSend(mContext, uid, userName, deviceId,
                command, infraredType, action, degree, avData, avKey, repeatTimes, delayTime);
        cmd.getRequestConfig().needAck = needAck ? 1 : 0;
        int serial = cmd.getSerial();
        // The Action keeps the values actually sent, after the "off" substitution, so command-42
        // matching compares against the sent values.
        Action action1 = new Action(deviceId, command, infraredType, action, degree, avData,
                null, 0, alarmType);
        action1.setUid(uid);
        // Action and listener are stored before the command is sent, so a reply cannot arrive
        // before its serial is known.
        synchronized (this) {
            mActions.put(serial, action1);
            if (eventDataListener != null) {
                mListeners.put(serial, eventDataListener);
            }
        }
        control(cmd);
    }

    /**
     * 发送设备控制命令（含state1、state2及strateCode参数）。
     *
     * @param needAck 为true时请求配置中的标志置为1，否则为0
     */
    public void startControlDevice(String userName, String uid, String deviceId, String command,
                                   int infraredType, int action, int degree, int avData,
                                   int avKey, boolean needAck, int delayTime, int interval,int
                                           state1,int state2,String strateCode) {
        int alarmType = 0;

        // Unlike the other overload, "off" uses the caller's action, degree and avData as given;
        // only the alarm type is derived from the command.
        Command cmd = CommandFactory.buildInfraredPulseSend(mContext, uid, userName, deviceId,
                command, infraredType, action, degree, avData, avKey, delayTime, interval, state1,
                state2, strateCode);
        cmd.getRequestConfig().needAck = needAck ? 1 : 0;
        if ("alarm".equals(command)) {
            alarmType = AlarmType.CHECK_ALARM;
        } else if ("disalarm".equals(command)) {
            alarmType = AlarmType.CANCEL_CHECK_ALARM;
        }
        int serial = cmd.getSerial();
        Action action1 = new Action(deviceId, command, infraredType, action, degree, avData,
                null, 0, alarmType);
        action1.setUid(uid);
        synchronized (this) {
            mActions.put(serial, action1);
            if (eventDataListener != null) {
                mListeners.put(serial, eventDataListener);
            }
        }
        control(cmd);
    }

    /**
     * 停止设备控制
     */
    public final void stopControl() {
        LogUtil.w(TAG, "stopControl()");
        // Unregisters, then empties both pending maps and stops requests, so no later event can be
        // matched by serial or by action.
        unregisterEvent(this);
        synchronized (this) {
            mActions.clear();
            mListeners.clear();
        }
        stopRequest();
    }


}
