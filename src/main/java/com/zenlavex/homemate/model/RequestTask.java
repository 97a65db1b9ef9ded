/*
 * Runs the send loop for one command on a pool thread and turns its outcome into a reconnect or a
 * result for the owning RequestManager. RequestConf, built from the command, gives the number of
 * attempts, the pause between them and the final wait. After each send, needProcess ends the loop
 * quietly if the serial is no longer pending, and a cancel from stopRequest or stopSendTask
 * interrupts the sleeps and ends it with no callback. A timeout or failed send may park the
 * command in the owner's mCommands and start a reconnect, which ReconnectListener finishes. Every
 * other path ends in callback or onAsyncException for the serial.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.RequestConf;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.model.key.RequestConfig;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;

class RequestTask implements Runnable {
    final RequestManager owner;
    final Command command;
    final int serial;
    final byte[] data;

    RequestTask(RequestManager owner,Command command,int serial,byte[] data){
        this.owner = owner;
        this.command = command;
        this.serial = serial;
        this.data = data;
    }

    @Override
    public void run() {
        LogUtil.d(RequestManager.TAG, "doRequestAsync()-Start command:" + command);
        RequestConfig requestConfig = command.getRequestConfig();
        int cmd = command.getCmd();
        String uid = command.getUid();
        int requestType = requestConfig.type;
        //是否只发送请求
        int reconnectType = requestConfig.reconnectType;
        RequestConf requestConf = new RequestConf(command);
        requestConfig.requestConf = requestConf;
        int totalCount = requestConf.totalCount;
        int intervalTime = requestConf.intervalTime;
        int maxWaitTime = requestConf.maxWaitTime;
        int result;
        if (totalCount != 0) {
            // Used only to label the log line as "server" or "local".
            boolean computeNetType = requestConfig.state != 0;
            Context context = owner.mContext;
            for (int i = 0; i < totalCount; i++) {
                LogUtil.d(RequestManager.TAG, "doRequestAsync()-current count is " + i + ",serial:" + serial);
                // With no usable network the task reports NET_DISCONNECT and returns at the end of
                // the first pass, with no retry.
                if (NetUtil.isNetworkEnable(context)) {//网络可用
                    result = 1;
                    // Null data leaves result 1, which is handled like a failed send.
                    if (data != null) {
                        result = MinaSocket.send(uid, data, requestConfig);
                    }
                    if (owner.needProcess(serial)) {//需要继续执行
                        try {
                            // For reconnectType 1 the task stops after the first send whatever its
                            // result, clears the count and the serial, and reports nothing.
                            if (reconnectType == 1) {//仅是发送请求
                                LogUtil.w(RequestManager.TAG, "doRequestAsync()-sendResult:" + result
                                        + ",Only do request.command:" + command);
                                if (command != null) {
                                    owner.removeReconnectCount(command);
                                }
                                owner.stopRequest(serial);
                                return;
                            }
                            // Example: with totalCount 3, successful sends at i=0 and i=1 are each
                            // followed by intervalTime; after the send at i=2 the task waits
                            // maxWaitTime and, if not interrupted by a reply, reports 322.
                            if (i < totalCount - 1 && result == 0) {
                                Thread.sleep(intervalTime);
                                continue;
                            } else {
                                if (result == 0) {
                                    Thread.sleep(maxWaitTime);
                                    result = 322;
                                }
                                int netType = NetUtil.judgeNetConnect(context);
                                if (netType != 0) {//网络可用
                                    // A cmd 15 timeout for a device the DAO marks offline keeps
                                    // 322 and goes straight to the final callback without a
                                    // reconnect.
                                    if (result == 322
                                            && cmd == 15
                                            && owner.isCtrlOffline(command)) {
                                        result = 322;
                                    } else if (result == 322 && !owner.isCanReconnectSocket(uid, requestConfig)) {
                                        LogUtil.w(RequestManager.TAG, "doRequestAsync()-Could not reconnect " + uid
                                                + " because socket time less 20000"
                                                + " ms.cmd:" + cmd);
                                        // This callback is followed by a return, so the final
                                        // callback below does not fire again for the same serial.
                                        owner.callback(uid, serial, result, command);
                                        return;
                                    } else {
                                        // Both reconnect paths park the command under its uid,
                                        // which is "server" for state 1 requests without a uid and
                                        // so matches ReconnectListener.onResult. They bump the
                                        // count so only one retry happens, and return without a
                                        // callback.
                                        if (owner.isCanRequestAfterReconnectSocket(command)) {//可以重连后请求
                                            owner.mCommands.put(uid, command);
                                            owner.addReconnectCount(command);
                                            owner.reconnect(command, 1);
                                            return;
                                        } else if (owner.isCanReconnect(command)) {//可以直接重连
                                            owner.mCommands.put(uid, command);
                                            owner.addReconnectCount(command);
                                            owner.reconnect(command, 0);
                                            return;
                                        } else {//不能重连
                                            LogUtil.w(RequestManager.TAG, "doRequestAsync()-" +
                                                    "Could not reconnect,callback now.command:" + command);
                                            //请求类型为1时,不在局域网则结果置为349
                                            if (requestType == 1) {
                                                if (netType == 2) {
                                                    result = 349;
                                                } else if (netType == 1 || netType == 3) {
                                                    if (!NetUtil.isLocalLan(context, uid)) {
                                                        result = 349;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {//网络不可用
                                    // judgeNetConnect returning 0 means no network, the same
                                    // meaning isReconnect gives it.
                                    result = ErrorCode.NET_DISCONNECT;
                                }
                                String method = computeNetType ? "server" : "local";
                                LogUtil.e(RequestManager.TAG, "doRequestAsync(" + i + ")-" +
                                        "" + method + " sendResult(" + result + ").command:" + command);
                                owner.callback(uid, serial, result, command);
                                return;
                            }
                        } catch (InterruptedException e) {
                            return;
                        }
                    } else {
                        LogUtil.e(RequestManager.TAG, "doRequestAsync()-Reqeuset has been cannceled." + command);
                        return;
                    }
                } else {
                    owner.callback(uid, serial, ErrorCode.NET_DISCONNECT, command);
                }
                return;
            }
        } else {
            LogUtil.e(RequestManager.TAG, "doRequestAsync()-Fail to do request because " +
                    "the totalCount is " + totalCount);
            // A RequestConf with zero attempts is reported as result 1 without sending anything.
            result = 1;
            if (command != null) {
                owner.removeReconnectCount(command);
            }
            owner.onAsyncException(uid, serial, result);
        }
    }
}
