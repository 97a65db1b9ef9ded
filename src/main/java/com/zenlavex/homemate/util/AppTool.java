/*
 * Collects static helpers used across the app: startup setup, package and version queries, device
 * details, stopping and probing services, foreground checks, request serials, timing rules for
 * returning from the background, and protocol checks. getCrc32 and isPk serve the packet path in
 * MessageDispatcher, which compares the CRC string with the header and picks the decrypt flag. The
 * background checks read a time in seconds from BackgroundTimePrefs and compare it with the
 * current clock. The version checks compare the code stored in AppVersionPrefs with the installed
 * package's code.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.core.AccountManager;
import com.zenlavex.homemate.core.SerialTimeoutCache;
import com.zenlavex.homemate.dao.BaseDao;
import com.zenlavex.homemate.data.Constant;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.service.InfoPushService;
import com.zenlavex.homemate.service.MoonService;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.sharedPreferences.AppVersionPrefs;
import com.zenlavex.homemate.sharedPreferences.BackgroundTimePrefs;
import com.zenlavex.homemate.sharedPreferences.ServerKeyPrefs;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * 应用工具类。
 */
public class AppTool {

    private static final String TAG = AppTool.class.getSimpleName();

    public static void initApp(Context context) {
        // Switches to the application context before the prefs and database calls, so they are not
        // handed the caller's own context.
        context = context.getApplicationContext();
        // 清除serverKey
        ServerKeyPrefs.clearServerKey(context);
        BaseDao.getDatabase(context);
    }

    public static void clearAllData() {
    }

    /**
     * 获取手机公司。
     *
     * @return 手机公司。
     */
    public static String getPhoneCompany() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取手机型号。
     *
     * @return 手机型号。
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * 退出应用。
     *
     * @param context
     */
    public static void exitApp(Context context) {
        // Exiting only stops the three services; no activity is finished here.
        stopService(context);
    }

