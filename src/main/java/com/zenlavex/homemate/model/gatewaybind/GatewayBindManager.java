/*
 * Coordinates binding the phone to gateways found on the local Wi-Fi. A search fills foundUids, a
 * bind thread registers each gateway to request its key, each key reply leads to a login, and
 * gateways marked successful or ready have their tables loaded through MultiLoad. Progress is
 * tracked in shared concurrent maps and sets, and the completion checks compare their sizes once
 * searching has stopped. Results and countdown ticks reach the UI through a Handler on the main
 * looper. A run is started by bindGateways or reBind; cancel stops searching, key requests, table
 * loads and logins and clears the static binding flag, which the bind thread polls.
 */
package com.zenlavex.homemate.model.gatewaybind;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.GatewayBindInfo;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.core.load.MultiLoad;
import com.zenlavex.homemate.core.load.OnMultiLoadListener;
import com.zenlavex.homemate.data.Constant;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.model.BindUserModel;
import com.zenlavex.homemate.model.LoginModel;
import com.zenlavex.homemate.model.key.GatewayManager;
import com.zenlavex.homemate.model.key.LoginCallback;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.GatewayTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.searchgateway.SearchGateway;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * @desc 设备和网关绑定
 */
public class GatewayBindManager implements OnMultiLoadListener, LoginCallback {
    static final String TAG = GatewayBindManager.class.getSimpleName();
    /**
     * Static, so it is shared by all instances; resetBind cancels a running bind before setting
     * it, and GatewayBindThread stops registering once it is false.
     */
    static volatile boolean binding = false;
    /**
     * Default countdown length in seconds, copied into countdownTime by startCountdown; because it
     * is public and static, a change affects later runs of every instance.
     */
    public static int countdownSeconds = 250;
    BindCallback listener;
    private Handler handler;
    Context context;
    SearchGateway searchGateway;
    /**
     * Gateways found by the last search, stored uid to uid; its size is the target the completion
     * checks compare against.
     */
    ConcurrentHashMap foundUids;
    /**
     * Uids whose table load finished with 0; together with failedUids, isAllBindFinished compares
     * this count with foundUids.
     */
    ConcurrentHashMap loadedUids;
    /**
     * Uids that failed, mapped to their result code.
     */
    ConcurrentHashMap failedUids;
    /**
     * Every uid that reported a bind result; successBindUids holds those with result 0, and only
     * those are loaded by BindEventRunnable.
     */
    ConcurrentHashSet allBindReturnUids;
    ConcurrentHashSet successBindUids;
    /**
     * Uids with a login in progress, guarded by the "bindLock" literal; checkLogin starts a new
     * login only while this set is empty.
     */
    private ConcurrentHashSet loggingInUids;
    /**
     * Per-uid result codes from key requests; together with gatewayUids it decides isAllLoggedIn,
     * and checkLogin scans it.
     */
    ConcurrentHashMap bindResults;
    /**
     * Gateways ready for loading; when this set is not empty, checkLogin loads one of them instead
     * of starting a login.
     */
    ConcurrentHashSet gatewayUids;
    /**
     * A GatewayBindInfo per found uid, created by the search; BindEventRunnable sets state 0 on
     * success.
     */
    ConcurrentHashMap gatewayBindInfos;
    /**
     * 是否正在搜索
     */
    volatile boolean searching;    //是否正在搜索集客、集瑞
    /**
     * 是否找到已连接路由器的网关
     */
    volatile boolean hubFound;        //是否找到连接路由器的集客、集瑞
    /**
     * Set by cancel and cleared when a run starts; key results, search results and queued bind
     * events are dropped while it is true.
     */
    private volatile boolean canceled;
    /**
     * Seconds left in the countdown; retrySearch searches again only while this is above zero.
     */
    int countdownTime;
    /**
     * 当前正在加载数据的网关uid
     */
    String currentGatewayUid;
    private MultiLoad multiLoad;
    private GatewayManager gatewayRegistry;  //集客、集瑞注册、注销的封装类
    private BindUserModel loginRequest;
    private LoginModel keyRequest;
    private boolean countdownEnabled;

