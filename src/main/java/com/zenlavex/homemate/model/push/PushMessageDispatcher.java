/*
 * Routes each incoming InfoPushMsg by its info type to registered listeners, to the
 * InfoPushMsgCache dialog cache, or to a system notification, and builds those notifications.
 * dispatchMessage chooses a branch from the info type and from whether the app is in the
 * foreground. Foreground messages usually go to listeners, or to the cache when none are
 * registered. Background messages go through showDeviceNotification, showActivityNotification or
 * showNotificationWithIntent, which all end in postNotification. These share one reused
 * NotificationCompat.Builder, a static id counter, a map of posted ids per notification key, and
 * pendingMessages, which maps a message key to the last message notified under it.
 */
package com.zenlavex.homemate.model.push;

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
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.InfoPushMsg;
import com.zenlavex.homemate.bo.InfoPushPropertyReportInfo;
import com.zenlavex.homemate.bo.InfoPushTimerInfo;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.family.FamilyManage;
import com.zenlavex.homemate.push.InfoPushMsgCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.LoadUtil;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.PhoneUtil;
import com.zenlavex.homemate.util.SoundUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.vihomelib.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.util.ConcurrentHashSet;

public class PushMessageDispatcher implements Handler.Callback {

    private static final String TAG = PushMessageDispatcher.class.getSimpleName();

    /**
     * Static and read only by postNotification, so while it is true listener calls, cache writes
     * and LoadUtil queries in dispatchMessage still happen; only the system notification is
     * skipped.
     */
    public static boolean notifyDisabled = false; //不显示通知。
    /**
     * postNotification skips any notification whose key equals userId + this value. For example,
     * with userId "u1" and value "d9" it hides device notifications keyed "u1d9", and with value
     * "_11" it hides the type-keyed ones built by buildNotifyKey(userId, 11).
     */
    public static String notifyKeyPrefix = "";
    /**
     * Collects every notification id posted under a key. Entries are only added, in
     * postNotification; cancelNotification removes the notification from the system but leaves its
     * id here.
     */
    private final Map<String, Set<Integer>> notifyIdsByKey = new HashMap<String, Set<Integer>>();
    /**
     * Lazily created by createInstance; the Context passed on the first getInstance call is the
     * one kept for the lifetime of the instance.
     */
    private static PushMessageDispatcher instance;
    /**
     * One builder is shared by every notification. Each post overwrites the title, ticker, text,
     * sound, time, priority and content intent, so the content intent must be set right before
     * postNotification while holding the TAG lock.
     */
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Pre-incremented in postNotification, so ids start at 1; reset to 0 only when the single
     * instance is created.
     */
    private static int notifyIdCounter = 0;
    private Context context;
    private DeviceDao deviceDao;
    private CountdownDao countdownDao;
    private InfoPushMsgCache dialogMessageCache;
    /**
     * Keyed by InfoPushMsg.getMsgKey() in the default branch of dispatchMessage. A later message
     * with the same key cancels the notification whose id is stored on the earlier message.
     */
    private ConcurrentHashMap<String, InfoPushMsg> pendingMessages = new ConcurrentHashMap<String, InfoPushMsg>();
    /**
     * The listener sets are concurrent sets, so dispatchMessage can iterate them while other
     * threads add or remove listeners.
     */
    private Set<WarningMessageListener> warningListeners = new ConcurrentHashSet<WarningMessageListener>();
    private Set<Object> pendingObjects = new ConcurrentHashSet<Object>();
    private Set<TimerMessageListener> timerListeners = new ConcurrentHashSet<TimerMessageListener>();
    private Set<PushMessageListener> pushMessageListeners = new ConcurrentHashSet<PushMessageListener>();
    private Set<ProgramMessageListener> programListeners = new ConcurrentHashSet<ProgramMessageListener>();
    private ConcurrentHashSet<Object> extraSet = new ConcurrentHashSet<Object>();
    private boolean suppressed = false;

