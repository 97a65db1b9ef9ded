/*
 * Drives one account login at a time: it checks credentials, schedules a 180-second timeout,
 * resets per-login state and hands off to UserLoginTask, which requests the server key and starts
 * a LAN search on Wi-Fi. Two flags, searchFinish and serverLoginFinish, mark the search phase and
 * the server-login phase; the side that finishes second queues the follow-up work. checkLogin then
 * picks the gateways to connect and passes them to GatewayLoginManager. Per-gateway outcomes
 * collect in three concurrent maps, and callback merges them with server and database data into
 * success and failure uid lists plus a result code. sendResultMessage hands that to LoginHandler
 * on the main looper, which reports it and calls cancel to end the session.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.api.listener.OnLogin365Listener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.GatewayServer;
import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.GatewayServerDao;
import com.zenlavex.homemate.data.Constant;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.model.LoginModel;
import com.zenlavex.homemate.model.key.GatewayManager;
import com.zenlavex.homemate.model.key.LoginCallback;
import com.zenlavex.homemate.sharedPreferences.SocketModePrefs;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.GatewayTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MD5;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.searchgateway.SearchGateway;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * 登录管理类
 */
public class LoginManager implements LoginCallback, GatewayLoginManager.LoaderCallback {

    static final String TAG = LoginManager.class.getSimpleName();

    public static final int WAIT_LOGIN = 1;
    private static final int WAIT_LOGIN_TIME = 60 * 3 * 1000;//180000,3分钟

    private OnLogin365Listener loginListener;

    /**
     * Uids found by the LAN search for the current attempt. GatewaySearcher appends to it for each
     * discovery and then replaces the whole list, so checkLogin reads the reference once into a
     * local.
     */
    volatile List searchUids = new ArrayList();
    /**
     * Gateways bound to the account on the server, each with uid, model, online flag and version
     * id. It may be null, and reset clears it and sets it to null under the shared lock.
     */
    volatile List gatewayServers;
    /**
     * Uids that checkLogin picked for gateway login in this attempt; reset empties it.
     */
    private ConcurrentHashSet loginViHomeUids = new ConcurrentHashSet();

    /**
     * Uids whose gateway data loaded with result 0, filled by onLoadResult. callback treats an
     * empty map as every gateway having failed.
     */
    private ConcurrentHashMap loginSuccessGateways;
    /**
     * Maps each uid to its non-zero load result from onLoadResult. callback scans these codes to
     * choose between 12, 366 and 314.
     */
    private ConcurrentHashMap failedGateways;
    /**
     * Uids whose client login reported status 0 through onLoginResult. callback merges them into
     * the success list, and they steer setCurrentGateway.
     */
    private ConcurrentHashMap clientLoginSuccessGateways;

    /**
     * checkLogin puts this first in serverUids after a server login, and newly added gateways are
     * inserted right after it.
     */
    private String defaultUid = "";

    /**
     * 登录状态<br/>
     * 0：登录服务器成功<br/>
     * 12：登录超时<br/>
     * -1：初始化状态
     */
    volatile int loginState;
    long loginStartTime;//登录开始时间
    /**
     * Set by cancel. onRequestResult, onLoadResult and GatewaySearcher drop their input while it
     * is true.
     */
    volatile boolean canceled;
    /**
     * searchFinish and serverLoginFinish mark the two phases that must both complete before
     * gateways are checked. They are read and written only through accessors that lock the same
     * string literal.
     */
    private volatile boolean searchFinish = false;
    private volatile boolean serverLoginFinish = false;
    static volatile boolean isLogining = false;//表示是否正在执行登录(登录服务器或登录网关)
    SearchGateway searchGateway;
    GatewayManager gatewayManager;
    private LoginModel retryLogin;
    GatewayLoginManager serverLogin;
    boolean rememberUser = true;//记住用户名和密码，默认情况下都为true.
    private String userName;
    private String password;
    private Handler handler;
    /**
     * Field initializers run before the constructor body, so this application context is already
     * set when the init methods below build the handler, searcher and connector.
     */
    Context context = ViHomeApplication.getAppContext();

