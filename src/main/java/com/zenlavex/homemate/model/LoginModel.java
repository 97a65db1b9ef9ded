/*
 * Logs in to the cloud server or to a single gateway, then brings local user and gateway state in
 * line with the reply. Each request records its serial in serialToUids. The value is an empty
 * string for a server login and the gateway uid otherwise, and this value decides which path the
 * reply handler takes. Replies and send failures both arrive as ClientLoginEvent with cmd 2. The
 * server path saves the user id and login status, posts online state for each gateway and then
 * calls onLoginServersResult. The gateway path records success, or clears local data for an
 * unbound gateway, and then calls onLoginResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.GatewayServer;
import com.zenlavex.homemate.core.AccountManager;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.ClientLoginEvent;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.sharedPreferences.LoginStatusCache;
import com.zenlavex.homemate.sharedPreferences.SmartScenePrefs;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.GatewayTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class LoginModel extends RequestManager {
    private static final String TAG = LoginModel.class.getSimpleName();
    private Context context;
    /**
     * An empty string marks a server login, because a ConcurrentHashMap cannot hold null values.
     */
    private ConcurrentHashMap serialToUids = new ConcurrentHashMap();
    private GatewayDao userDao;

    public LoginModel(Context context) {
        this.context = context;
        serialToUids.clear();
        // Unregistering here starts the model with no active event subscription.
        unregisterEvent(this);
        userDao = new GatewayDao();

    }

    private void sendCommand(Command command) {
        doRequestAsync(context, this, command);
    }

    public abstract void onLoginResult(String uid, int result);

    /**
     * Stops every pending request and event delivery, so an abandoned login reports nothing.
     */
    public void cancelLogin() {
        stopRequest();
        unregisterEvent(this);
    }

    /**
     * 登录服务器
     *
     * @param userName  用户名
     * @param password  md5后的密码
     */
    public void loginServer(String userName, String password, int maxMainId) {
        LogUtil.d(TAG, "loginServer()-userName:" + userName + ",type:" + maxMainId);
        if (!StringUtil.isEmpty(userName) && !StringUtil.isEmpty(password)) {
        }
        Command command = CommandFactory.buildLoginRequest(context, userName, password, maxMainId);
        // Server logins use flag 2 and gateway logins use flag 1.
        command.getRequestConfig().flag = 2;
        serialToUids.put(command.getSerial(), "");
        sendCommand(command);
    }

    /**
     * 登录gateway
     *
     * @param uid      gateway uid
     * @param userName 用户名
     * @param password md5后的密码
     */
    public void loginGateway(String uid, String userName, String password, int autoAdd) {
        LogUtil.d(TAG, "loginGateway()-uid:" + uid + ",userName:" + userName + ",type:" + autoAdd);
        String model = userDao.getModel(uid);
        // For a vicenter3002 gateway, a user name that matches none of the stored name, phone or
        // email of the current user's account is replaced before sending. The replacement depends
        // on which stored field is non-empty first.
        if (DeviceTypeHelper.getInstance().isVicenter3002(uid, model)) {
            String curUserId = UserCache.getCurrentUserId(context);
            LogUtil.d(TAG, "loginGateway()-curUserId:" + curUserId);
            if (!StringUtil.isEmpty(curUserId)) {
                Account account = new AccountDao().getAccountByUid(uid);
                LogUtil.d(TAG, "loginGateway()-uid:" + uid + ",account:" + account + ",curUserId:" + curUserId);
                if (account != null && curUserId.equals(account.getUserId())) {
                    String accountUserName = account.getUserName();
                    String accountPhone = account.getPhone();
                    String accountEmail = account.getEmail();
                    if (!StringUtil.isEmpty(userName) && !userName.equals(accountUserName)
                            && !userName.equals(accountPhone) && !userName.equals(accountEmail)) {
                        if (!StringUtil.isEmpty(accountUserName)) {
                            userName = curUserId;
                        } else if (!StringUtil.isEmpty(accountPhone)) {
                            userName = accountPhone;
                        } else if (!StringUtil.isEmpty(accountEmail)) {
                            userName = accountEmail;
                        }
                        LogUtil.w(TAG, "loginGateway()-登录的userName与表里的userName、phone和email都不相同，改变userName登录。"
                                + "uid:" + uid + ",userName:" + userName);
                    }

                }
            }
        }
        Command command = CommandFactory.buildUidLoginRequest(context, uid, userName, password, autoAdd);
        int serial = command.getSerial();
        command.setUid(uid);
        command.getRequestConfig().flag = 1;
        // Recording the uid under the serial routes the reply to the gateway path.
        serialToUids.put(serial, uid);
        sendCommand(command);

    }

    /**
     * 登录服务器返回后回调此方法
     *
     * @param gatewayServers 网关列表信息
     * @param result         返回码,0为成功
     */
    public abstract void onLoginServersResult(List<GatewayServer> gatewayServers, int result);

    @Override
    protected final void onAsyncException(String cause, int serial, int errorCode) {
        // A missing or empty uid marks the failure as a server login. For example, errorCode
        // TIMEOUT is reported as TIMEOUT_CL.
        String uid = (String) serialToUids.get(serial);
        EventBus.getDefault().post(new ClientLoginEvent(2, serial,
                errorCode == ErrorCode.TIMEOUT ? ErrorCode.TIMEOUT_CL : errorCode, cause, null, -1,
                null, StringUtil.isEmpty(uid)));
    }

    public final void onEventMainThread(ClientLoginEvent event) {
        LogUtil.d(TAG, "onEventMainThread()-event:" + event + ",mSerialToUids:" + serialToUids);
        int reSerial = event.getSerial();
        if (!needProcess(reSerial) || event.getCmd() != 2) {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal." + "reSerial:" + reSerial
                    + ",serial:" + mSerials);
            return;
        }
        stopRequest(reSerial);
        // Removing the entry means each serial is handled once. A repeated event with the same
        // serial falls through to the log.
        if (serialToUids.containsKey(reSerial)) {
            String reUid = (String) serialToUids.remove(reSerial);
            int result = event.getResult();
            // A reply takes the server path when the request was a server login or the event
            // reports one.
            if (StringUtil.isEmpty(reUid) || event.isServerLogin()) {
                String reUserId = event.getUserId();
                String curUserName = UserCache.getCurrentUserName(context);
                // The login status saved for the user name is 0 on success, 12 for result 12, and
                // -1 for any other failure.
                if (result == 0) {
                    UserCache.setCurrentUserId(context, reUserId);
                    UserCache.saveUserId(context, curUserName, reUserId);
                    UserCache.saveUserIdToUserName(context, reUserId, curUserName);
                    UserCache.setLoginStatus(context, curUserName, 0);//设置账号登录成功状态码
                } else if (result == 12) {
                    UserCache.setLoginStatus(context, curUserName, 12);
                } else {
                    UserCache.setLoginStatus(context, curUserName, -1);//设置账号登录失败状态码
                }
                //同步所有网关uid及在线状态
                List<GatewayServer> gatewayServers = event.getGatewayServers();
                // Gateways without a uid are skipped. For example, [uid1 online, empty uid] gives
                // loginUids [uid1] and a single OOReportEvent with online 1. setUserDevices runs
                // even when the list is empty.
                if (gatewayServers != null && result == 0) {
                    List<String> loginUids = new ArrayList<>();
                    if (gatewayServers.size() > 0) {
                        int uidSize = gatewayServers.size();
                        for (int i = 0; i < uidSize; i++) {
                            GatewayServer gatewayServer = gatewayServers.get(i);
                            String uid = gatewayServer.getUid();
                            if (StringUtil.isEmpty(uid)) {
                                LogUtil.w(TAG, "onEventMainThread()-ClientLoginEvent:reUid is " + uid);
                                continue;
                            }
                            loginUids.add(uid);
                            int iOnline = gatewayServer.isOnline() ? 1 : 0;
                            EventBus.getDefault().post(new OOReportEvent(uid, null, iOnline, 53, 0, 0));
                        }
                    }
                    AccountManager.getInstance(context.getApplicationContext()).setUserDevices(context, reUserId, loginUids);
                }
                onLoginServersResult(gatewayServers, result);
            } else {
                if (result == 0) {//设置登录状态
                    // On a gateway login, a versionId that shows the gateway was reset clears the
                    // client data for that uid before its state is saved.
                    if (GatewayTool.isResetGateway(context, reUid, event.getVersionId())) {
                        LogUtil.e(TAG, "onEventMainThread()-本地登录，主机" + reUid + "被重置，清除客户端数据");
                        GatewayTool.resetGateway(context, reUid);
                    }
                    UserCache.setLoginStatus(context, reUid, 0);
                    // 缓存当前主机
                    UserCache.setCurrentMainUid(context, reUid);
                    // 清除登录状态
                    LoginStatusCache.setOffline(context, reUid);
                    // 更新主机在线状态为在线
                    EventBus.getDefault().post(new OOReportEvent(reUid, reUid, 1, 53, 0, 0));
                } else if (result == 6 || result == 9) {
                    // Results 6 and 9 both remove the gateway as the current main uid, mark its
                    // status 1, set it offline and disable its smart scenes. Result 6 also clears
                    // its data right away.
                    String curUserName = UserCache.getCurrentUserName(context);
                    String currentMainUid = UserCache.getCurrentMainUid(context);
                    if (reUid.equals(currentMainUid)) {
                        LogUtil.e(TAG, "onEventMainThread()-" + reUid + " has been unbind from " + curUserName);
                        if (result == 6) {
                            GatewayTool.clearGateway(context, reUid);
                        }
                        UserCache.removeCurrentMainUid(context);
                    }
                    UserCache.setLoginStatus(context, reUid, 1);
                    LoginStatusCache.setOffline(context, reUid);
                    //禁用该网关的智能场景
                    SmartScenePrefs.saveSmartSceneEnabled(reUid, false);
                    if (!StringUtil.isEmpty(curUserName)) {
                        List<String> reUids = UserCache.getMainUids(context, curUserName);
                        // If the uid is in the current user's gateway list, the gateway's data is
                        // cleared and the uid is removed from that list.
                        if (reUids != null && reUids.contains(reUid)) {
                            LogUtil.w(TAG, "onEventMainThread()-remove " + reUid + " from " + curUserName);
                            GatewayTool.clearGateway(context, reUid);
                            UserCache.removeMainUid(context, curUserName, reUid);
                            if (reUid.equals(currentMainUid)) {
                                UserCache.removeCurrentMainUid(context);
                                LogUtil.e(TAG, "onEventMainThread()-" + reUid + " has been unbind from " + curUserName);
                            }
                        }
                    }
                }
                // Reached for every gateway-path result, including failures other than 6 and 9,
                // which change no local state here.
                onLoginResult(reUid, result);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-没有流水号:" + reSerial);
        }
    }
}