    /**
     * The builder is initialised first because it needs the context to load the logo bitmaps.
     */
    private PushMessageDispatcher(Context context) {
        this.context = context;
        initNotificationBuilder();
        deviceDao = new DeviceDao();
        countdownDao = new CountdownDao();
        dialogMessageCache = InfoPushMsgCache.getInstance();
    }

    /**
     * The unsynchronized null check avoids locking on every call; createInstance re-checks under
     * the class lock, so racing first calls still create just one instance.
     */
    public static PushMessageDispatcher getInstance(Context context) {
        if (null == instance) {
            createInstance(context);
        }
        return instance;
    }

    private static synchronized void createInstance(Context context) {
        if (null == instance) {
            instance = new PushMessageDispatcher(context);
            notifyIdCounter = 0;
        }
    }

    /**
     * 构造通知key
     *
     * @param userId  用户id
     * @param keyWord 主键
     */
    private String buildNotifyKey(String userId, int keyWord) {
        // Keys notifications by user and info type rather than by device; for example, userId "u1"
        // and keyWord 11 give "u1_11".
        return joinKey(userId, "_" + keyWord);
    }

    /**
     * Plain concatenation with no separator: "u1" and "d9" give "u1d9"; a null deviceId becomes
     * the text "null" through Java string concatenation.
     */
    private String joinKey(String userId, String deviceId) {
        return userId + deviceId;
    }

    private void initNotificationBuilder() {
        // The logo is decoded once here. Every notification reuses the same large and small icons,
        // and setOngoing(false) lets the user swipe them away.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
        notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setOngoing(false)
                .setLargeIcon(bitmap)
                .setSmallIcon(R.drawable.notification_logo);
    }

    private void showActivityNotification(InfoPushMsg infoPushMsg, String activityUrl) {
        // The intent starts empty, so the opened activity receives only the component and extras
        // that showNotificationWithIntent adds.
        Intent intent = new Intent();
        showNotificationWithIntent(infoPushMsg, activityUrl, intent);
    }

    /**
     * Returns without posting when the message is null, the activity class name is empty, or the
     * message text is empty. The caller's intent keeps any extras it already has; for example,
     * type 24 passes a selectMainTab extra. The key is per info type, so every message of one type
     * shares a key.
     */
    private void showNotificationWithIntent(InfoPushMsg infoPushMsg, String activityUrl, Intent intent) {
        if (infoPushMsg == null || TextUtils.isEmpty(activityUrl)) {
            return;
        }
        // Locks on the static TAG string so that setting the shared builder's content intent and
        // posting it cannot interleave with another notification. postNotification then also locks
        // this, so the lock order is always TAG first, then this.
        synchronized (TAG) {
            String text = infoPushMsg.getText();
            String userId = infoPushMsg.getUserId();
            if (!StringUtil.isEmpty(infoPushMsg.getText())) {
                ComponentName componentName = new ComponentName(context, activityUrl);
                intent.setComponent(componentName);
                intent.putExtra("infoPushMsg", infoPushMsg);
                intent.putExtra("isFromNotification", true);
                //存在一个具有相同的应用程序的Task（即Activity），在其之上启动intent的Activity。
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                // Request code 0 with FLAG_UPDATE_CURRENT makes Android reuse an existing
                // PendingIntent for the same component and replace its extras. An older
                // notification for the same activity therefore opens with the newest message's
                // extras.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.setContentIntent(pendingIntent);
                String notifyKey = buildNotifyKey(userId, infoPushMsg.getInfoType());
                // The ticker and the expanded text are both the message text, and sound is always
                // requested for these notifications.
                postNotification(infoPushMsg, userId, text, text, System.currentTimeMillis(), notifyKey, true);
            }
        }
    }