    /**
     * 得到当前软件版本号。
     *
     * @param context
     * @return 当前软件版本号，获取失败时为-1
     */
    public static int getAppVersionCode(Context context) {
        // Stays -1 when the package lookup throws, which callers can tell apart from a real
        // version code.
        int versionCode = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * get App versionName
     *
     * @param context
     * @return
     */
    public static String getAppVersionName(Context context) {
        PackageInfo packageInfo = null;
        PackageManager manager = context.getPackageManager();
        if (manager != null) {
            try {
                packageInfo = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Gives an empty string rather than null when the package info cannot be read.
        return packageInfo == null ? "" : packageInfo.versionName;
    }

    /**
     * 更新了App
     *
     * @return
     */
    public static boolean isUpdatedApp(Context context) {
        // True when the stored code is lower than the installed one; with a stored -1 and an
        // installed 12 this is true, so a first launch also counts as updated.
        return AppVersionPrefs.getVersionCode(context) < getAppVersionCode(context);
    }

    /**
     * 首次安装之后启动应用
     *
     * @param context
     * @return
     */
    public static boolean isFirstLaunchApp(Context context) {
        // A stored code of -1 is taken to mean the app has not launched since installation.
        return AppVersionPrefs.getVersionCode(context) == -1;
    }

    /**
     * 应用名称。
     *
     * @param context
     * @return
     */
    public static String getApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        String applicationName = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception e) {
            // Any failure, not only a missing package, falls back to Constant.SOURCE.
            applicationName = Constant.SOURCE;
        }
        return applicationName;
    }

    public static String getSource(Context context) {
        return Constant.SOURCE;
    }

    public static String getUUID() {
        // A random UUID has 36 characters with four hyphens; removing them leaves 32 hex
        // characters.
        String uuid = UUID.randomUUID().toString();
        String[] strs = uuid.split("-");
        StringBuffer sb = new StringBuffer();
        for (String tempStr : strs) {
            sb.append(tempStr);
        }
        return sb.toString();
    }

    /**
     * 获取手机分辨率[w,h]
     *
     * @param activity
     * @return
     */
    public static int[] getScreenPixels(Activity activity) {
        int[] screens;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;// 屏幕宽（像素，如：480px）
        int screenHeight = dm.heightPixels;// 屏幕高（像素，如：800px）
        // Returned in the order [width, height].
        screens = new int[]{screenWidth, screenHeight};
        return screens;
    }

    /**
     * 安装应用。
     *
     * @param context
     * @param file
     */
    public static void installApk(Context context, File file) {
        // Does nothing when the file is missing.
        if (file.exists()) {
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent();
            // NEW_TASK is required for startActivity when the context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    /**
     * 判断应用是否已安装。
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is printed and reported as false.
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * 判断qq是否已安装。
     *
     * @param context
     * @return
     */
    public static boolean isQQInstalled(Context context) {
        return isAppInstalled(context, "com.tencent.mobileqq");
    }

    /**
     * 判断新浪微博是否已安装。
     *
     * @param context
     * @return
     */
    public static boolean isSinaInstalled(Context context) {
        return isAppInstalled(context, "com.sina.weibo");
    }

    /**
     * 获取进程名
     *
     * @return 当前应用的进程名
     */
    public static String getProcessName() {
        String processName = null;
        try {
            // Reads /proc/<pid>/cmdline for this process.
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            // trim() removes characters up to U+0020, including NUL, which strips the padding
            // around the name; any failure, such as an empty file, leaves null.
            processName = bufferedReader.readLine().trim();
            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processName;
    }

    /**
     * 获取CRC32即CRC32后八位
     *
     * @param buf
     * @return
     */
    public static String getCrc32(byte[] buf) {
        if (buf == null)
            return null;

        // A CRC32 value fits in 32 bits, so its hex form has at most 8 digits.
        int OS = 8;
        CRC32 crc32 = new CRC32();
        crc32.update(buf);

        String crc32Hex = Long.toHexString(crc32.getValue()).toUpperCase();
        StringBuffer sb = new StringBuffer();
        // Left-pads with zeros to 8 digits: a value of 0x1A2B gives "1A2B", padded to "00001A2B";
        // a null buffer returns null instead.
        int crcLen = OS - crc32Hex.length();
        for (int i = 0; i < crcLen; i++) {
            sb.append("0");
        }
        sb.append(crc32Hex);
        return sb.toString();
    }

    /**
     * 停止全部服务。
     *
     * @param context
     */
    public static void stopService(Context context) {
        // A null context stops nothing.
        if (context != null) {
            context.stopService(new Intent(context, ViCenterService.class));
            context.stopService(new Intent(context, InfoPushService.class));
            context.stopService(new Intent(context, MoonService.class));
        }
    }

    /**
     * 判断全部服务是否需要被停止。
     *
     * @param context
     * @return
     */
    public static boolean isStopService(Context context) {
        // Returns true for a null context, and otherwise only while the account manager reports
        // not logged out.
        return context == null || !AccountManager.getInstance(context).isLoggedOut();
    }

    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        if (mContext == null || TextUtils.isEmpty(className)) {
            LogUtil.e(TAG, "isServiceRunning()-context:" + mContext + ",serviceName:" + className);
            return isRunning;
        }
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(mContext.ACTIVITY_SERVICE);
        // Asks for every running service and compares the full class name exactly.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (serviceList == null) {
            return isRunning;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            try {
                if (serviceList.get(i).service.getClassName().toString().equals(className)) {
                    isRunning = true;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure while reading any entry reports the service as not running.
                return false;
            }
        }
        try {
            serviceList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRunning;
    }

    /**
     * 判断该app是否在前台运行
     *
     * @param context
     * @return
     */
    public static boolean isAppOnForeground(Context context) {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();

        // The list can be null, which is treated as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断验证码是否为4位。
     *
     * @param authCode
     * @return
     */
    public static boolean isAuthCodeOk(String authCode) {
        // Only the length is logged, never the code itself.
        LogUtil.d("isAuthCodeOk", "authCode length:" + (authCode == null ? 0 : authCode.length()));
        // Requires exactly 4 characters; null and empty are rejected.
        return !StringUtil.isEmpty(authCode) && authCode.length() == 4;
    }

    public static boolean isForeground(Context context, String className) {

        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is inspected, and its top activity's full class name must
        // match exactly.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (taskInfo != null && taskInfo.size() > 0) {
            ComponentName componentName = taskInfo.get(0).topActivity;
            LogUtil.d(TAG, "isForeground() - 顶层类名：" + componentName.getClassName() + " 当前类名：" + className);
            if (className.equals(componentName.getClassName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 是否微信已安装
     *
     * @param context
     * @return
     */
    public static boolean isWechatInstalled(Context context) {
        return isAppInstalled(context, "com.tencent.mm");
    }

    /**
     * Synchronized so that concurrent callers pick and check serials one at a time.
     */
    public static synchronized int getSerial() {
        // 最多尝试5次，避开3分钟内用过的serial
        int serial = 0;
        SerialTimeoutCache cache = SerialTimeoutCache.getInstance();
        for (int i = 0; i < 5; i++) {
            try {
                // Waits about 1 ms before each draw; an interrupt is ignored and the draw goes
                // ahead.
                Thread.sleep(1);
            } catch (InterruptedException e) {
            }
            // Math.random() is in [0,1), so after the cast the serial ranges from 1 to
            // Integer.MAX_VALUE and is never 0.
            serial = (int) (Math.random() * (Integer.MAX_VALUE) + 1);
            // If all five draws hit the cache, the last one is still returned.
            if (cache.containsSendSerial(serial)) {
                LogUtil.e(TAG, "getSerial()-3min内使用过serial:" + serial);
            } else {
                break;
            }
        }
        return serial;
    }

    /**
     * 开启心跳包。
     *
     * @param context
     */
    public static void startHeartbeart(Context context) {
        Intent intent = new Intent();
        // The broadcast carries action "viCenter_action" with extra hb=true; any receiver for that
        // action gets it.
        intent.setAction("viCenter_action");
        intent.putExtra("hb", true);
        BroadcastUtil.sendBroadcast(context, intent);
    }

    /**
     * 是否需要登录
     *
     * @return
     */
    public static boolean isLoginWhenAppToForeground() {
        boolean isLogin = false;
        Context context = ViHomeApplication.getAppContext();
        long bgTime = BackgroundTimePrefs.getBackgroundTime(context);
        if (bgTime > 0) {
            long nowTime = System.currentTimeMillis();
            // bgTime is taken to be in seconds, so the clock is divided by 1000 before
            // subtracting; a non-positive bgTime never asks for login.
            long dTime = nowTime / 1000 - bgTime;
            LogUtil.d(TAG, "isLoginWhenAppToForeground()-dTime:" + dTime + "s,bgTime:" + bgTime + "s");
            // 在后台超过30分钟后切换到前台，需要重新登录
            if (dTime > 1800) {
                isLogin = true;
            }
        }
        return isLogin;
    }

    /**
     * 是否需要发送心跳数据
     *
     * @return
     */
    public static boolean isHeartbeatWhenAppToForeground() {
        boolean isSendData = false;
        Context context = ViHomeApplication.getAppContext();
        long bgTime = BackgroundTimePrefs.getBackgroundTime(context);
        if (bgTime > 0) {
            long nowTime = System.currentTimeMillis();
            long dTime = nowTime / 1000 - bgTime;
            LogUtil.d(TAG, "isHeartbeatWhenAppToForeground()-dTime:" + dTime + "s,bgTime:" + bgTime + "s");
            // 在后台超过3分钟后切换到前台，需要发送心跳
            if (dTime > 3 * 60) {
                isSendData = true;
            }
        }
        return isSendData;
    }

    /**
     * 是否是PK类型。
     *
     * @param type
     * @return
     */
    public static boolean isPk(String type) {
        // Matches only the exact lower-case "pk"; MessageDispatcher uses it to choose the decrypt
        // flag.
        return "pk".equals(type);
    }

    /**
     * 判断命令是否为pk类型。
     *
     * @param cmd
     * @return
     */
    public static boolean isPkByCmd(int cmd) {
        // Only cmd 0 and cmd 86 are treated as pk commands.
        if (cmd == 0 || 86 == cmd) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 通知主界面进入登录界面。
     */
    public static void notifyMainToGoToLoginActivity() {
        // Posts a MainEvent built with true on the default EventBus, reaching whichever
        // subscribers are registered for it.
        EventBus.getDefault().post(new MainEvent(true));
    }
}
