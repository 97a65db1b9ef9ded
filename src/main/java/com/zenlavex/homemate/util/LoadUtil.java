/*
 * Triggers login and data loading elsewhere in the app, either by sending broadcast intents
 * through BroadcastUtil or by starting ViCenterService. It also decides which tables are important
 * and in what order to load them. The load notices fetch the application context themselves. They
 * send nothing and only log an error when that context is null or the network is off. Table order
 * comes from TableName.SORT_TABLES and importance from TableName.IMPORTANT_TABLES.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.content.Intent;
import com.zenlavex.homemate.sharedPreferences.UserCache;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.data.TableName;
import com.zenlavex.homemate.model.login.LoginConfig;
import com.zenlavex.homemate.service.ViCenterService;

import java.util.ArrayList;
import java.util.List;

public class LoadUtil {
    private static final String TAG = "LoadUtil";

    /**
     * 是否包含重要表
     *
     * @param tables
     * @return
     */
    public static boolean isContainImportantTable(List<String> tables) {
        boolean isContain = false;
        // A null or empty list gives false. Otherwise the result is true as soon as one important
        // table appears in the list.
        if (tables != null && !tables.isEmpty()) {
            for (String table : TableName.IMPORTANT_TABLES) {
                if (tables.contains(table)) {
                    isContain = true;
                    break;
                }
            }
        }
        return isContain;
    }

    /**
     * 是否为重要表
     *
     * @param table
     * @return
     */
    public static boolean isImportantTable(String table) {
        return TableName.IMPORTANT_TABLES.contains(table);
    }

    public static void noticeAutoLogin(Context context) {
        LogUtil.d(TAG, "noticeAutoLogin()");
        // A null context drops the notice without logging, here and in noticeCancelLogin and
        // noticeLogin.
        if (context != null) {
            BroadcastUtil.sendBroadcast(context, new Intent("Login365"));
        }
    }

    public static void noticeCancelLogin(Context context) {
        LogUtil.w(TAG, "noticeCancelLogin()");
        if (context != null) {
            // The cancel request goes to the "viCenter_action" action as a boolean extra, not
            // under an action of its own.
            Intent intent = new Intent("viCenter_action");
            intent.putExtra("cancelLogin365", true);
            BroadcastUtil.sendBroadcast(context, intent);
        }
    }

    /**
     * 通知加载指定用户的表数据
     *
     * @param userName
     * @param serial   请求序列号
     */
    public static void noticeLoadData(String userName, int serial) {
        LogUtil.d(TAG, "noticeLoadData()-Notice load " + userName + " data.");
        Context context = ViHomeApplication.getAppContext();
        if (context != null && NetUtil.isNetworkEnable(context)) {
            Intent intent = new Intent("LOAD_DATA");
            // The user name is sent under the "uid" key, together with the caller's serial.
            intent.putExtra("uid", userName);
            intent.putExtra("serial", serial);
            BroadcastUtil.sendBroadcast(context, intent);
        } else {
            LogUtil.e(TAG, "noticeLoadData()-context:" + context + " or NetWork error");
        }
    }

    /**
     * 通知加载指定用户的表数据
     *
     * @param userName
     * @param tableName 要加载的表名
     */
    public static void noticeLoadTable(String userName, String tableName) {
        LogUtil.d(TAG, "noticeLoadTable()-Notice load " + userName + " tableName" + tableName + " data.");
        Context context = ViHomeApplication.getAppContext();
        if (context != null && NetUtil.isNetworkEnable(context)) {
            // Table loads share the "tableName" action with noticeLoadFamilyTable. This form
            // carries no familyId or messageType extras.
            Intent intent = new Intent("tableName");
            intent.putExtra("uid", userName);
            intent.putExtra("tableName", tableName);
            BroadcastUtil.sendBroadcast(context, intent);
        } else {
            LogUtil.e(TAG, "noticeLoadTable()-context:" + context + " or NetWork error");
        }
    }

    /**
     * 通知读取家庭的用户消息表
     *
     * @param messageType 消息类型
     * @param familyId    家庭
     */
    public static void queryUserMessage(int messageType, String familyId) {
        noticeLoadFamilyTable(TableName.MESSAGE, familyId, messageType);
    }

    /**
     * 通知读取家庭最新的告警消息
     */
    public static void queryLatestMessages(String familyId) {
        // Passes -1 as messageType because alarm queries carry no type of their own.
        noticeLoadFamilyTable(TableName.ALARM_MESSAGE, familyId, -1);
    }

    private static void noticeLoadFamilyTable(String tableName, String familyId, int messageType) {
        Context context = ViHomeApplication.getAppContext();
        if (context != null && NetUtil.isNetworkEnable(context)) {
            Intent intent = new Intent("tableName");
            // The uid is the user that UserCache reports, not a caller argument. Both family
            // queries therefore load data for that user.
            intent.putExtra("uid", UserCache.getCurrentUserName(context));
            intent.putExtra("tableName", tableName);
            intent.putExtra("familyId", familyId);
            intent.putExtra("messageType", messageType);
            BroadcastUtil.sendBroadcast(context, intent);
        } else {
            LogUtil.e(TAG, "noticeLoadFamilyTable()-context:" + context + " or NetWork error");
        }
    }

    /**
     * 通知ViCenterService登陆
     *
     * @param context
     * @param userName
     * @param md5Password
     * @param loginConfig
     */
    public static void noticeLogin(Context context, String userName,
                                   String md5Password, LoginConfig loginConfig) {
        LogUtil.d(TAG, "noticeLogin()-userName:" + userName +
                ",config:" + loginConfig);
        if (context != null) {
            // An explicit intent starts ViCenterService directly instead of broadcasting, and the
            // "login" flag marks the start as a login request. LoginConfig travels as an extra, so
            // it must be Serializable or Parcelable.
            Intent intent = new Intent(context, ViCenterService.class);
            intent.putExtra("login", true);
            intent.putExtra("userName", userName);
            intent.putExtra("md5Password", md5Password);
            intent.putExtra("loginConfig", loginConfig);
            context.startService(intent);
        }
    }

    /**
     * 按照TableName.SORT_TABLES里的顺序进行表加载
     */
    public static List<String> sortTables(List<String> tables) {
        // A null or empty list is returned as the same object. Otherwise tables known to
        // SORT_TABLES come first in that order, followed by the rest in input order, each once.
        // With SORT_TABLES [a, b, c] and tables [c, x, a, x], the result is [a, c, x].
        List<String> sortTables = tables;
        if (tables != null && !tables.isEmpty()) {
            sortTables = new ArrayList<>();
            for (String table : TableName.SORT_TABLES) {
                if (tables.contains(table)) {
                    sortTables.add(table);
                }
            }
            for (String table : tables) {
                if (!sortTables.contains(table)) {
                    sortTables.add(table);
                }
            }
        }
        LogUtil.i(TAG, "sortTables()-tables:" + sortTables);
        return sortTables;
    }
}
