/*
 * Keeps one process-wide account object built on the application context, and uses cached user
 * data to prune gateways and to log the current user out. setUserDevices gathers the gateway uids
 * stored locally for a user from two tables and clears each one that is absent from the caller's
 * list. exitAccount writes login status 2 under the user name, the main uid and each house uid. It
 * then broadcasts a viCenter_action intent with hb set to false, removes the current-user keys and
 * drops socket connections on a separate thread. The login checks read the status stored under the
 * current user name.
 */
package com.zenlavex.homemate.core;

import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.GatewayServerDao;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.BroadcastUtil;
import com.zenlavex.homemate.util.GatewayTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AccountManager {
    private static final String TAG = AccountManager.class.getSimpleName();

    /**
     * Created once by initInstance; getInstance reads it without a lock.
     */
    private static AccountManager instance;
    Context context;

    /**
     * 单例-懒加载
     *
     * @param context
     * @return
     */
    public static AccountManager getInstance(Context context) {
        // Unsynchronized first check; the second check inside the synchronized initInstance stops
        // two racing callers from each building an instance.
        if (instance == null) {
            initInstance(context);
        }
        return instance;
    }

    private static synchronized void initInstance(Context context) {
        // A null context throws only when an instance still has to be created; once one exists,
        // getInstance(null) returns it.
        if (context == null) {
            throw new NullPointerException("context is null.");
        }
        if (instance == null) {
            // The application context is stored rather than the caller's, so a short-lived
            // Activity passed in is not kept alive by the singleton.
            instance = new AccountManager(context.getApplicationContext());
        }
    }

    private AccountManager(Context context) {
        this.context = context;
    }

    /**
     * Only userUids decides which gateways survive. An empty userId or a null list does nothing,
     * while an empty list clears every gateway found for the user. Example: the server table holds
     * [A,B], the E10 query gives [B,C] and userUids is [A]; allUids becomes [A,B,C], and B and C
     * are cleared.
     */
    public void setUserDevices(Context context, String userId, List userUids) {
        LogUtil.d(TAG, "setUserDevices()-userId:" + userId + ",userUids:" + userUids);
        if (!StringUtil.isEmpty(userId) && userUids != null) {
            GatewayServerDao gatewayServerDao = new GatewayServerDao();
            List gatewayServerUids = gatewayServerDao.getUidsByUserId(userId);

            GatewayDao gatewayDao = new GatewayDao();
            List appCocoUids = gatewayDao.getE10UidsByUserId(userId);
            String currentUserName = UserCache.getCurrentUserName(context);
            List userNameCocoUids = gatewayDao.getUidsByUserName(currentUserName);
            LogUtil.d(TAG, "setUserDevices()-userId:" + userId + ",appCocoUids:" + appCocoUids + ",userNameCocoUids:" + userNameCocoUids
                    + ",gatewayServerUids:" + gatewayServerUids);
            // Merges both sources without duplicates, so a uid present in both tables is cleared
            // only once.
            List<String> allUids = new ArrayList();
            if (gatewayServerUids != null && !gatewayServerUids.isEmpty()) {
                allUids.addAll(gatewayServerUids);
            }
            if (appCocoUids != null && !appCocoUids.isEmpty()) {
                Iterator iterator = appCocoUids.iterator();
                while (iterator.hasNext()) {
                    String uid = (String) iterator.next();
                    if (!allUids.contains(uid)) {
                        allUids.add(uid);
                    }
                }
            }
            if (allUids != null && !allUids.isEmpty()) {
                List<String> deleteUids = new ArrayList();
                Iterator iterator = allUids.iterator();
                while (iterator.hasNext()) {
                    String uid = (String) iterator.next();
                    if (!userUids.contains(uid)) {
                        deleteUids.add(uid);
                    }
                }
                if (!deleteUids.isEmpty()) {
                    LogUtil.w(TAG, "setUserDevices()-deleteUids:" + deleteUids);
                    Iterator iterator1 = deleteUids.iterator();
                    while (iterator1.hasNext()) {
                        String uid = (String) iterator1.next();
                        // Clearing uses the singleton's stored context, not the context argument.
                        GatewayTool.clearGateway(this.context, uid);
                    }
                }
            }

        }
    }

    public void exitAccount(String userId) {
        String userName = UserCache.getCurrentUserName(context);
        String mainUid = UserCache.getCurrentMainUid(context);
        LogUtil.e(TAG, "exitAccount()-userId:" + userId + ",userName:" + userName);
        // Status 2 is written under three kinds of key so that lookups by user name, by main uid
        // or by any house uid all see the change.
        UserCache.setLoginStatus(context, userName, 2);
        UserCache.setLoginStatus(context, mainUid, 2);
        List<String> uids = UserCache.getHouseUids(context, mainUid);
        if (uids != null && !uids.isEmpty()) {
            for (String uid : uids) {
                UserCache.setLoginStatus(context, uid, 2);
            }
        }

        if (context != null) {
            Intent intent = new Intent("viCenter_action");
            intent.putExtra("hb", false);
            BroadcastUtil.sendBroadcast(context, intent);
        }
        // The current-user keys are removed only after the status writes, because those writes
        // need the name and main uid read from them.
        UserCache.removeCurrentUserName(context);
        UserCache.removeCurrentMainUid(context);
        UserCache.removeCurrentUserId(context);
        // Socket teardown runs on a new thread, so exitAccount returns without waiting for the
        // connectors to close.
        DisconnectThread thread = new DisconnectThread(this);
        thread.start();
    }

    /**
     * 是否已经退出*
     */
    public boolean isLoggedOut() {
        // Reads the status stored under the current user name; this is true only for a stored
        // value of 0 or -1.
        String userName = UserCache.getCurrentUserName(context);
        int loginStatus = UserCache.getLoginStatus(context, userName);
        return loginStatus == 0 || loginStatus == -1;
    }

    /**
     * 是否已经登录*
     */
    public boolean isLoggedIn() {
        String userName = UserCache.getCurrentUserName(context);
        int loginStatus = UserCache.getLoginStatus(context, userName);
        // True only for status 0, so once exitAccount has written 2 this returns false.
        return loginStatus == 0;
    }
}