    private final int initialState = -2;

    /**
     * Constructor
     *
     * @param context Context
     */
    public GatewayBindManager(Context context) {
        this.foundUids = new ConcurrentHashMap();
        this.loadedUids = new ConcurrentHashMap();
        this.failedUids = new ConcurrentHashMap();
        this.allBindReturnUids = new ConcurrentHashSet();
        this.successBindUids = new ConcurrentHashSet();
        this.loggingInUids = new ConcurrentHashSet();
        this.bindResults = new ConcurrentHashMap();
        this.gatewayUids = new ConcurrentHashSet();
        this.gatewayBindInfos = new ConcurrentHashMap();

        this.context = context;
        this.multiLoad = MultiLoad.getInstance(context);
        createSearcher();
        initHubManager();
        createLoginRequest();
        createKeyRequest();
        createHandler();
    }

    public static boolean isBinding() {
        return binding;
    }

    /**
     * 注册一个网关,用于请求网关返回密钥
     *
     * @param currentGatewayUid 网关uid
     */
    void registerGateway(String currentGatewayUid) {
        // Adds this manager as listener before asking for the key, so the reply reaches
        // onRequestResult; cancel removes the listener.
        gatewayRegistry.addListener(this);
        gatewayRegistry.requestHubKey(currentGatewayUid, true);
    }

    /**
     * 请求网关返回密钥到callback中处理
     *
     * @param uid 网关uid
     */
    void requestKey(String uid) {
        String userName = UserCache.getCurrentUserName(context);
        String password = UserCache.getMd5Password(context, userName);
        keyRequest.loginGateway(uid, userName, password, 1);
    }

    /**
     * 每个网关返回，则将该网关的绑定结果记录下来
     *
     * @param uid    网关uid
     * @param result 返回的结果
     */
    final void recordBindResult(String uid, int result) {
        // Every returning uid is recorded; only result 0 also marks it successful, which
        // BindEventRunnable later checks.
        allBindReturnUids.add(uid);
        if (result == 0) {//表示至少有一个是成功的
            successBindUids.add(uid);
        }
    }

    /**
     * 发送结果消息
     *
     * @param resultCode 结果码
     */
    void sendResultMessage(int resultCode) {
        // Message what 1 carries the result code in arg1 and is processed on the main looper.
        Message msg = handler.obtainMessage(1);
        msg.arg1 = resultCode;
        handler.sendMessage(msg);
    }

    private void loadMultiGateway(String ghUid) {
        multiLoad.load(ghUid);
    }

    /**
     * 绑定失败
     *
     * @param uid    uid
     * @param result result
     */
    final void onBindFailed(String uid, int result) {
        // The bind event is queued before failedUids is updated; the final result is sent only
        // when every found uid has either loaded or failed.
        postBindEvent(uid);
        failedUids.put(uid, result);
        if (isAllBindFinished()) {
            sendResultMessage(result);
        }
    }

    /**
     * 绑定网关的结果
     *
     * @param ghUid ghUid
     */
    final void postBindEvent(final String ghUid) {
        // Runs on the socket thread pool, so the success check and the loading happen off the
        // calling thread.
        ThreadPoolManager.getInstance().submitSocketTask(new BindEventRunnable(this, ghUid));
    }

    /**
     * 重置绑定
     */
    private void resetBind() {
        // If a bind is already running it is cancelled first, so two binds never overlap. cancel
        // clears binding, which is then set again here.
        synchronized (this) {
            if (binding) {
                LogUtil.e(TAG, "bind()-binding...");
                cancel();
                multiLoad.setOnMultiLoadListener(this);
            }
            binding = true;
        }
        canceled = false;
        currentGatewayUid = null;
        foundUids.clear();
        bindResults.clear();
        gatewayUids.clear();
        loadedUids.clear();
        failedUids.clear();
        gatewayBindInfos.clear();
        // String literals are interned, so this lock object is shared with every synchronized
        // ("bindLock") block, including the one in GatewaySearcher.
        synchronized ("bindLock") {
            loggingInUids.clear();
            hubFound = false;
        }
        // The search starts last, so its results land in freshly cleared collections.
        startSearch();
    }

