/*
 * Handles pushed info messages for the whole app through one shared instance. Each InfoPushEvent
 * is acknowledged and, depending on its infoType, applied to the local timing, countdown,
 * push-setting or device-online tables. It is then handed to every registered OnInfoPushListener.
 * getInstance creates the instance lazily, and the first call needs a context unless the
 * base-class mContext is already set. addInfoPushListener registers for events and adds the
 * listener. The handler runs on the main thread under the instance lock, and a message whose id is
 * already stored is never forwarded.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.InfoPushMsg;
import com.zenlavex.homemate.bo.InfoPushSensorSetInfo;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.api.listener.OnInfoPushListener;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.MessageDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.event.InfoPushEvent;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InfoPushManager extends BaseAppToGatewayOrServer {
    private static final String TAG = InfoPushManager.class.getSimpleName();
    /**
     * A raw HashSet, so adding the same listener twice keeps one entry; updates and iteration both
     * hold the instance lock.
     */
    private Set listeners = new HashSet();
    private MessageDao pushRecordDao;
    private MessagePushDao messagePushDao;
    private DeviceStatusDao deviceOnlineDao;
    private TimingDao timingDao;
    private CountdownDao countdownDao;

    public static InfoPushManager getInstance(Context context) {
        return InfoPushManager.ensureInstance(context);
    }

    private static InfoPushManager instance;

    /**
     * The unlocked null check is a fast path; createInstance repeats it under the class lock so
     * concurrent first calls build only one instance.
     */
    private static InfoPushManager ensureInstance(Context context) {
        if (instance == null) {
            createInstance(context);
        }
        return instance;
    }

    private static synchronized void createInstance(Context context) {
        if (instance == null) {
            instance = new InfoPushManager(context);
        }
    }

    private InfoPushManager(Context context) {
        // Throws only when neither the argument nor the base-class mContext is available; a
        // non-null argument always replaces the stored context.
        if (context == null && mContext == null) {
            throw new NullPointerException("Context is null.Please call resetContext(Context context) first.");
        }
        if (context != null) {
            mContext = context;
        }
        pushRecordDao = new MessageDao();
        messagePushDao = new MessagePushDao();
        deviceOnlineDao = new DeviceStatusDao();
        timingDao = new TimingDao();
        countdownDao = new CountdownDao();
    }

    /**
     * 发送App应答信息给服务器
     *
     * @param cmd       命令
     * @param messageId 消息id
     * @param serial    序列号
     */
    protected void sendInfoPushAck(int cmd, String messageId, int serial, int mode) {
        Command command = CommandFactory.buildMessageStatus(mContext, cmd, messageId, serial, mode);
        // ackType 1 marks this command as an acknowledgement before it is sent.
        command.getRequestConfig().ackType = 1;
        doRequestAsync(command);
    }

    public void addInfoPushListener(OnInfoPushListener listener) {
        LogUtil.d(TAG, "registerInfoPush()-listener:" + listener);
        // registerEvent is called on every add; only the set update is inside the lock.
        registerEvent(this);
        synchronized (this) {
            listeners.add(listener);
        }
    }

    public final void onEventMainThread(InfoPushEvent infoPushEvent) {
        synchronized (this) {
            InfoPushMsg infoPushMsg = infoPushEvent.getInfoPushMsg();
            LogUtil.d(TAG, "onEventMainThread() - infoPushMsg = " + infoPushMsg);
            int infoType = infoPushMsg.getInfoType();
            String messageId = infoPushMsg.getMessageId();
            // The acknowledgement goes out before any duplicate check, so known messages are
            // acknowledged again; a message without an id gets none.
            if (!StringUtil.isEmpty(messageId)) {
                sendInfoPushAck(82, infoPushMsg.getMessageId(), (int) infoPushMsg.getSerial(), 0);
            }

            // For types 0, 3, 10 and 11 a known message changes nothing, while types 4, 8 and 5
            // always apply; any other type only reaches the listeners.
            boolean isExist = pushRecordDao.isMessageExist(messageId);

            if (infoType == 0) {//定时(周定时一次性定时都会有)
                if (!isExist) {
                    String text = infoPushMsg.getText();
                    String order = infoPushMsg.getPushTimerInfo().getOrder();
                    // order为空时直接返回,不通知监听者
                    if (StringUtil.isEmpty(order)) {
                        return;
                    }
                    // An empty text with a stored timer whose week is 0 copies the pushed status
                    // into isPause; a non-empty text leaves the timer untouched.
                    if (StringUtil.isEmpty(text)) //不是周定时才更新isPause
                    {
                        String timerId = infoPushMsg.getPushTimerInfo().getTimingId();
                        Timing timer = timingDao.getTimingById(timerId);
                        int isPause = infoPushMsg.getPushTimerInfo().getStatus();
                        // timer is null-checked here, as in the infoType 3 branch.
                        if (timer != null && timer.getWeek() == 0) {
                            timer.setIsPause(isPause);
                            TimingDao timingDao = new TimingDao();
                            timingDao.updateTiming(timer);
                        }
                    }
                }
            } else if (infoType == 3) { // 定时失效推送
                // Unlike type 0, the pushed status is written to any stored timer regardless of
                // its week.
                if (!isExist) {
                    String timerId = infoPushMsg.getPushTimerInfo().getTimingId();
                    int isPause = infoPushMsg.getPushTimerInfo().getStatus();
                    Timing timer = timingDao.getTimingById(timerId);
                    if (timer != null) {
                        timer.setIsPause(isPause);
                        TimingDao timingDao = new TimingDao();
                        timingDao.updateTiming(timer);
                    }
                }
            } else if (infoType == 4) { // 定时推送开关
                String deviceId = infoPushMsg.getPushTimerSetInfo().getDeviceId();
                int status = infoPushMsg.getPushTimerSetInfo().getStatus();
                MessagePush messagePush = new MessagePush();
                messagePush.setUserId(UserCache.getCurrentUserId(mContext));
                if (StringUtil.isEmpty(deviceId)) {
                    messagePush.setType(0);//0是定时总设置
                } else {
                    messagePush.setType(1);//1是设备设置
                }
                messagePush.setTaskId(deviceId);
                messagePush.setIsPush(status);
                messagePush.setDelFlag(0);
                messagePushDao.saveMessagePush(messagePush);
                // An empty deviceId is the overall switch, so every per-device row (type 1) of the
                // current user takes its status. For example, turning the overall switch off sets
                // isPush 0 on the type 0 row and on each type 1 row.
                if (StringUtil.isEmpty(deviceId)) {
                    messagePushDao = new MessagePushDao();
                    List<MessagePush> messagePushList = messagePushDao.getMessagePushesByUserIdAndType(UserCache.getCurrentUserId(mContext), 1);
                    for (MessagePush push : messagePushList) {
                        push.setIsPush(status);
                    }

                    messagePushDao.updateMessagePushes(messagePushList);
                } else {
                    // Turning a device on leaves the overall row as it is; only status 0 pulls it
                    // down.
                    if (status == 0) {//其中一个推送被关闭,总定时开关应该也关上.
                        messagePushDao = new MessagePushDao();
                        MessagePush push = messagePushDao.getMessagePushByUserIdAndType(UserCache.getCurrentUserId(mContext), 0);
                        if (push != null) {//没有总开关时,不做保存.
                            push.setIsPush(status);
                            messagePushDao.saveMessagePush(push);
                        }
                    }
                }
            } else if (infoType == 8) {//主动推送开关

                InfoPushSensorSetInfo pushSensorSetInfo = infoPushMsg.getPushSensorSetInfo();
                String deviceId = pushSensorSetInfo.getDeviceId();
                int status = pushSensorSetInfo.getStatus();
                String startTime = pushSensorSetInfo.getStartTime();
                String endTime = pushSensorSetInfo.getEndTime();
                int week = pushSensorSetInfo.getWeek();
                // A week of 0 is stored as 0xFF; any other value is kept as sent.
                if (week == 0) {
                    week = 0xFF;
                }
                MessagePush messagePush = new MessagePush();
                messagePush.setUserId(UserCache.getCurrentUserId(mContext));
                //0是主动推送总设置, 1是主动推送设备设置,2是感应器推送总设置, 3是感应器推送设备设置
                if (StringUtil.isEmpty(deviceId)) {
                    messagePush.setType(2);
                } else {
                    messagePush.setType(3);
                }

                messagePush.setTaskId(deviceId);
                messagePush.setIsPush(status);
                messagePush.setStartTime(startTime);
                messagePush.setEndTime(endTime);
                messagePush.setWeek(week);
                messagePush.setDelFlag(0);
                messagePushDao.saveMessagePush(messagePush);
                // Same cascade as type 4, with type 2 as the overall row and type 3 as the
                // per-device rows.
                if (StringUtil.isEmpty(deviceId)) {
                    messagePushDao = new MessagePushDao();
                    List<MessagePush> messagePushList = messagePushDao.getMessagePushesByUserIdAndType(UserCache.getCurrentUserId(mContext), 3);
                    for (MessagePush push : messagePushList) {
                        push.setIsPush(status);
                    }
                    messagePushDao.updateMessagePushes(messagePushList);
                } else {
                    if (status == 0) {//其中一个推送被关闭,总定时开关应该也关上.
                        messagePushDao = new MessagePushDao();
                        MessagePush push = messagePushDao.getMessagePushByUserIdAndType(UserCache.getCurrentUserId(mContext), 2);
                        if (push != null) {//防止反馈时还没有总开关.
                            push.setIsPush(status);
                            messagePushDao.saveMessagePush(push);
                        }
                    }
                }
            } else if (infoType == 5) { // 控制设备的设备状态改变
                String deviceId = infoPushMsg.getPushDeviceOnlineInfo().getDeviceId();
                int status = infoPushMsg.getPushDeviceOnlineInfo().getOnline();
                // Only a non-empty deviceId updates the online state, whether or not the message
                // is already known.
                if (!StringUtil.isEmpty(deviceId)) {
                    deviceOnlineDao.updateOnlineByDevice(deviceId, status);
                }
            } else if (infoType == 11) { // 倒计时
                if (!isExist) {
                    String text = infoPushMsg.getText();
                    // Only a countdown push that carries text sets the stored countdown's isPause
                    // to 0.
                    if (!StringUtil.isEmpty(text))
                    {
                        String countdownId = infoPushMsg.getPushCountdownInfo().getCountdownId();
                        Countdown countdown = countdownDao.getCountdown(countdownId);
                        if (countdown != null) {
                            countdown.setIsPause(0);
                            countdownDao.updateCountdown(countdown);
                        }
                    }
                }
            } else if (infoType == 10) { // 倒计时状态更新
                if (!isExist) {
                    String countdownId = infoPushMsg.getPushCountdownInfo().getCountdownId();
                    Countdown countdown = countdownDao.getCountdown(countdownId);
                    if (countdown != null) {
                        int status = infoPushMsg.getPushCountdownInfo().getStatus();
                        int startTime = infoPushMsg.getPushCountdownInfo().getStartTime();
                        int endTime = infoPushMsg.getPushCountdownInfo().getTime();

                        // Example: startTime 1000 and time 1600 give 600, stored as 10; integer
                        // division drops the remainder, so time 1659 also gives 10.
                        int time = endTime - startTime;
                        time = time / 60; // 转分钟
                        countdown.setIsPause(status);
                        countdown.setStartTime(startTime);
                        countdown.setTime(time);
                        countdownDao.updateCountdown(countdown);
                    }
                }
            }
            // Listeners are called one after another while holding the instance lock, in HashSet
            // iteration order rather than the order they were added.
            if (!isExist) {
                for (Object listener : listeners) {
                    OnInfoPushListener infoPushListener = (OnInfoPushListener) listener;
                    if (infoPushListener != null) {
                        infoPushListener.OnInfoPush(infoPushMsg);
                    }
                }
            }
        }
    }


}
