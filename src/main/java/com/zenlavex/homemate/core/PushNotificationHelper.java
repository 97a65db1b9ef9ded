/*
 * Turns push messages into system notifications or in-app listener callbacks. onPushInfo branches
 * on infoType. Device messages (0, 1, 11, 12, 13) resolve a device id, look the device up and, for
 * sensors, check security linkage; they then either call SensorPushListeners or post a
 * notification. Types 6 and 7 call the invite listeners and post a notification only while the app
 * is in the background. Both show methods fill the one shared NotificationCompat.Builder under a
 * lock on TAG and pass it to postNotification. postNotification numbers each notification from a
 * static counter and records the id under its key in notifiedIds.
 */
package com.zenlavex.homemate.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.InfoPushMsg;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.LoadUtil;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.PhoneUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.vihomelib.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.mina.util.ConcurrentHashSet;

public class PushNotificationHelper implements Handler.Callback {

    private final static String TAG = PushNotificationHelper.class.getSimpleName();

    private Context context;

    /**
     * One builder is reused for every notification: initBuilder sets the fixed icons once, and
     * each post overwrites title, ticker, text, defaults, time and priority.
     */
    private NotificationCompat.Builder builder;

    private DeviceDao deviceDao;

    private CountdownDao countdownDao;

    /**
     * 推送key -> 通知id集合
     */
    private final Map<String, Set<Integer>> notifiedIds = new HashMap<String, Set<Integer>>();

    private Set<SensorPushListener> sensorListeners = new ConcurrentHashSet<>();

    private Set<InviteListener> inviteListeners = new ConcurrentHashSet<>();

    private Set<InviteResultListener> inviteResultListeners = new ConcurrentHashSet<>();

    public interface SensorPushListener {
        void onSensorPush(InfoPushMsg infoPushMsg);
    }

    public interface InviteListener {
        void onInvite(InfoPushMsg infoPushMsg);
    }

    public interface InviteResultListener {
        void onInviteResult(InfoPushMsg infoPushMsg);
    }

    /**
     * flushPending replays this list in order through onPushInfo; because it is copy-on-write, a
     * message added while a replay runs isn't seen by that loop.
     */
    private List<InfoPushMsg> pendingMessages = new CopyOnWriteArrayList<InfoPushMsg>();

    /**
     * Pre-incremented before each notify, so ids start at 1; init resets it to 0 when the
     * singleton is built, and being static it is shared by every caller.
     */
    private static int notificationId = 0;

    private static PushNotificationHelper instance;

    private boolean clearPending = false;

    /**
     * postNotification drops any notification whose key equals the user id followed by this
     * prefix.
     */
    public static String tagPrefix = "";

    /**
     * When true, postNotification returns before building anything, while listeners are still
     * called.
     */
    public static boolean disabled;

    public static PushNotificationHelper getInstance(Context context) {
        if (instance == null) {
            init(context);
        }
        return instance;
    }

    /**
     * One key covers every timer or countdown push of a user and type: user "u1" with type 11
     * gives "u1_11".
     */
    private String buildKey(String userId, int infoType) {
        return joinKey(userId, "_" + infoType);
    }

    /**
     * Plain concatenation; device pushes call it with the device id, so "u1" and "d9" give "u1d9",
     * one key per device.
     */
    private String joinKey(String userId, String suffix) {
        return userId + suffix;
    }


    /**
     * 把未处理的消息进行Flush
     */
    private void flushPending() {
        // Each message goes through onPushInfo again, so it may post a notification or call
        // listeners once more.
        for (InfoPushMsg infoPushMsg : pendingMessages) {
            onPushInfo(infoPushMsg);
        }
        // Without clearPending the list is kept, and the same messages replay on the next flush.
        if (clearPending) {
            pendingMessages.clear();
        }
    }

    /**
     * 显示推送的通知，点击打开aim指定的页面并带上推送消息
     */
    private void showPushNotification(InfoPushMsg infoPushMsg, String aim) {
        if (null != infoPushMsg && !TextUtils.isEmpty(aim)) {
            // Locks on TAG because the builder is shared; setting its content intent and posting
            // must not interleave with another thread's notification.
            synchronized (TAG) {
                String text = infoPushMsg.getText();
                String userId = infoPushMsg.getUserId();
                // A message with empty text posts nothing.
                if (!StringUtil.isEmpty(infoPushMsg.getText())) {
                    ComponentName componentName = new ComponentName(context, aim);
                    Intent intent = new Intent();
                    intent.setComponent(componentName);
                    intent.putExtra("infoPushMsg", infoPushMsg);
                    intent.setFlags(4194304);
                    // Request code 0 with FLAG_UPDATE_CURRENT means notifications for the same
                    // target activity share one PendingIntent, whose extras are replaced with this
                    // message.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(pendingIntent);
                    // Keyed by user and infoType, so invite and invite-result notifications are
                    // recorded under separate keys.
                    String key = buildKey(userId, infoPushMsg.getInfoType());
                    postNotification(userId, text, text, System.currentTimeMillis(), key);
                }
            }
        }
    }