    /**
     * 开始搜索网关
     */
    private void startSearch() {
        searching = true;
        searchGateway.search();
    }

    /**
     * 配网实例
     */
    private void createSearcher() {
        searchGateway = new GatewaySearcher(this, context);
    }

    /**
     * 重新搜索
     */
    final void retrySearch() {
        // A search is retried only while binding, on Wi-Fi and with countdown time left; otherwise
        // the run ends with result 312.
        if (binding && NetUtil.isWifi(context) && countdownTime > 0) {
            startSearch();
        } else {
            sendResultMessage(312);
        }
    }

    /**
     * 创建Handler
     */
    private void createHandler() {
        // Built with the context's main looper, so result and countdown messages are processed on
        // the main thread.
        handler = new HubBindHandler(this, context.getMainLooper());
    }

    private void initHubManager() {
        gatewayRegistry = GatewayManager.getInstance(context);
    }

    /**
     * 创建登录请求
     */
    private void createLoginRequest() {
        loginRequest = new HubBindListener(this, context);
    }

    /**
     * 创建密钥请求
     */
    private void createKeyRequest() {
        keyRequest = new HubLoginListener(this, context);
    }

    /**
     * 开启配网倒计时
     */
    private void startCountdown() {
        LogUtil.d(TAG, "startCountdown()");
        countdownTime = countdownSeconds;
        // The pending tick is removed before a new one is queued, so a restart does not leave two
        // pending ticks; with the default value the UI starts from 250.
        stopCountdown();//先将倒计时的消息移除
        handler.sendEmptyMessage(2);//发送消息，开始倒计时，UI显示
    }

    /**
     * stop countdown.
     */
    final void stopCountdown() {
        handler.removeMessages(2);
    }

    final boolean isAllBindFinished() {
        // Example: 3 found, 2 loaded and 1 failed gives true, but only once searching is false.
        return foundUids.size() == loadedUids.size() + failedUids.size() && !searching;
    }

    /**
     * 登陆结束，即呼叫了login()且所有的都有返回结果(key)
     * 但是注意此时并不能确保bind成功
     *
     * @return true:所有的都已经有key返回或者直接判定完成配网，false:尚有没返回的
     */
    final boolean isAllLoggedIn() {
        // Example: 2 found, 1 failed key result and 1 ready gateway gives true once searching is
        // false.
        return foundUids.size() == bindResults.size() + gatewayUids.size() && !searching;
    }

