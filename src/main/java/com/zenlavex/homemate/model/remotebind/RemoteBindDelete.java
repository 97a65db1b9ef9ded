/*
 * Deletes remote binds on a gateway through an asynchronous command. Both delete overloads and
 * deleteInterface build a command from a list of bind ids, using either the current cached user
 * name or a given one. The reply, or a send exception turned into a RemoveRemoteBindEvent with
 * command 30, is matched by serial on the main thread and reported through onDeleteResult and any
 * eventDataListener.
 */
package com.zenlavex.homemate.model.remotebind;

import android.content.Context;

import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.event.remote.bind.RemoveRemoteBindEvent;
import com.zenlavex.homemate.model.RequestManager;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class RemoteBindDelete extends RequestManager {
    private static final String TAG = RemoteBindDelete.class.getSimpleName();
    private Context mContext;

    public abstract void onDeleteResult(String uid, int result);

    public RemoteBindDelete(Context context) {
        this.mContext = context;
    }

    public void delete(String uid, String bindId) {
        // A single bind id is wrapped in a one-item list so that both overloads go through the
        // same path.
        List<String> bindList = new ArrayList<>();
        bindList.add(bindId);
        delete(uid, bindList);
    }

    public void delete(String uid, List<String> bindIds) {
        // The user name comes from UserCache, so this overload acts for whoever is currently
        // logged in.
        Command command = CommandFactory.buildRemoteBindUpdate(this.mContext, uid, UserCache.getCurrentUserName(this.mContext), bindIds);
        // If no command is built, nothing is sent and onDeleteResult is never called.
        if (command != null) {
            doRequestAsync(this.mContext, this, command);
        }
    }

    public void deleteInterface(String uid, String userName, List<String> bindIds) {
        // Same as delete but with a given user name instead of the cached one.
        Command command = CommandFactory.buildRemoteBindUpdate(this.mContext, uid, userName, bindIds);
        if (command != null) {
            doRequestAsync(this.mContext, this, command);
        }
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int exceptionType) {
        // Exceptions are posted as events so they reach the same handler that matches serials
        // below.
        EventBus.getDefault().post(new RemoveRemoteBindEvent(uid, 30, serial, exceptionType));
    }

    public final void onEventMainThread(RemoveRemoteBindEvent event) {
        int serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 30) {
            unregisterEvent(this);
            // If isUpdateData is true, nothing is reported and the request is not stopped here.
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                onDeleteResult(event.getUid(), event.getResult());
                if (this.eventDataListener != null) {
                    this.eventDataListener.onResultReturn(event);
                    return;
                }
                return;
            }
            return;
        }
        // Events that fail the serial or command check are only logged.
        LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + this.mSerials);
    }
}