    public LoginManager(Context context) {
        loginSuccessGateways = new ConcurrentHashMap<>();
        failedGateways = new ConcurrentHashMap<>();
        clientLoginSuccessGateways = new ConcurrentHashMap<>();
        loginState = -1;
        canceled = false;
        initHandler();
        initSearchGateway();
        initConnector();
        initRetryLogin();
    }

    /**
     * 根据uids设置当前网关
     *
     * @param uids uids;
     */
    void setCurrentGateway(List uids) {
        String curMainUid = UserCache.getCurrentMainUid(context);
        LogUtil.d(TAG, "setCurrentGateway()-curMainUid:" + curMainUid);
        boolean hasCurMainUid = !StringUtil.isEmpty(curMainUid);
        // Nothing changes for a null or empty list, as when onLoadFinished sends a timeout with no
        // lists.
        if (uids != null && !uids.isEmpty()) {
            String tempMainUid = (String) uids.get(0);//获取主控UID

            boolean setSuccess = false;
            // When any client login succeeded, the current main uid is always rewritten. The
            // choice is made on the first map entry visited, and ConcurrentHashMap iteration order
            // is unspecified. Example: current A already loaded, client map {B}, uids [C, B]: the
            // loop sets nothing, so C becomes current.
            if (clientLoginSuccessGateways != null && !clientLoginSuccessGateways.isEmpty()) {
                Set entrySet = clientLoginSuccessGateways.entrySet();
                for (Iterator it = entrySet.iterator(); it.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) it.next();
                    String uid = (String) entry.getKey();
                    if (hasCurMainUid) {
                        //如果当前主控没有登录成功，则将登录成功的主控设置为当前主控
                        if (!loginSuccessGateways.containsKey(curMainUid)) {
                            UserCache.setCurrentMainUid(context, uid);
                            setSuccess = true;
                            break;
                        }
                    } else {
                        //如果当前主控不存在，则将登录成功的主控设置为当前主控
                        UserCache.setCurrentMainUid(context, uid);
                        setSuccess = true;
                        break;
                    }
                }

                if (!setSuccess) {
                    //当前主控已登录成功，则选择第一个作为当前主控
                    UserCache.setCurrentMainUid(context, tempMainUid);
                    setSuccess = true;
                }
            }

            // With no client successes, a current uid that is still in the list is kept; otherwise
            // the list's first uid takes over. Example: current X with uids [A, B] gives A.
            if (!setSuccess) {
                if (hasCurMainUid) {
                    //如果当前主控不为空，并且不存在于新的主控列表中，则选择第一个作为当前主控
                    if (!uids.contains(curMainUid)) {
                        UserCache.setCurrentMainUid(context, tempMainUid);
                    }
                } else {
                    //如果当前主控为空，则选择第一个作为当前主控
                    UserCache.setCurrentMainUid(context, tempMainUid);
                }
            }

        }
        LogUtil.d(TAG, "setCurrentGateway()-mLoginSuccessGateways:" + loginSuccessGateways + ",gateways:" + uids
                + ",mClientLoginSuccessGateways:" + clientLoginSuccessGateways);
    }

    /**
     * 向UI界面发送登录结果
     *
     * @param loginSuccessUids 登录成功的主控uid集合
     * @param loginFailedUids  登录失败的主控uid集合
     * @param errorCode        errorCode
     */
    private void sendResultMessage(List loginSuccessUids, List loginFailedUids, int errorCode) {
        // Packs both lists and the code into a WAIT_LOGIN message, so LoginHandler handles the
        // result on the main looper whatever thread computed it. The lists are cast to
        // Serializable, and the callers pass ArrayLists or null.
        Message message = handler.obtainMessage(LoginManager.WAIT_LOGIN);
        message.arg1 = errorCode;
        Bundle data = message.getData();
        data.putSerializable("gateways", (Serializable) loginSuccessUids);
        data.putSerializable("cocos", (Serializable) loginFailedUids);
        message.setData(data);
        handler.sendMessage(message);
    }


    final void notifyLoginFinish(List uids, List cocoIds, int errorCode, int mode) {
        if (loginListener != null) {
            loginListener.onLoginFinish(uids, cocoIds, errorCode, mode);
        }
    }

    /**
     * 汇总登录结果，并发送给UI界面
     */
    final void callback(int errorCode) {
        // Builds the success and failure uid lists and the result code from the result maps,
        // gatewayServers and the database, then posts them with sendResultMessage. resultCode
        // starts at 0. It changes only when no gateway data loaded, when the network is off, or
        // when credentials are missing.
        List finalGatewayUids = new ArrayList();//客户端和服务器都登录成功的网关
        List failedUids = new ArrayList();//客户端和服务器都登录失败的网关

        int resultCode = 0;
        if (!StringUtil.isEmpty(userName) && !StringUtil.isEmpty(password)) {
            // After a server login with network, gateway data is requested through
            // GatewayDataLoader before the success map is read.
            loadGatewayData();

            if (loginSuccessGateways == null || loginSuccessGateways.isEmpty()) {
                //所有的网关都登录失败时，返回登录失败
                boolean timeout = false;
                int returnCode = 314;
                // Failure codes are inspected only when the server login did not succeed. Any code
                // 12 marks a timeout, and any code other than 6 or 9 clears noBindVicenter.
                // Example: {A:6, B:9} keeps it true, while {A:6, B:4} clears it.
                if (loginState != 0 && failedGateways != null && !failedGateways.isEmpty()) {
                    boolean noBindVicenter = true;
                    for (Iterator it = failedGateways.entrySet().iterator(); it.hasNext(); ) {
                        Map.Entry entry = (Map.Entry) it.next();
                        int ec = (Integer) entry.getValue();
                        if (ec == 12) {
                            noBindVicenter = false;
                            timeout = true;
                            break;
                        } else if (ec != 6 && ec != 9) {
                            noBindVicenter = false;
                        }
                    }

                    // With SDK 1 and only 6 or 9 failures, returnCode becomes 366 only if the user
                    // has no cached main uids and the bound-gateway table yields no uid for the
                    // account's user id, or no account or user id is found.
                    if (Constant.SDK == 1 && noBindVicenter) {
                        List uids = UserCache.getMainUids(context, userName);
                        if (uids == null || uids.isEmpty()) {
                            Account account = new AccountDao().getAccountByAccountName(userName);
                            if (account != null) {
                                String userId = account.getUserId();
                                if (!TextUtils.isEmpty(userId)) {
                                    //尝试从网关云服务器的已绑定网关表读取绑定网关数据
                                    List gatewayServerUids = new GatewayServerDao().getUidsByUserId(userId);
                                    if (gatewayServerUids != null && !gatewayServerUids.isEmpty()) {
                                        noBindVicenter = false;
                                    }
                                }
                            }
                        } else {
                            noBindVicenter = false;
                        }

                        if (noBindVicenter) {
                            returnCode = 366;
                        }
                    }
                }

                // Without a timeout the code is 314 or 366, replaced by 8 when gatewayServers is
                // non-empty but none of them is online. A timeout in a failure code or in
                // loginState gives 12.
                if (!timeout && loginState != 12) {
                    resultCode = returnCode;
                    if (gatewayServers != null && !gatewayServers.isEmpty()) {
                        boolean noBindVicenter = true;
                        for (Iterator it = gatewayServers.iterator(); it.hasNext(); ) {
                            GatewayServer gatewayServer = (GatewayServer) it.next();
                            if (gatewayServer.isOnline()) {
                                noBindVicenter = false;
                                break;
                            }
                        }
                        if (noBindVicenter) {
                            resultCode = 8;
                        }
                    }
                } else {
                    resultCode = 12;
                }
            }

            // No network overrides every code chosen above, 0 included.
            if (!NetUtil.isNetworkEnable(context)) {
                resultCode = ErrorCode.NET_DISCONNECT;
            }

            // After a server login, each server gateway is split by model: isVicenter3002 ones go
            // to the success list and the rest to the failure list, whether or not their data
            // loaded.
            if (loginState == 0) {
                if (gatewayServers != null && !gatewayServers.isEmpty()) {
                    DeviceTypeHelper deviceTypeHelper = DeviceTypeHelper.getInstance();
                    GatewayServer gatewayServer;
                    String tempUid;
                    boolean isVicenter3002;
                    for (Iterator it = gatewayServers.iterator(); it.hasNext(); ) {
                        gatewayServer = (GatewayServer) it.next();
                        tempUid = gatewayServer.getUid();
                        String model = gatewayServer.getModel();
                        isVicenter3002 = deviceTypeHelper.isVicenter3002(tempUid, model);
                        if (isVicenter3002) {
                            finalGatewayUids.add(tempUid);
                        } else {
                            failedUids.add(tempUid);
                        }
                    }
                }
            }

            // Client-login successes are added without duplicates.
            if (clientLoginSuccessGateways != null && !clientLoginSuccessGateways.isEmpty()) {
                Set entrySet = clientLoginSuccessGateways.entrySet();
                for (Iterator it = entrySet.iterator(); it.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) it.next();
                    String tempUid = (String) entry.getKey();

                    if (!finalGatewayUids.contains(tempUid)) {
                        finalGatewayUids.add(tempUid);
                    }
                }
            }
        } else {
            // Missing credentials skip the merge: the code is NET_DISCONNECT or 314, and both
            // lists stay empty unless the database fallback below fills them.
            if (!NetUtil.isNetworkEnable(context)) {
                resultCode = ErrorCode.NET_DISCONNECT;
            } else {
                resultCode = 314;
            }
        }

        // Cached main uids that are not in the success list have their gateway data cleared. When
        // the success list is empty nothing is cleared here.
        List mainUids = UserCache.getMainUids(context, userName);
        if (mainUids != null && !mainUids.isEmpty()) {
            if (finalGatewayUids != null && !finalGatewayUids.isEmpty()) {
                for (Iterator it = mainUids.iterator(); it.hasNext(); ) {
                    String uid = (String) it.next();
                    if (!finalGatewayUids.contains(uid)) {
                        LogUtil.w(TAG, "callback()-" + userName + " don't have " + uid + " gateway,remove it.");
                        GatewayTool.clearGateway(context, uid);
                    }
                }
            }
        }

        // The user id falls back from the cache to the account found by phone or email, then to
        // the account of the current main uid. The result is stored even if it is still empty.
        String curUserId = UserCache.getCurrentUserId(context);
        LogUtil.d(TAG, "callback()-curUserId:" + curUserId);
        LogUtil.d(TAG, "callback()-curUserName:" + userName);
        if (StringUtil.isEmpty(curUserId)) {
            AccountDao accountDao = new AccountDao();
            curUserId = accountDao.getUserIdByPhoneOrEmail(userName);
            if (StringUtil.isEmpty(curUserId)) {
                curUserId = accountDao.getUserIdByUid(UserCache.getCurrentMainUid(context));
            }
        }
        UserCache.setCurrentUserId(context, curUserId);

        // With neither server nor client login succeeding, the last stored gateways for this user
        // are shown. Those with a model are split into success or failure by isVicenter3002; those
        // without a model are skipped.
        if (loginState != 0 && (clientLoginSuccessGateways == null || clientLoginSuccessGateways.isEmpty())) {
            //客户端或服务器都登录失败，返回数据库中旧数据
            LogUtil.e(TAG, "callback()-Login fail,show last data.");
            List newestGateways = null;
            if (!StringUtil.isEmpty(curUserId)) {
                newestGateways = new GatewayDao().getGatewaysByUserId(curUserId);
            } else {
                newestGateways = new GatewayDao().getGatewaysByUserName(userName);
            }

            if (newestGateways != null && !newestGateways.isEmpty()) {

                DeviceTypeHelper deviceTypeHelper = DeviceTypeHelper.getInstance();
                boolean isVicenter3002;
                String tempUid;
                String model;
                for (Iterator it = newestGateways.iterator(); it.hasNext(); ) {
                    Gateway gateway = (Gateway) it.next();
                    LogUtil.d(TAG, "callback()-gateway:" + gateway);
                    model = gateway.getModel();
                    if (!StringUtil.isEmpty(model)) {
                        tempUid = gateway.getUid();
                        isVicenter3002 = deviceTypeHelper.isVicenter3002(tempUid, model);
                        if (isVicenter3002) {
                            if (!finalGatewayUids.contains(tempUid)) {
                                finalGatewayUids.add(tempUid);
                            }
                        } else {
                            if (!failedUids.contains(tempUid)) {
                                failedUids.add(tempUid);
                            }
                        }
                    }
                }

            } else {
                LogUtil.w(TAG, "callback()-Could't found gateways(" + newestGateways + ") by " + curUserId + " or " + userName);
            }
        }

        sendResultMessage(finalGatewayUids, failedUids, resultCode);
    }

    final void setServerLoginFinish(boolean bool) {
        LogUtil.d(TAG, "setServerLoginFinish()-isFinish:" + bool);
        // Every flag accessor synchronizes on this interned literal, so the lock is shared by all
        // LoginManager instances.
        synchronized ("loginLock") {
            serverLoginFinish = bool;
        }
    }

    public static boolean isLoggingIn() {
        // Static flag set by login and cleared by LoginHandler or cancel.
        return isLogining;
    }

    final void setSearchFinish(boolean searchFinish) {
        synchronized ("loginLock") {
            this.searchFinish = searchFinish;
        }
    }

    /**
     * Called by UserLoginTask before each login. If a current main uid is stored, it is removed
     * unless the loop finds it among the user's cached main uids.
     */
    final void resetCurrentMainUid() {
        String curMainUid = UserCache.getCurrentMainUid(context);
        LogUtil.d(TAG, "resetCurrentMainUid()-curMainUid:" + curMainUid + ",mUserName:" + userName);
        if (!StringUtil.isEmpty(curMainUid)) {
            List uids = UserCache.getMainUids(context, userName);
            LogUtil.d(TAG, "resetCurrentMainUid()-mainUids:" + uids);
            boolean isContainCurMainUid = false;
            if (uids != null && !uids.isEmpty()) {
                for (Iterator it = uids.iterator(); it.hasNext(); ) {
                    String uid = (String) it.next();
                    if (uid.equals(curMainUid)) {
                        isContainCurMainUid = true;
                        break;
                    }
                }
            }

            if (!isContainCurMainUid) {
                AccountDao accountDao = new AccountDao();
                Account account = accountDao.getAccountByUid(curMainUid);
                LogUtil.d(TAG, "resetCurrentMainUid(0)-account:" + account);
                if (account != null) {
                    if (!userName.equals(account.getPhone()) && !userName.equals(account.getEmail())) {
                        isContainCurMainUid = false;
                    }
                } else {
                    account = accountDao.getAccountByAccountName(userName);
                    LogUtil.d(TAG, "resetCurrentMainUid(1)-account:" + account);
                    if (account != null) {
                        if (!userName.equals(account.getPhone()) && !userName.equals(account.getEmail())) {
                            isContainCurMainUid = false;
                        }
                    }
                }
            }

            if (!isContainCurMainUid) {
                UserCache.removeCurrentMainUid(context);
            }
            LogUtil.d(TAG, "resetCurrentMainUid()-isContainCurMainUid:" + isContainCurMainUid);
        }
    }

    /**
     * Clears everything a previous attempt left: both phase flags, gatewayServers, the search and
     * result collections, loginState back to -1, and the previous GatewayLoginManager. It also
     * unregisters from GatewayManager and drops its pending requests; UserLoginTask registers
     * again for the new attempt.
     */
    private void reset() {
        LogUtil.e(TAG, "reset()");

        canceled = false;

        setSearchFinish(false);
        setServerLoginFinish(false);

        synchronized ("loginLock") {
            if (gatewayServers != null) {
                gatewayServers.clear();
                gatewayServers = null;
            }
        }

        if (searchUids != null) {
            searchUids.clear();
        }

        loginViHomeUids.clear();
        clientLoginSuccessGateways.clear();

        failedGateways.clear();
        loginSuccessGateways.clear();
        loginState = -1;

        if (serverLogin != null) {
            serverLogin.reset();
        }
        gatewayManager.removeListener(this);
        gatewayManager.clearAllPending();
    }

    /**
     * Removes any timeout message 12 scheduled by login; it does nothing when none is queued.
     */
    final void cancelTimeout() {
        if (handler != null) {
            handler.removeMessages(12);
        }
    }


    final boolean isWifiConnected() {
        return NetUtil.isWifi(context);
    }

    private void initHandler() {
        // The main looper delivers results to listeners on the UI thread.
        handler = new LoginHandler(this, context.getMainLooper());
    }

    private void initSearchGateway() {
        searchGateway = new GatewaySearcher(this, context);
    }

    private void initConnector() {
        gatewayManager = GatewayManager.getInstance(context);
    }

    private void initRetryLogin() {
        // retryLogin performs the server login once onRequestResult gets status 0.
        retryLogin = new ClientLoginListener(this, context);
    }

    /**
     * Decides which gateways to log in once both phases are done and calls
     * serverLogin.startGateways. It reports through callback when there is nothing to try or no
     * network.
     */
    final void checkLogin() {
        List currentAddUids;
        String curMainUid;
        boolean needCallback = false;
        LogUtil.d(TAG, "checkLogin()-mGatewayServers:" + gatewayServers);
        LogUtil.d(TAG, "checkLogin()-mSearchUids:" + searchUids);
        // No network, or a login already marked as timed out (loginState 12), ends the attempt at
        // once.
        if (NetUtil.judgeNetConnect(context) == 0 || loginState == 12) {
            callback(ErrorCode.NET_DISCONNECT);
        } else {
            List tempUids = new ArrayList();
            List serverUids = new ArrayList();
            // Reading the volatile reference once means a later replacement by GatewaySearcher
            // doesn't affect this pass; null counts as empty.
            List localUids = searchUids;
            if (localUids == null) {
                localUids = new ArrayList();
            }

            currentAddUids = new ArrayList();
            boolean currentAddBinding = false;
            boolean localUidsSaved = false;
            // After a server login, tempUids gets bound gateways also seen on the LAN. serverUids
            // starts with defaultUid and collects non-isVicenter3002 gateways plus bound gateways
            // not seen locally.
            if (loginState == 0) {
                serverUids.add(defaultUid);

                if (gatewayServers != null && !gatewayServers.isEmpty()) {
                    DeviceTypeHelper deviceTypeHelper = DeviceTypeHelper.getInstance();
                    for (Iterator it = gatewayServers.iterator(); it.hasNext(); ) {
                        GatewayServer gatewayServer = (GatewayServer) it.next();
                        String uid = gatewayServer.getUid();
                        String model = gatewayServer.getModel();
                        boolean isVicenter3002 = deviceTypeHelper.isVicenter3002(uid, model);
                        if (!isVicenter3002) {
                            if (!serverUids.contains(uid)) {
                                serverUids.add(uid);
                            }
                            continue;
                        }

                        // Each isVicenter3002 gateway is stored as the current main uid, so the
                        // last one in the list wins, and it is saved among the user's main uids.
                        UserCache.setCurrentMainUid(context, uid);//优先标记uid为当前主控
                        UserCache.saveMainUid(context, userName, uid);
                        // An offline gateway never seen on the LAN is skipped but still counts as
                        // bound, which keeps the unbind cleanup below from running.
                        if (!gatewayServer.isOnline() && !localUids.contains(uid)) {
                            //当前网关没有上线，并且本地从未扫描到该网关
                            currentAddBinding = true;
                            LogUtil.w(TAG, "checkLogin()-" + uid + " is offline.");
                            continue;
                        }

                        loginViHomeUids.add(uid);

                        if (localUids.contains(uid)) {
                            //如果本地扫描数据包含当前网关uid，并且默认登录列表无此网关，则添加到默认登录列表中
                            if (!tempUids.contains(uid)) {
                                tempUids.add(uid);
                            }
                        } else {
                            //保存该网关的socket连接方式
                            SocketModePrefs.saveSocketMode(context, uid, 1);

                            //如果本地无此网关数据,则添加到当前添加网关列表
                            if (!currentAddUids.contains(uid)) {
                                currentAddUids.add(uid);
                            }
                        }

                        // Only an online gateway is reset on a version change; an offline one
                        // keeps its local data.
                        if (GatewayTool.isResetGateway(context, uid, gatewayServer.getVersionId())) {
                            if (gatewayServer.isOnline()) {
                                //版本id服务器和客户端的不一致,清空本地该网关所有的数据
                                LogUtil.e(TAG, "checkLogin()-VersionId is changed," + uid + " will be clear all data");
                                GatewayTool.resetGateway(context, uid);
                                localUidsSaved = true;//标识本地网关数据已被清空
                            }
                        }
                        currentAddBinding = true;
                    }

                    // Example: serverUids [D, A] with currentAddUids [B, C] gives [D, B, C, A].
                    // With only [D], appending gives [D, B, C], so new gateways follow defaultUid
                    // either way.
                    if (!currentAddUids.isEmpty()) {//有待添加的网关
                        //如果待添加的网关列表不为空，则追加到第一个网关之后
                        if (serverUids.size() > 1) {
                            serverUids.addAll(1, currentAddUids);
                        } else {
                            serverUids.addAll(currentAddUids);
                        }
                    }
                    curMainUid = UserCache.getCurrentMainUid(context);
                    // currentAddBinding stays false only when no server gateway is isVicenter3002.
                    // The stored current main uid is then treated as unbound and removed along
                    // with its data.
                    if (!currentAddBinding && !StringUtil.isEmpty(curMainUid)) {
                        //服务器确认某一网关已经被解绑，则删除之前保存的当前网关数据
                        LogUtil.e(TAG, "checkLogin()-" + curMainUid + " has been unbind,clear all data.");
                        UserCache.removeCurrentMainUid(context);
                        UserCache.removeMainUid(context, userName, curMainUid);
                        GatewayTool.resetGateway(context, curMainUid);
                    }

                    if (localUidsSaved) {
                        //如果localUidsSaved为true，则gateway表已经被清空
                        //将gatewayServers里最新的数据重新保存
                        new GatewayServerDao().replaceGatewayServersByUserId(UserCache.getCurrentUserId(context), gatewayServers);
                    }
                }
                needCallback = true;
            } else if (!localUids.isEmpty()) {
                LogUtil.e(TAG, "checkLogin()-Fail to login server,try local");
                // 如果连接服务器失败，则进行本地连接，若取不到uid，则返回失败
                needCallback = true;
                tempUids.addAll(localUids);
                loginViHomeUids.addAll(localUids);
            }

            LogUtil.i(TAG, "checkLogin()-mLoginViHomeUids:" + loginViHomeUids);
            LogUtil.i(TAG, "checkLogin()-serverUids:" + serverUids);

            if (needCallback) {
                serverLogin.startGateways(tempUids, serverUids, gatewayServers);
            } else {
                callback(1);
            }
        }
    }

    final boolean isServerLoginFinish() {
        synchronized ("loginLock") {
            return serverLoginFinish;
        }
    }

    final boolean isSearchFinish() {
        synchronized ("loginLock") {
            return searchFinish;
        }
    }

    private void loadGatewayData() {
        // Loads gateway data only after a server login and with network; otherwise callback works
        // with whatever the result maps already hold.
        if (loginState == 0 && NetUtil.isNetworkEnable(context)) {
            new GatewayDataLoader(this, context).load();
        }
    }

    /**
     * Returns true when the network is off, after reporting through callback, so callers only act
     * when it returns false.
     */
    final boolean checkNetworkUnavailable() {
        boolean unAvaiable = false;
        if (!NetUtil.isNetworkEnable(context)) {
            callback(ErrorCode.NET_DISCONNECT);
            unAvaiable = true;
        }
        return unAvaiable;
    }

    /**
     * 登录本地存储的用户
     */
    public void loginSavedUser() {
        // rememberUser is cleared before the login, and UserLoginTask passes it to
        // UserCache.saveUser. A missing stored name or password reports through callback(1).
        rememberUser = false;
        userName = UserCache.getCurrentUserName(context);
        if (!StringUtil.isEmpty(userName)) {
            password = UserCache.getMd5Password(context, userName);
            if (!StringUtil.isEmpty(password)) {
                login(userName, password);
            } else {
                callback(1);
            }
        } else {
            callback(1);
        }
    }


    /**
     * 登录服务器，连接网关
     */
    public void login(String userName, String md5Password) {
        // Set before the checks; LoginHandler logs the total time from here.
        loginStartTime = System.currentTimeMillis();

        if (NetUtil.judgeNetConnect(context) == 0) {
            callback(ErrorCode.NET_DISCONNECT);
            return;
        }

        // Empty credentials also drop the cached user name, user id and current main uid.
        if (StringUtil.isEmpty(userName) || StringUtil.isEmpty(md5Password)) {
            UserCache.removeCurrentUserName(context);
            UserCache.removeCurrentUserId(context);
            UserCache.removeCurrentMainUid(context);
            callback(1);
            return;
        }

        isLogining = true;
        this.userName = userName;
        password = md5Password;

        // Removing first keeps a single timeout pending; the new one arrives as message 12 after
        // WAIT_LOGIN_TIME.
        cancelTimeout();
        handler.sendEmptyMessageDelayed(12, WAIT_LOGIN_TIME);

        // reset runs before serverLogin is replaced, so it still resets the previous
        // GatewayLoginManager.
        reset();

        serverLogin = new GatewayLoginManager(context, userName, md5Password);
        serverLogin.setCallback(this);

        // The rest of the start runs on a pool thread in UserLoginTask.
        ThreadPoolManager.getInstance().submitTask(new UserLoginTask(this, userName, md5Password));
    }

    @Override
    public void onLoadFinished(int result) {
        LogUtil.i(TAG, "onLoadFinish()-result:" + result);
        // A timeout result without a server login skips the merge and sends null lists with code
        // 12; any other result goes through callback.
        if (result == 12 && loginState != 0) {
            sendResultMessage((List) null, (List) null, result);
        } else {
            callback(result);
        }
    }


    public void setEventDataListener(EventDataListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Read by LoginHandler, which passes it the mapped result code and the first success uid.
     */
    EventDataListener eventListener;

    public void setLoginListener(OnLogin365Listener loginListener) {
        this.loginListener = loginListener;
    }


    @Override
    public void onImportTablesLoaded(String curUid) {
        LogUtil.i(TAG, "onFinishLoadGatewayImportantTables()-uid:" + curUid);
    }


    @Override
    public void onRequestResult(String type, int status) {

        if (canceled) {
            LogUtil.w(TAG, "onRequestResult()-Canceled!");
        } else if (!checkNetworkUnavailable()) {
            // A network loss seen here is reported as NET_DISCONNECT whatever status said.
            int result = status != ErrorCode.NET_DISCONNECT && !NetUtil.isNetworkEnable(context) ? ErrorCode.NET_DISCONNECT : status;
            // Status 0 hands over to retryLogin for the server login. Any other status ends the
            // server phase: if the search is done too, LoginCompleteTask is queued, otherwise
            // GatewaySearcher continues once its result arrives.
            if (result == 0) {
                retryLogin.loginServer(userName, password, 0);
            } else {
                setServerLoginFinish(true);
                if (isSearchFinish()) {
                    ThreadPoolManager.getInstance().submitTask(new LoginCompleteTask(this));
                }
            }
        }
    }

    /**
     * 未经md5加密的密码
     */
    public void loginWithRawPassword(String userName, String password) {
        // login and UserCache.saveUser receive the MD5-hashed form.
        password = MD5.encryptMD5(password);
        login(userName, password);
    }


    public void onLoginStatus(String uid, String action, int status) {

    }


    public void setRememberUser(boolean rememberUser) {
        this.rememberUser = rememberUser;
    }

    /**
     * Stops the search and both login paths, clears the in-progress flag and timeout, then resets
     * per-login state. LoginHandler calls it after every reported result.
     */
    public void cancel() {
        LogUtil.e(TAG, "cancel()");
        isLogining = false;
        cancelTimeout();
        canceled = true;

        if (searchGateway != null) {
            searchGateway.stopSearch();
        }
        gatewayManager.removeListener(this);

        if (retryLogin != null) {
            retryLogin.cancelLogin();
        }


        if (serverLogin != null) {
            serverLogin.cancel();
        }

        //恢复之前状态
        reset();
    }

    @Override
    public void onLoginResult(String cocoId, int status) {
        LogUtil.d(TAG, "onLoginGatewayResult()-uid:" + cocoId + ",result:" + status);
        // Only successes are recorded; a failed client login leaves no entry.
        if (status == 0) {
            clientLoginSuccessGateways.put(cocoId, status);
        }
    }

    @Override
    public void onLoadResult(String uid, int result) {
        LogUtil.d(TAG, "onLoadGatewayResult()-uid:" + uid + ",result:" + result);
        if (canceled) {
            LogUtil.w(TAG, "onLoadGatewayResult()-Canceled!");
        } else if (!checkNetworkUnavailable()) {

            // Outcomes are ignored after cancel, or when the network is down, in which case
            // checkNetworkUnavailable has already called callback.
            if (result == 0) {
                //网关连接并登录云服务器成功后，加载网关数据成功
                loginSuccessGateways.put(uid, result);
            } else {
                failedGateways.put(uid, result);
            }
        }
    }
}