    /**
     * 显示设备通知
     *
     * @param infoPushMsg
     * @param url         通知的动作
     * @param device      通知的设备
     */
    private void showDeviceNotification(InfoPushMsg infoPushMsg, String url, Device device, String notifyKey) {
        MyLogger.kLog().i("infoPushMsg:" + infoPushMsg + ",className:" + url + ",device:" + device + ",key:" + notifyKey);
        // Notifications here are keyed by the caller's notifyKey, which is usually per user and
        // device. This lets repeated messages from one device be grouped under one entry in
        // notifyIdsByKey.
        if (!TextUtils.isEmpty(url) && infoPushMsg != null) {
            synchronized (TAG) {
                String text = infoPushMsg.getText();
                String userId = infoPushMsg.getUserId();
                if (!StringUtil.isEmpty(infoPushMsg.getText())) {
                    try {
                        ComponentName componentName = new ComponentName(context, url);
                        Intent intent = new Intent();
                        intent.setComponent(componentName);
                        intent.putExtra("infoPushMsg", infoPushMsg);
                        intent.putExtra("device", device);
                        intent.putExtra("isFromNotification", true);
                        //在新Task中启动，必要时重置该Task
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        notificationBuilder.setContentIntent(pendingIntent);
                        // SoundUtil decides from the message whether a sound should play; its
                        // boolean result becomes the playSound argument, so the notification's
                        // default sound is set only when it returns true.
                        boolean isPlaySound = SoundUtil.playSound(context, infoPushMsg);
                        postNotification(infoPushMsg, userId, text, text, System.currentTimeMillis(), notifyKey, isPlaySound);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 显示通知
     *
     * @param infoPushMsg 推送消息
     * @param userId      用户id
     * @param tickerText  消息通知栏的提示
     * @param text        通知栏展开后的显示信息
     * @param when        时间
     * @param notifyKey   通知对应的key
     * @param playSound   是否需要播放提示音
     */
    private synchronized void postNotification(InfoPushMsg infoPushMsg, String userId,
                                               String tickerText, String text, long when,
                                               String notifyKey, boolean playSound) {
        // With a null context nothing is posted and no id is assigned, so the message's notify id
        // stays as it was.
        if (context != null) {
            // =======================不显示通知===========================
            if (notifyDisabled) {
                return;
            }
            // Key filter: see notifyKeyPrefix. For example, userId "u1" and prefix "_0" suppress
            // the timer notifications keyed "u1_0".
            if (joinKey(userId, notifyKeyPrefix).equals(notifyKey)) {
                return;
            }
            notificationBuilder.setContentTitle(context.getResources().getString(R.string.app_name));
            notificationBuilder.setTicker(tickerText);
            notificationBuilder.setContentText(text);
            if (playSound) {
                notificationBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
            } else {
                notificationBuilder.setSound(null);
            }
            notificationBuilder.setWhen(when);
            Notification notification;
            // On SDK 16 and above the notification gets maximum priority; older versions use
            // default priority. Both paths then build from the same shared builder.
            if (PhoneUtil.getAndroidSdk(context) >= 16) {
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                notification = notificationBuilder.build();
            } else {
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                notification = notificationBuilder.build();
            }
            // Auto-cancel removes the notification from the status bar when the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            NotificationManager notificationManager = (NotificationManager) context.
                    getSystemService(Context.NOTIFICATION_SERVICE);
            // Ids go 1, 2, 3 and so on. Because the method is synchronized on the single instance,
            // two posts never get the same id.
            int notifyId = ++notifyIdCounter;
            notificationManager.notify(notifyId, notification);
            // The id is written back onto the message so that the default branch of
            // dispatchMessage can later cancel it through pendingMessages.
            if (null != infoPushMsg) {
                infoPushMsg.setNotifyId(notifyId);
            } else {
                MyLogger.kLog().w("infoPushMsg is null.");
            }
            MyLogger.kLog().i("Notify msg " + infoPushMsg);
            Set<Integer> notifyIdSet;
            // Appends to the existing id set for this key, or creates a new set for a key not seen
            // before; the put stores the set in both cases.
            if (notifyIdsByKey.containsKey(notifyKey)) {
                notifyIdSet = notifyIdsByKey.get(notifyKey);
                notifyIdSet.add(notifyId);
            } else {
                notifyIdSet = new HashSet<Integer>();
                notifyIdSet.add(notifyId);
            }
            notifyIdsByKey.put(notifyKey, notifyIdSet);
        }
    }

    /**
     * 取消一个通知。
     */
    public void cancelNotification(int notifyId) {
        MyLogger.kLog().d("Cancel notify which id is " + notifyId);
        NotificationManager notificationManager = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the system notification is removed; notifyIdsByKey and pendingMessages are left
        // unchanged.
        notificationManager.cancel(notifyId);
    }

    /**
     * 根据消息内容确定消息所属的设备。
     *
     * @param infoPushMsg 消息
     */
    public static String getDeviceIdFromMsg(InfoPushMsg infoPushMsg) {
        // Reads the device id from the sub-object that matches the info type. Types 1, 12, 13 and
        // 39 read the property report, types 14 and 15 the common info, and type 19 the program
        // info. Type 11 instead looks up the countdown in the database and yields null if it is
        // missing. Any exception, such as a missing sub-object, is printed and null is returned.
        String deviceId = null;
        try {
            int infoType = infoPushMsg.getInfoType();
            if (infoType == 0) {
                InfoPushTimerInfo infoPushTimerInfo = infoPushMsg.getPushTimerInfo();
                deviceId = infoPushTimerInfo.getDeviceId();
            } else if (infoType == 11) {
                String countdownId = infoPushMsg.getPushCountdownInfo().getCountdownId();
                CountdownDao countdownDao = new CountdownDao();
                Countdown countdown = countdownDao.getCountdown(countdownId);
                if (countdown != null) {
                    deviceId = countdown.getDeviceId();
                }
            } else if (infoType == 1) {
                InfoPushPropertyReportInfo infoPushPropertyReportInfo = infoPushMsg.getPushPropertyReportInfo();
                deviceId = infoPushPropertyReportInfo.getDeviceId();
            } else if (infoType == 12 ||
                    infoType == 13 ||
                    infoType == 39) {
                InfoPushPropertyReportInfo infoPushPropertyReportInfo = infoPushMsg.getPushPropertyReportInfo();
                deviceId = infoPushPropertyReportInfo.getDeviceId();
            } else if (infoType == 14 ||
                    infoType == 15) {
                deviceId = infoPushMsg.getCommonInfoPushMsg().getDeviceId();
            } else if (infoType == 19) {
                deviceId = infoPushMsg.getInfoPushProgram().getDeviceId();
            } else {
                deviceId = infoPushMsg.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    public void dispatchMessage(InfoPushMsg infoPushMsg) {
        // Falls back to the cached current user id when the message has none, so notification keys
        // always start with a user id.
        String userId = infoPushMsg.getUserId();
        if (TextUtils.isEmpty(userId)) {
            userId = UserCache.getCurrentUserId(context);
        }
        String msgFamilyId = infoPushMsg.getFamilyId();
        int infoType = infoPushMsg.getInfoType();
        // For these device-related types, user messages are reloaded first; types 1, 12, 39 and 13
        // also reload the latest messages for the family.
        if (infoType == 0 ||
                infoType == 1 ||
                infoType == 11 ||
                infoType == 12 ||
                infoType == 39 ||
                infoType == 13 ||
                infoType == 14 ||
                infoType == 15 ||
                infoType == 19) {
            int messageType = infoPushMsg.getMessageType();
            LoadUtil.queryUserMessage(messageType, msgFamilyId);
            if (infoType == 1 || infoType == 12 || infoType == 39 || infoType == 13) {
                LoadUtil.queryLatestMessages(msgFamilyId);
            }

            String deviceId = getDeviceIdFromMsg(infoPushMsg);
            String notifyKey;
            // Types 0 and 11 share one key per user and type; for example, userId "u1" gives
            // "u1_0". Other types are keyed per device, so "u1" with device "d9" gives "u1d9".
            if (infoType == 0 || infoType == 11) {
                notifyKey = buildNotifyKey(userId, infoType);
            } else {
                notifyKey = joinKey(userId, deviceId);
            }
            // Only type 0 with messageType 1 reaches the timer listeners. When none are registered
            // the timer info is only logged; nothing is cached here.
            if (infoType == 0 && messageType == 1) {
                InfoPushTimerInfo infoPushTimerInfo = infoPushMsg.getPushTimerInfo();
                if (null != infoPushTimerInfo) {
                    if (timerListeners != null && !timerListeners.isEmpty()) {
                        for (TimerMessageListener listener : timerListeners) {
                            if (listener != null) {
                                listener.onTimerMessage(infoPushTimerInfo);
                            }
                        }
                    } else {
                        MyLogger.kLog().e("正在登录页面或者Launch页面，还没有初始化监听接口，先缓存消息。" + timerListeners);
                    }
                }
            }
            //判断是否是安防消息
            Device device = deviceDao.getDeviceByDeviceId(deviceId);
            int deviceType;
            // Without a stored device, type 1 takes the device type from its property report;
            // every other case gets -1.
            if (device != null) {//device非空
                deviceType = device.getDeviceType();
            } else {
                MyLogger.kLog().w("Could not found device which deviceId is " + deviceId);
                if (infoType == 1) {
                    InfoPushPropertyReportInfo infoPushPropertyReportInfo = infoPushMsg.getPushPropertyReportInfo();
                    if (infoPushPropertyReportInfo != null) {
                        deviceType = infoPushPropertyReportInfo.getDeviceType();
                    } else {
                        deviceType = -1;
                    }
                } else {
                    deviceType = -1;
                }
            }
            // In the foreground only types 1, 19, 12 and 39 do anything more; types 0, 11, 13, 14
            // and 15 end here. A sensor device or messageType 1 sends the message to the warning
            // listeners, or to the dialog cache when none are registered.
            if ((infoType == 1 ||
                    infoType == 19 ||
                    infoType == 12 ||
                    infoType == 39) && AppTool.isAppOnForeground(context)) {//程序在前台
                if (DeviceUtil.isSensor(deviceType) || messageType == 1) {
                    MyLogger.kLog().d("onWarningListeners:" + warningListeners);
                    if (null != warningListeners && !warningListeners.isEmpty()) {
                        for (WarningMessageListener listener : warningListeners) {
                            if (listener != null) {
                                listener.onWarningMessage(infoPushMsg);
                            }
                        }
                    } else {
                        dialogMessageCache.cacheMessage(infoPushMsg);
                    }
                }
            } else if (!AppTool.isAppOnForeground(context)) {//程序在后台
                String currentFamilyId = FamilyManage.getCurrentFamilyId();
                // A security device type, a type 12 with messageType 1, or any type 39 counts as a
                // security message. For another family the message is also cached, so it can be
                // shown after the app opens.
                if (DeviceUtil.isSecurityMessage(deviceType)
                        || (infoType == 12 && messageType == 1)
                        || infoType == 39) {
                    infoPushMsg.setMsgActivityUrl("com.zenlavex.homemate.security.SecurityMessageActivity");
                    if (!currentFamilyId.equals(msgFamilyId)) {//不在当前家庭则点击推送消息跳转到首页
                        dialogMessageCache.cacheMessage(infoPushMsg);
                        showDeviceNotification(infoPushMsg, "com.zenlavex.homemate.common.main.MainActivity", device, notifyKey);
                    } else {
                        showDeviceNotification(infoPushMsg, "com.zenlavex.homemate.security.SecurityMessageActivity", device, notifyKey);
                    }
                } else {
                    // For another family the message activity URL is not set; only the same-family
                    // path sets it before posting.
                    if (!currentFamilyId.equals(msgFamilyId)) {
                        //不在当前家庭则点击推送消息跳转到首页
                        showDeviceNotification(infoPushMsg, "com.zenlavex.homemate.common.main.MainActivity", device, notifyKey);
                    } else {
                        infoPushMsg.setMsgActivityUrl("com.zenlavex.homemate.message.MessageActivity");
                        showDeviceNotification(infoPushMsg, "com.zenlavex.homemate.message.MessageActivity", device, notifyKey);
                    }
                }
            }
        } else if (infoType == 18) {
            // In the background, a message from another family opens MainActivity with the message
            // activity URL attached. In the foreground, program listeners are called under this
            // instance's lock, or the message is cached when none are registered. User messages
            // are reloaded in every case.
            if (!AppTool.isAppOnForeground(context)) {
                if (infoPushMsg.isSameFamily(FamilyManage.getCurrentFamilyId(), infoPushMsg.getFamilyId())) {
                    showActivityNotification(infoPushMsg, "com.zenlavex.homemate.message.MessageActivity");
                } else {//不在当前家庭则点击推送消息跳转到首页
                    infoPushMsg.setMsgActivityUrl("com.zenlavex.homemate.message.MessageActivity");
                    showActivityNotification(infoPushMsg, "com.zenlavex.homemate.common.main.MainActivity");
                }
            } else if (null != programListeners && !programListeners.isEmpty()) {
                synchronized (this) {
                    MyLogger.commLog().d("onProgramMessageListeners:" + programListeners);
                    for (ProgramMessageListener listener : programListeners) {
                        if (listener != null) {
                            listener.onProgramMessage(infoPushMsg);
                        }
                    }
                }
            } else {
                dialogMessageCache.cacheMessage(infoPushMsg);
            }
            LoadUtil.queryUserMessage(infoPushMsg.getMessageType(), msgFamilyId);
        } else if (infoType == 16) {
            //不处理
        } else if (infoType == 17) {//----------------------------------全局警告通知------------------------------------
            MyLogger.kLog().e("onWarningListeners:" + warningListeners);
            // Foreground: warning listeners, or the dialog cache when none are registered.
            // Background: a device-keyed notification to the security activity, or to MainActivity
            // with caching when the family differs.
            if (AppTool.isAppOnForeground(context)) {//程序在前台
                if (null != warningListeners && !warningListeners.isEmpty()) {
                    for (WarningMessageListener listener : warningListeners) {
                        if (listener != null) {
                            listener.onWarningMessage(infoPushMsg);
                        }
                    }
                } else {
                    dialogMessageCache.cacheMessage(infoPushMsg);
                }
            } else {
                String deviceId = getDeviceIdFromMsg(infoPushMsg);
                Device device = deviceDao.getDeviceByDeviceId(deviceId);
                String notifyKey = joinKey(userId, deviceId);
                infoPushMsg.setMsgActivityUrl("com.zenlavex.homemate.security.SecurityMessageActivity");
                String currentFamilyId = FamilyManage.getCurrentFamilyId();
                if (!currentFamilyId.equals(msgFamilyId)) {
                    dialogMessageCache.cacheMessage(infoPushMsg);
                    //不在当前家庭则点击推送消息跳转到首页
                    showDeviceNotification(infoPushMsg, "com.zenlavex.homemate.common.main.MainActivity", device, notifyKey);
                } else {
                    showDeviceNotification(infoPushMsg, "com.zenlavex.homemate.security.SecurityMessageActivity", device, notifyKey);
                }
            }
            LoadUtil.queryUserMessage(infoPushMsg.getMessageType(), msgFamilyId);
        } else if (infoType == 24) {
            // The selectMainTab extra travels in the notification intent to MainActivity. This is
            // only posted in the background; in the foreground type 24 has no effect.
            Intent intent = new Intent();
            intent.putExtra("selectMainTab", "com.zenlavex.homemate.security.SecurityFragment");
            if (!AppTool.isAppOnForeground(context)) {
                //程序在后台
                showNotificationWithIntent(infoPushMsg, "com.zenlavex.homemate.common.main.MainActivity", intent);
            }
        } else if (infoType == 22) { //节能提醒
            // The URL is set before the foreground check, so the message carries it even when no
            // notification is posted.
            infoPushMsg.setMsgActivityUrl("com.zenlavex.homemate.device.energysavingremind.EnergySavingRemindActivity");
            if (!AppTool.isAppOnForeground(context)) {
                if (infoPushMsg.isSameFamily(FamilyManage.getCurrentFamilyId(), infoPushMsg.getFamilyId())) {
                    showActivityNotification(infoPushMsg, "com.zenlavex.homemate.device.energysavingremind.EnergySavingRemindActivity");
                } else {//不在当前家庭则点击推送消息跳转到首页
                    showActivityNotification(infoPushMsg, "com.zenlavex.homemate.common.main.MainActivity");
                }
            }
            LoadUtil.queryUserMessage(infoPushMsg.getMessageType(), msgFamilyId);
        } else if (infoType == 23) {
            // Type 23 is passed only to push listeners: no notification, cache entry or reload.
            if (pushMessageListeners != null && !pushMessageListeners.isEmpty()) {
                for (PushMessageListener listener : pushMessageListeners) {
                    if (listener != null) {
                        listener.onPushMessage(infoPushMsg);
                    }
                }
            }
        } else if (infoType == 25 || infoType == 20 || infoType == 30) {
            // These types share the message activity URL and reload user messages; a notification
            // is posted only in the background.
            infoPushMsg.setMsgActivityUrl("com.zenlavex.homemate.message.MessageActivity");
            LoadUtil.queryUserMessage(infoPushMsg.getMessageType(), msgFamilyId);
            if (!AppTool.isAppOnForeground(context)) {
                if (infoPushMsg.isSameFamily(FamilyManage.getCurrentFamilyId(), infoPushMsg.getFamilyId())) {
                    showActivityNotification(infoPushMsg, "com.zenlavex.homemate.message.MessageActivity");
                } else {//不在当前家庭则点击推送消息跳转到首页
                    showActivityNotification(infoPushMsg, "com.zenlavex.homemate.common.main.MainActivity");
                }
            }
        } else {
            // For an unlisted type with a message key, the notification from the previous message
            // with that key is cancelled, unless the stored id on that message is -1.
            String msgKey = infoPushMsg.getMsgKey();
            if (!TextUtils.isEmpty(msgKey)) {
                InfoPushMsg oldInfoPushMsg = pendingMessages.get(msgKey);
                if (oldInfoPushMsg != null && oldInfoPushMsg.getNotifyId() != -1) { //如果有相同的就取消上一次的通知。
                    cancelNotification(oldInfoPushMsg.getNotifyId());
                }
            } else {
                MyLogger.kLog().d("msgKey is empty");
            }
            //有通知切需要通知，则设置Activity并跳转。
            if (infoPushMsg.isNotification() && (!TextUtils.isEmpty(infoPushMsg.getNotificationActivityUrl()))) {
                // The notification is posted before the message is stored, so the stored message
                // already carries its new notify id for the next cancellation.
                if (AppTool.isAppOnForeground(context) == false) {
                    showActivityNotification(infoPushMsg, infoPushMsg.getNotificationActivityUrl());
                    if (msgKey != null) {
                        pendingMessages.put(msgKey, infoPushMsg);
                    }
                    // Messages flagged for it are also cached so they can be shown as a dialog
                    // once the app is opened.
                    if (infoPushMsg.isShowDialogAfterEnterApp()) {
                        InfoPushMsgCache.getInstance().cacheMessage(infoPushMsg);
                    }
                }
            }
            //其他类型的消息,统一处理。
            if (CollectionUtils.isNotEmpty(pushMessageListeners)) {
                for (PushMessageListener listener : pushMessageListeners) {
                    if (listener != null) {
                        listener.onPushMessage(infoPushMsg);
                    }
                }
            } else {
                MyLogger.kLog().w("mOnPushMessageListeners is empty");
            }
        }
    }


    /**
     * 警告消息监听
     */
    public static interface WarningMessageListener {
        /**
         * Receives foreground messages of types 1, 19, 12 and 39 that qualify as warnings, and all
         * foreground type 17 messages.
         */
        public void onWarningMessage(InfoPushMsg infoPushMsg);
    }

    /**
     * Receives only the timer info of type 0 messages whose messageType is 1.
     */
    public static interface TimerMessageListener {
        public void onTimerMessage(InfoPushTimerInfo infoPushTimerInfo);
    }

    /**
     * Receives every type 23 message and every message of a type that dispatchMessage does not
     * list.
     */
    public static interface PushMessageListener {
        public void onPushMessage(InfoPushMsg infoPushMsg);
    }

    /**
     * Receives type 18 messages while the app is in the foreground.
     */
    public static interface ProgramMessageListener {
        public void onProgramMessage(InfoPushMsg infoPushMsg);
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return true;
    }
}
