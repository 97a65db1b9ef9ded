/*
 * Decides, once a reconnect started by RequestManager.reconnect has finished, whether the parked
 * command is sent again or reported as failed. RequestTask parks the command in the owner's
 * mCommands under its uid, which is "server" for server requests, before it asks for the
 * reconnect. Each callback here removes that entry first, so a parked command is handled at most
 * once. On success the command is rebuilt from its JSON with the original serial and handed back
 * to doRequestAsync with its original callback. Otherwise the command's reconnect count is cleared
 * and the owner's onAsyncException gets the serial and a result code.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.AccountManager;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.model.key.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.SocketModePrefs;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

/**
 * A new instance is made for each reconnect() call and holds nothing but the owning manager, whose
 * maps and methods it works on directly.
 */
class ReconnectListener implements ReconnectManager.ReconnectCallback {
    final RequestManager owner;

    ReconnectListener(RequestManager owner){
        this.owner = owner;
    }
    /**
     * Server reconnect outcome: only the entry stored under "server" is handled, and any other
     * state of mCommands is only logged.
     */
    @Override
    public void onResult(String loginedUid, int result) {
        if (owner.mCommands != null && owner.mCommands.containsKey("server")) {
            // Removing before acting means a second callback for the same reconnect finds no entry
            // and falls through to the warning branch.
            Command oldCommand = (Command) owner.mCommands.remove("server");
            if (result == 0) {//重连成功
                LogUtil.i(RequestManager.TAG, "onRequestResult()-Request server key success.");
                if (oldCommand != null && oldCommand.getCallback() != null && oldCommand.getJsonObject() != null) {//发起请求的类不为空,则重新发起请求
                    // The new Command is built from the stored JSON and cmd and keeps the old
                    // serial, so the reply still matches the serial the caller is waiting for, and
                    // doRequestAsync marks that serial as pending again.
                    Command newCommand = CommandFactory.buildFromJsonWithSerial(
                            owner.mContext, oldCommand.getJsonObject(), oldCommand
                                    .getCmd(), oldCommand.getSerial());
                    newCommand.setSerial(oldCommand.getSerial());//重做前,先将串号设置为原串号
                    LogUtil.i(RequestManager.TAG, "onRequestResult()-ready to request again.command:" + newCommand);
                    // The reconnect count is deliberately left in place, so if the resent command
                    // times out again, isMaxRedoCount sees 1 >= RECONNECT_MAX_COUNT and no second
                    // reconnect is tried.
                    owner.doRequestAsync(owner.mContext, oldCommand.getCallback(), newCommand);
                    return;
                } else {
                    // A successful reconnect with nothing to replay is still reported as result 1,
                    // so the caller gets an answer for the serial.
                    result = 1;
                    LogUtil.e(RequestManager.TAG, "onRequestResult()-oldCommand:" + oldCommand);
                }
            } else {//重连失败.继续执行下面的回调
                LogUtil.e(RequestManager.TAG, "onRequestResult()-Fail to request server key");
            }

            if(oldCommand != null){
                // Clearing the count lets a later request with the same uid and cmd reconnect
                // again.
                owner.removeReconnectCount(oldCommand);
            }
            owner.onAsyncException("server", oldCommand.getSerial(), result);
        } else {
            LogUtil.w(RequestManager.TAG, "onRequestResult()-mCommands" + owner.mCommands + " not contain server");
        }
    }

