/*
 * Finishes requests that were held until a data load ended, driven by the load broadcast for a
 * uid. It finds the held command for the uid and counts the serial in LoadCounter. On load success
 * it resends the command under its original serial. On load failure it completes the request
 * through onAsyncException with the load result. Command 105 is a special case: when a valid
 * auth-unlock record exists for its deviceId, it completes with 367 instead of being resent.
 */
package com.zenlavex.homemate.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.core.load.LoadCounter;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.event.LoadEvent;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>接收加载结束的广播，加载成功则重新发送对应uid的请求，失败则以错误码结束该请求。</p>
 */
class LoadResultReceiver extends BroadcastReceiver {

    final RequestManager model;

    LoadResultReceiver(RequestManager model) {
        this.model = model;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LoadEvent event = (LoadEvent) intent.getSerializableExtra("LOAD_EVENT");
        // Unregistered at once, so each registration handles a single broadcast.
        model.unregisterReciever();
        LogUtil.d(RequestManager.TAG, "onReceive()-event:" + event);
        String uid = event.getUid();
        // A broadcast without a uid is only logged and ends nothing.
        if (!StringUtil.isEmpty(uid)) {
            int result = event.getResult();
            Command command = model.getCommandByUid(uid);
            LogUtil.d(RequestManager.TAG, "onReceive()-command:" + command);
            if (command != null) {
                int serial = command.getSerial();
                // The serial is counted before branching, so success and failure both count.
                LoadCounter.getInstance().incrementCount(serial);
                if (result == 0) {
                    if (command.getCmd() == 105) {
                        JSONObject jsonObject = command.getJsonObject();
                        if (jsonObject != null && jsonObject.has("deviceId")) {
                            try {
                                String deviceId = command.getJsonObject().getString("deviceId");
                                AuthUnlockData authUnlockData = AuthUnlockDao.getInstance()
                                        .findLatestByDeviceId(deviceId);
                                if (AuthUnlockDao.getInstance().isValid(authUnlockData)) {
                                    // Registering the callback and recording the serial first lets
                                    // the event posted by onAsyncException pass needProcess.
                                    model.registerEvent(command.getCallback());
                                    if (model.newSerialManage) {
                                        model.mSerialManage.putSendSerial2(serial);
                                    } else {
                                        synchronized (model.mSerials) {
                                            model.mSerials.add(serial);
                                        }
                                    }
                                    model.onAsyncException(uid, serial, 367);
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // The command is rebuilt from its stored JSON under the same serial, so the
                    // caller can still match the reply to what it sent.
                    Command socketCommand = CommandFactory
                            .buildFromJson(model.mContext, command.getJsonObject(), serial);
                    socketCommand.setUid(uid);
                    socketCommand.setCallback(command.getCallback());
                    model.doRequestAsync(model.mContext, socketCommand.getCallback(), socketCommand);
                } else {
                    // As in the 105 case, registration and the serial record come before
                    // onAsyncException so the posted failure is processed.
                    model.registerEvent(command.getCallback());
                    if (model.newSerialManage) {
                        model.mSerialManage.putSendSerial2(serial);
                    } else {
                        synchronized (model.mSerials) {
                            model.mSerials.add(serial);
                        }
                    }
                    model.onAsyncException(uid, serial, result);
                }
            } else {
                LogUtil.e(RequestManager.TAG, "onReceive()-Could not found " + uid
                        + " after load data end.\nmLoadCommands:" + model.mLoadCommands);
            }
        }
    }
}