    /**
     * 检查登录，先bind后loadData
     *
     * @return true:已发送登录请求或多表加载请求 false：没有需要处理的网关
     */
    final boolean checkLogin() {
        boolean result = false;
        LogUtil.d(TAG, "checkLogin()");
        // Loading a ready gateway takes priority; the key results are scanned for value 6 only
        // when no gateway is ready.
        if (gatewayUids.isEmpty()) {
            AccountDao accountDao = new AccountDao();
            for (Iterator it = bindResults.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                String uid = (String) entry.getKey();
                Integer val = (Integer) entry.getValue();
                if (val == 6) {
                    int size;
                    synchronized ("bindLock") {
                        size = loggingInUids == null ? 0 : loggingInUids.size();
                    }
                    // Only one login runs at a time. Later uids with result 6 wait for another
                    // checkLogin call, but true is still returned.
                    if (size == 0) {//只能一次登录一个后续再登录
                        synchronized ("bindLock") {
                            loggingInUids.add(uid);
                        }

                        String userName = UserCache.getCurrentUserName(context);
                        String password = UserCache.getMd5Password(context, userName);
                        String email = "";
                        String phone = "";
                        String userId = "";

                        boolean isMail = StringUtil.isEmail(userName);
                        userId = UserCache.getCurrentUserId(context);
                        String cname = "";
                        // The account is looked up by the cached user id, then by user name; if
                        // neither finds one, the user name is used as the phone or the email
                        // depending on its format.
                        Account account = accountDao.getAccountByUserId(userId);
                        if (account == null) {
                            //通过userId查不到时再通过userName来查询
                            account = accountDao.getAccountByAccountName(userName);
                        }
                        LogUtil.d(TAG, "onCientLoginResult()-userName:" + userName + ",account:" + account);
                        if (account != null) {
                            phone = account.getPhone();
                            email = account.getEmail();
                            cname = account.getUserName();
                            userId = account.getUserId();
                            LogUtil.d(TAG, "onCientLoginResult()-Get userId:" + userId + " by account");
                        } else {
                            if (!isMail) {
                                phone = userName;
                            } else {
                                email = userName;
                            }
                        }
                        // userId falls back to the cache; if Constant.SDK is 1 and there is still
                        // no id, a generated UUID is saved both as the current user id and under
                        // this user name.
                        if (TextUtils.isEmpty(userId)) {
                            userId = UserCache.getCurrentUserId(context);
                            LogUtil.d(TAG, "onCientLoginResult()-Get userId:" + userId + " by getCurrentUserId()");
                        }

                        if (TextUtils.isEmpty(userId) && Constant.SDK == 1) {
                            userId = AppTool.getUUID();
                            UserCache.setCurrentUserId(context, userId);
                            UserCache.saveUserId(context, userName, userId);
                        }
                        // The current time is passed in seconds since the epoch, together with the
                        // zone and daylight offsets from DateUtil.
                        loginRequest.bind(uid, userId, cname, password, phone, email, 0, 0
                                , System.currentTimeMillis() / 1000, DateUtil.getZoneOffset(), DateUtil.getDstOffset());
                    }
                    result = true;
                    break;
                }
            }
        } else {//有联网成功的
            // Only the first ready gateway is handled. It becomes the current main uid before it
            // is verified, and any earlier load of it is cancelled before it is loaded again.
            for (Iterator it = gatewayUids.iterator(); it.hasNext(); ) {
                String uid = (String) it.next();
                GatewayTool.resetGateway(context, uid);
                this.currentGatewayUid = uid;
                UserCache.setCurrentMainUid(context, uid);//保存当前网关uid，但是还未验证成功
                String userName = UserCache.getCurrentUserName(context);
                UserCache.saveMainUid(context, userName, uid);
                UserCache.saveLastLoginGateway(context, uid);
                multiLoad.cancelLoad(uid);
                loadMultiGateway(uid);
                result = true;
                break;
            }
        }
        return result;
    }


    /**
     * 继续当前的重连
     *
     * @param countdown 倒计时
     */
    public void reBind(int countdown) {
        LogUtil.d(TAG, "reBind()-sec:" + countdown + ",mCurCountTime:" + countdownTime);
        canceled = false;
        if (NetUtil.isWifi(context)) {
            // binding is cleared so resetBind does not call cancel again before restarting.
            binding = false;
            multiLoad.setOnMultiLoadListener(this);
            resetBind();
            // The caller's remaining seconds are applied after resetBind, so the countdown
            // continues from that value instead of restarting from countdownSeconds.
            countdownTime = countdown;
            // The tick restarts only where a cancel stopped it; a running one is left as it is.
            if (countdownEnabled && !handler.hasMessages(2)) {
                handler.sendEmptyMessage(2);
            }
        } else {
            // No run starts without Wi-Fi; the error code tells no network at all apart from a
            // connection that is not Wi-Fi.
            sendResultMessage(!NetUtil.isNetworkEnable(context) ? ErrorCode.NET_DISCONNECT : ErrorCode.WIFI_DISCONNECT);
        }
    }

    /**
     * 设置callback。请尽量在bind前设置
     *
     * @param listener BindCallback
     */
    public void setListener(BindCallback listener) {
        this.listener = listener;
    }

