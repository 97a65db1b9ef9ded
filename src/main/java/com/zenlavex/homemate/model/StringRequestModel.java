/*
 * Sends a user profile field update of a given type and returns the submitted content together
 * with the result. sendRequest remembers each content value under its command's serial.
 * onEventMainThread matches cmd 31 replies, and failures posted by onAsyncException, back to that
 * value. It then calls onStringResult and the listener and forgets the serial.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.event.UpdateResultEvent;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:修改用户个人信息
 */
public class StringRequestModel extends RequestManager {

    private static final String tag = StringRequestModel.class.getSimpleName();
    private Context context;

    public StringRequestModel(Context context) {
        this.context = context;
        // Field initializers run before this body, so the map already exists and is empty here.
        pendingNames.clear();
    }

    /**
     * No-op hook; subclasses override it to get the stored content, serial and result.
     */
    public void onStringResult(String content, int serial, int result) {
    }

    /**
     * Keyed by serial, the value stored is the content passed to sendRequest.
     */
    private Map pendingNames = new HashMap<>();// K:serial,V:name

    public void sendRequest(String uid, String content, int type) {
        Command command = CommandFactory.buildUserTypeUpdate(context, uid, content, type);
        int serial = command.getSerial();
        pendingNames.put(serial, content);
        doRequestAsync(context, this, command);
    }
    public final void onEventMainThread(UpdateResultEvent updateResultEvent) {
        int reSerial = updateResultEvent.getSerial();
        // This handler never unsubscribes, so several requests with different serials can be in
        // flight, each matched through the map.
        if (needProcess(reSerial) && updateResultEvent.getCmd() == 31) {
            stopRequest(reSerial);
            if (!pendingNames.containsKey(reSerial)) {
                return;
            }
            String content = (String) pendingNames.get(reSerial);
            // A null or empty stored content ends here after the request was stopped, with no
            // callback, and its map entry stays in place.
            if (StringUtil.isEmpty(content)){
                return;
            }
            int result = updateResultEvent.getResult();
            onStringResult(content, reSerial, result);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(updateResultEvent);
            }
            pendingNames.remove(reSerial);
        }else {
            LogUtil.e(tag, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int result) {
        UpdateResultEvent updateResultEvent = new UpdateResultEvent(31, serial, result);
        EventBus.getDefault().post(updateResultEvent);
    }
}