    /**
     * Gateway or server reconnect outcome keyed by loginedUid; callbackResult starts at 1 and is
     * what gets reported unless a branch returns or overwrites it.
     */
    @Override
    public void onResultLocal(String loginedUid, int result, boolean isLocalSucess) {
        //回调给请求的结果
        int callbackResult = 1;
        LogUtil.d(RequestManager.TAG, "onReconnectResult()-" + loginedUid
            + " reconnect result is " + result + ",isLocal:" + isLocalSucess);
        if (owner.mCommands != null && owner.mCommands.containsKey(loginedUid)) {
            Command oldCommand = (Command) owner.mCommands.remove(loginedUid);
            //变量为真则可以再次请求
            boolean result1 = false;
            // A command can be replayed only when both its callback and its JSON survive, because
            // the rebuild below needs both.
            if (oldCommand != null && oldCommand.getCallback() != null
                    && oldCommand.getJsonObject() != null) {
                result1 = true;//该指令可再次请求指令
            }
            if (result == 0) {
                LogUtil.i(RequestManager.TAG, "onReconnectResult()-" +
                        "" + loginedUid + " reconnect success.");
                if (result1) {
                    // requestConfig.type limits which path may answer: type 2 ignores a local
                    // success, leaving callbackResult 1, and type 1 rejects a server success with
                    // 349, the same code RequestTask uses for a local-only command off its LAN.
                    int requestType = oldCommand.getRequestConfig().type;
                    if (isLocalSucess && requestType == 2) {
                        LogUtil.w(RequestManager.TAG, "onReconnectResult()-" +
                                "Not process reconnect result when callback on local but ask only server");
                    } else if (!isLocalSucess && requestType == 1) {
                        LogUtil.w(RequestManager.TAG, "onReconnectResult()-" +
                                "Not process reconnect result when callback on server but ask only local");
                        callbackResult = 349;
                    } else {
                        Command newCommand = CommandFactory.buildFromJsonWithSerial(
                                owner.mContext, oldCommand.getJsonObject(), oldCommand
                                        .getCmd(), oldCommand.getSerial());
                        newCommand.setSerial(oldCommand.getSerial());//重做前,先将串号设置为原串号
                        LogUtil.i(RequestManager.TAG, "onReconnectResult()-" + loginedUid
                                + " reconnect success,ready to request again.command:" + newCommand);
                        owner.doRequestAsync(owner.mContext, oldCommand.getCallback(), newCommand);
                        return;
                    }
                } else {
                    LogUtil.e(RequestManager.TAG, "onReconnectResult()-" + "uid:" + loginedUid + ",oldCommand:" + oldCommand);
                }
            } else if (result == 8 && DeviceTypeHelper
                    .getInstance().isWifiUid(loginedUid) && result1) {
                //WiFi设备收到离线则直接请求,不需要重连
                if (oldCommand.getCmd() != 15) {
                    // Result 8 for a WiFi uid skips waiting on a reconnect: any cmd other than 15
                    // is resent at once with its original serial, while cmd 15 is reported with
                    // result 8.
                    Command newCommand = CommandFactory.buildFromJsonWithSerial(
                            owner.mContext, oldCommand.getJsonObject(), oldCommand
                                    .getCmd(), oldCommand.getSerial());
                    newCommand.setSerial(oldCommand.getSerial());//重做前,先将串号设置为原串号
                    LogUtil.i(RequestManager.TAG, "onReconnectResult()-" +
                            loginedUid + " offline but the operate out of coco" +
                            ",system think reconnect success,ready to request again.command:" + newCommand);
                    owner.doRequestAsync(owner.mContext, oldCommand.getCallback(), newCommand);
                    return;
                } else {
                    // Reports here and returns, so the shared report below does not run again
                    // for the same serial.
                    if (oldCommand != null) {
                        owner.removeReconnectCount(oldCommand);
                    }
                    owner.onAsyncException(loginedUid, oldCommand.getSerial(), result);
                    return;
                }
            } else {
                // Result 12 sends the app to login for an empty uid or "server", and for a gateway
                // uid only when no account is logged in or socket mode for that uid is not off.
                if (result == 12) {
                    if (StringUtil.isEmpty(loginedUid) || loginedUid.equals("server")) {
                        AppTool.notifyMainToGoToLoginActivity();
                    } else {
                        if (!AccountManager.getInstance(owner.mContext).
                                isLoggedIn() || !SocketModePrefs.isSocketModeOff(owner.mContext, loginedUid)) {
                            AppTool.notifyMainToGoToLoginActivity();
                        }
                    }
                } else if (result == 349 && result1) {
                    // 349 survives only for type 1 commands; for example, a type 2 command that
                    // gets 349 is reported as 1.
                    RequestConfig requestConfig = oldCommand.getRequestConfig();
                    if (requestConfig != null && requestConfig.type != 1) {
                        result = 1;
                    }
                }
                LogUtil.e(RequestManager.TAG, "onReconnectResult()-" + loginedUid + " reconnect fail.");
                // Any other failure passes the reconnect result through unchanged, e.g. 12 is
                // reported as 12.
                callbackResult = result;
            }
            if (oldCommand != null) {
                owner.removeReconnectCount(oldCommand);
            }
            owner.onAsyncException(loginedUid, oldCommand.getSerial(), callbackResult);
        } else {
            LogUtil.w(RequestManager.TAG, "onReconnectResult()-" + "mCommands" + owner.mCommands + " not contain " + loginedUid);
        }
    }
}