    public void onGatewayStateChanged(String uid, int state) {

    }


    /**
     * 密钥的返回
     *
     * @param uid    网关uid
     * @param key    密钥
     * @param result 结果码，0 表示成功
     */
    @Override
    public void onRequestResult(String uid, String key, int result) {
        LogUtil.d(TAG, "onRequestKeyHubResult()-uid:" + uid + ",result:" + result + ",mFoundUids:" + foundUids);
        // Results that arrive after cancel are ignored.
        if (!isCanceled()) {//取消绑定则不处理该结果
            synchronized ("bindLock") {
                // Once hubFound is set in this run, all later key results are ignored.
                if (hubFound) {
                    LogUtil.e(TAG, "onRequestKeyHubResult()-Has been found enable hub,don't do request key again.");
                } else {
                    if (foundUids.containsKey(uid)) {//foundUids有uid
                        // A zero result moves on to logging in to the gateway; any other code is
                        // recorded both as a bind result and as a failure.
                        if (result == 0) {
                            String userName = UserCache.getCurrentUserName(context);
                            String password = UserCache.getMd5Password(context, userName);
                            //需要调用登录方法
                            keyRequest.loginGateway(uid, userName, password, Constant.CLIENT_TYPE);
                        } else {
                            bindResults.put(uid, result);
                            recordBindResult(uid, result);
                            LogUtil.e(TAG, "onRequestKeyHubResult()-uid:" + uid
                                    + ",result:" + result
                                    + ",mAllGatewayBindReturnUids:" + allBindReturnUids);
                            failedUids.put(uid, result);

                            if (isAllLoggedIn()) {
                                LogUtil.i(TAG, "onRequestKeyHubResult()-All hubs are login finish.Ready to call checkLogin.");

                                // Pending requests are cancelled before checking, so no late
                                // results arrive while checkLogin decides.
                                cancel();//先取消登录等操作，再做检测
                                if (keyRequest != null) {
                                    keyRequest.cancelLogin();
                                }
                                // cancel set canceled and removed the MultiLoad listener; both are
                                // restored so that a load started by checkLogin can still report
                                // back.
                                canceled = false;
                                multiLoad.setOnMultiLoadListener(this);
                                // If checkLogin started nothing, this uid's failure is the final
                                // result. Otherwise hubFound blocks further key handling.
                                if (!checkLogin()) {//尚无联网成功已经bind的集客，直接发送bind结果
                                    postBindEvent(uid);
                                    sendResultMessage(result);
                                } else {//尚有联网成功的集客，需要等最终的结果
                                    hubFound = true;
                                }
                            } else {
                                postBindEvent(uid);
                            }
                        }
                    } else {
                        LogUtil.w(TAG, "onRequestKeyHubResult()-" + foundUids + " not contain " + uid);
                    }
                }
            }
        } else {
            LogUtil.w(TAG, "onRequestKeyHubResult()-User has been canceled bind host.");
        }
    }