    /**
     * 显示推送的通知,设备的通知点击可以查看上报的数据
     */
    private void showDeviceNotification(InfoPushMsg infoPushMsg, String aim, Device device, String key) {
        if (TextUtils.isEmpty(aim) || infoPushMsg == null) {
            return;
        }
        synchronized (TAG) {
            String text = infoPushMsg.getText();
            String userId = infoPushMsg.getUserId();
            if (!StringUtil.isEmpty(infoPushMsg.getText())) {
                ComponentName componentName = new ComponentName(context, aim);
                Intent intent = new Intent();
                intent.setComponent(componentName);
                // Here the device, not the push message, is the extra, so the opened page receives
                // the device.
                intent.putExtra("device", device);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pendingIntent);
                postNotification(userId, text, text, System.currentTimeMillis(), key);
            }
        }
    }

    /**
     * 发送通知
     */
    private void postNotification(String userId, String ticker,
                                  String contentText, long when, String key) {
        // Three early exits: no context, disabled set, or the key matching userId plus tagPrefix;
        // none of them touches the builder or the counter.
        if (context == null) {
            return;
        }
        if (PushNotificationHelper.disabled) {
            return;
        }
        if (joinKey(userId, tagPrefix).equals(key)) {
            return;
        }
        builder.setContentTitle(context.getResources().getString(R.string.app_name));
        builder.setTicker(ticker);
        builder.setContentText(contentText);
        // 默认震动、声音
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setWhen(when);
        Notification notification;
        // SDK 16 and later get PRIORITY_MAX; older versions get PRIORITY_DEFAULT.
        if (PhoneUtil.getAndroidSdk(context) >= 16) {
            builder.setPriority(Notification.PRIORITY_MAX);
            notification = builder.build();
        } else {
            builder.setPriority(Notification.PRIORITY_DEFAULT);
            notification = builder.build();
        }
        // Tapping the notification dismisses it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The counter is incremented first, so each notification gets the next id and does not
        // replace the previous one.
        notificationManager.notify(++notificationId, notification);
        Set<Integer> ids;
        // Ids accumulate per key: if the first two posts both use "u1d9", that key holds {1, 2}.
        if (notifiedIds.containsKey(key)) {
            ids = notifiedIds.get(key);
            ids.add(notificationId);
        } else {
            ids = new HashSet<Integer>();
            ids.add(notificationId);
        }
        notifiedIds.put(key, ids);
    }

    /**
     * 根据推送类型取出对应的设备id
     */
    private String resolveDeviceId(InfoPushMsg infoPushMsg) {
        String deviceID = null;
        int infoType = infoPushMsg.getInfoType();
        // Type 0 reads the timer info, 11 looks its countdown up through CountdownDao, and 1, 12
        // and 13 read the property report; any other type gives null.
        if (infoType == 0) {  //定时类设备
            deviceID = infoPushMsg.getPushTimerInfo().getDeviceId();
        } else if (infoType == 11) { //倒计时类设备
            String countdownId = infoPushMsg.getPushCountdownInfo().getCountdownId();
            deviceID = countdownDao.getCountdown(countdownId).getDeviceId();
        } else if (infoType == 1) { //终端上报
            deviceID = infoPushMsg.getPushPropertyReportInfo().getDeviceId();
        } else if (infoType == 12 || infoType == 13) {
            deviceID = infoPushMsg.getPushPropertyReportInfo().getDeviceId();
        }
        return deviceID;
    }

    private void initBuilder() {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
        builder = new NotificationCompat.Builder(context);
        builder.setOngoing(false)
                .setLargeIcon(bitmap)
                .setSmallIcon(R.drawable.notification_logo);
    }

    /**
     * Synchronized so two threads racing through getInstance build only one helper, and the
     * counter restarts along with it.
     */
    private static synchronized void init(Context context) {
        if (instance == null) {
            instance = new PushNotificationHelper(context);
            notificationId = 0;
        }
    }

    private PushNotificationHelper(Context context) {
        this.context = context;
        initBuilder();
        deviceDao = new DeviceDao();
        countdownDao = new CountdownDao();
    }

    /**
     * 根据消息的类型进行区分相应的处理
     */
    public void onPushInfo(InfoPushMsg infoPushMsg) {
        String userId = infoPushMsg.getUserId();
        int infoType = infoPushMsg.getInfoType();
        if (infoType == 0         //定时类设备
                || infoType == 1     //非定时类设备
                || infoType == 11   //倒计时类设备
                || infoType == 12
                || infoType == 13) {
            // Called first, so it runs even when the device isn't found or no notification
            // follows.
            LoadUtil.noticeLoadTable("", "message");
            String deviceId = resolveDeviceId(infoPushMsg);
            // Timer and countdown pushes are keyed by user and type; the others by user and device
            // id.
            String key = (infoType == 0 || infoType == 11) ?
                    buildKey(userId, infoType) : joinKey(userId, deviceId);
            Device device = deviceDao.getDeviceByDeviceId(deviceId);

            // For an unknown device nothing is posted and no listener is called.
            if (null != device) {
                //判断是否可推送
                boolean isPush = true;
                // A sensor pushes only if some linkage condition's security exists, has getIsArm()
                // of 0, and either the device type is 26 with security type 1, or the device
                // status has value1 equal to 1. Non-sensor devices always push, and a sensor with
                // no conditions does not.
                if (DeviceUtil.isSensorDevice(device.getDeviceType())) {
                    List<LinkageCondition> linkageConditionList = new LinkageConditionDao().getConditionsByDevice(device.getUid(), deviceId);
                    LogUtil.d(TAG, "pushInfo() linkageConditions:" + linkageConditionList);
                    SecurityDao securityDao = SecurityDao.getInstance();
                    DeviceStatus deviceStatus = new DeviceStatusDao().findByDeviceId(deviceId);
                    isPush = false;
                    Security security;
                    for (LinkageCondition condition : linkageConditionList) {
                        String securityId = condition.getLinkageId();
                        security = securityDao.getSecurity(condition.getUid(), securityId);
                        LogUtil.d(TAG, "pushInfo() security:" + security);
                        if (security != null) {
                            if (security.getIsArm() == 0) {
                                if (device.getDeviceType() == 26) {
                                    if (security.getSecType() == 1) {
                                        isPush = true;
                                        break;
                                    }
                                } else if (deviceStatus != null && deviceStatus.getValue1() == 1) {
                                    isPush = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                LogUtil.d(TAG, "pushInfo() isPush:" + isPush);
                if (isPush) {
                    // In the foreground, a type 1 push from a device for which isSensorDevice or
                    // isNewFiveSensorDevice holds goes to the sensor listeners; from any other
                    // device type it is dropped with no notification.
                    if (infoType == 1 && AppTool.isAppOnForeground(context)) {
                        //非定时类设备
                        int deviceType = device.getDeviceType();
                        if (DeviceUtil.isSensorDevice(deviceType) || DeviceUtil.isNewFiveSensorDevice(deviceType)) {
                            for (SensorPushListener listener : sensorListeners) {
                                if (listener != null) {
                                    listener.onSensorPush(infoPushMsg);
                                }
                            }
                        }
                    } else {
                        // Background pushes, and every device type other than 1, become a
                        // notification that opens MessageActivity with the device.
                        showDeviceNotification(infoPushMsg, "com.zenlavex.homemate.messagepush.MessageActivity", device, key);
                    }
                }
            }
        } else if (infoType == 6) {
            // Invite listeners are called whether or not the app is in the foreground; the
            // notification is added only in the background.
            synchronized (PushNotificationHelper.this) {
                LogUtil.d(TAG, "pushInfo()-onPushInviteFamilyListeners:" + inviteListeners);
                for (InviteListener listener : inviteListeners) {
                    if (listener != null) {
                        listener.onInvite(infoPushMsg);
                    }
                }
            }
            if (!AppTool.isAppOnForeground(context)) {
                //显示推送通知
                showPushNotification(infoPushMsg, "com.zenlavex.homemate.user.family.FamilyInviteDialogActivity");
            }
        } else if (infoType == 7) {
            synchronized (PushNotificationHelper.this) {
                LogUtil.d(TAG, "pushInfo()-onPushInviteFamilyResultListeners:" + inviteResultListeners);
                for (InviteResultListener listener : inviteResultListeners) {
                    if (listener != null) {
                        listener.onInviteResult(infoPushMsg);
                    }
                }
            }
            if (!AppTool.isAppOnForeground(context)) {
                //显示推送通知
                showPushNotification(infoPushMsg, "com.zenlavex.homemate.common.main.MainActivity");
            }
        }
    }

    /**
     * Stores the flag and replays at once: true replays and empties the list, false replays and
     * keeps it.
     */
    public void setClearPending(boolean clearPending) {
        this.clearPending = clearPending;
        flushPending();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Consumes every message without acting on it.
        return true;
    }

}