    /**
     * 开始网关注册，配网过程开始，可同时开启倒计时
     *
     * @param withCountdown boolean
     */
    public void bindGateways(boolean withCountdown) {//开始网关注册
        // Kept so reBind knows whether to restart the countdown tick.
        countdownEnabled = withCountdown;
        canceled = false;
        if (NetUtil.isWifi(context)) {//网络是wifi
            multiLoad.setOnMultiLoadListener(this);
            resetBind();
            if (withCountdown) {
                startCountdown();//开启倒计时
            }
        } else {
            sendResultMessage(!NetUtil.isNetworkEnable(context) ? ErrorCode.NET_DISCONNECT : ErrorCode.WIFI_DISCONNECT);
        }


    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * 取消正在进行的绑定
     */
    public void cancel() {
        LogUtil.w(TAG, "cancel()");
        // The flag is set first, so callbacks that arrive while cancelling are dropped.
        canceled = true;
        stopCountdown();
        //取消正在搜索
        if (searchGateway != null) {
            searchGateway.stopSearch();
        }

        //网关注销
        gatewayRegistry.removeListener(this);

        //取消密钥请求
        if (keyRequest != null) {
            keyRequest.cancelLogin();
        }
        //取消表加载
        if (multiLoad != null) {
            // Only the current gateway's load is cancelled; currentGatewayUid is set by checkLogin
            // and reset to null by resetBind.
            if (!TextUtils.isEmpty(currentGatewayUid)) {
                multiLoad.cancelLoad(currentGatewayUid);
            }
            multiLoad.removeOnMultiLoadListener(this);
        }
        //取消登录
        if (loginRequest != null) {
            loginRequest.cancelBind();
        }
        // Cleared last; GatewayBindThread stops registering when it sees false.
        binding = false;
    }

    @Override
    public void onTableLoadFinish(String uid, String table) {
    }

    @Override
    public void onImportantTablesLoadFinish(String cmd) {
    }

    @Override
    public void onMultiLoadFinish(String uid, int result, boolean isUpdate) {
        String curUid = UserCache.getCurrentMainUid(context);
        LogUtil.d(TAG, "onMultiLoadFinish()-uid:" + uid + ",curUid:" + curUid + ",result:" + result + ",noneUpdate:" + isUpdate);
        // Only a load for the current main uid counts; loads for other uids are logged and
        // ignored, and the listener stays attached for them.
        if (!TextUtils.isEmpty(curUid)) {
            if (curUid.equals(uid)) {
                if (multiLoad != null) {
                    multiLoad.removeOnMultiLoadListener(this);
                }
                // On success the uid is recorded as loaded and 0 is sent at once, without waiting
                // for other gateways; a failure goes through onBindFailed, which waits for all of
                // them.
                if (result == 0) {
                    loadedUids.put(uid, 0);
                    sendResultMessage(result);
                } else {
                    //绑定失败
                    onBindFailed(uid, result);
                }
            } else {
                LogUtil.e(TAG, "onMultiLoadFinish()-Load finish uid:" + uid + " isn't current hub uid:" + curUid);
            }
        } else {
            LogUtil.e(TAG, "onMultiLoadFinish()-Could not found current uid " + curUid);
        }
    }

    /**
     * 绑定返回结果
     */
    public interface BindCallback {

        /**
         * 倒计时的秒数，根据秒数修改UI
         *
         * @param countdown 倒计时秒数
         */
        void onCountdown(int countdown);

        /**
         * 绑定之后的结果，分为当前绑定的网关绑定成功和失败
         *
         * @param succeed         绑定成功的网关
         * @param failed          绑定失败的网关
         * @param successCode     绑定成功的码
         * @param failedErrorCode 绑定失败的错误码
         */
        void onBindVicenterResult(List succeed, List failed, int successCode, int failedErrorCode);
    }


    /**
     * 断开与网关的连接
     */
    final void disconnect(String uid) {
        ThreadPoolManager.getInstance().submitSocketTask(new HubDisconnectTask(this, uid));
    }

    /**
     * 记录网关的绑定结果：成功的网关标记为可绑定并开始读取它的数据，读完后由onMultiLoadFinish回调结果
     */
    static class BindEventRunnable implements Runnable {
        final GatewayBindManager manager;
        final String uid;

        BindEventRunnable(GatewayBindManager manager, String uid) {
            this.manager = manager;
            this.uid = uid;
        }

        @Override
        public void run() {
            // Skipped after cancel or when the uid is null.
            if (manager.isCanceled() || uid == null) {
                return;
            }
            boolean success = manager.successBindUids.contains(uid);
            GatewayBindInfo info = (GatewayBindInfo) manager.gatewayBindInfos.get(uid);
            // The state is set only when a GatewayBindInfo entry exists, but loading depends on
            // success alone.
            if (info != null && success) {
                info.state = 0;
            }
            if (success) {
                manager.loadMultiGateway(uid);
            }
        }
    }
}
