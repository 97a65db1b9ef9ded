/*
 * Adds remote binds on a gateway as one asynchronous command. A successful send and a send
 * exception both end in an AddRemoteBindEvent with command 28, so a single main-thread handler
 * matches its serial and reports the result through onAddRemoteResult and any eventDataListener.
 */
package com.zenlavex.homemate.model.remotebind;

import android.content.Context;

import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.event.remote.bind.AddRemoteBindEvent;
import com.zenlavex.homemate.model.RequestManager;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public abstract class RemoteBindAdd extends RequestManager {
    private static final String TAG = RemoteBindAdd.class.getSimpleName();
    private Context mContext;

    public abstract void onAddRemoteResult(String uid, int result);

    public RemoteBindAdd(Context context) {
        this.mContext = context;
    }

    public void addBinds(String uid, String userName, List<RemoteBind> binds) {
        // Sends the command with this object as handler, so the reply arrives in onEventMainThread
        // below.
        doRequestAsync(this.mContext, this, CommandFactory.buildRemoteBindAdd(this.mContext, uid, userName, binds));
    }

    public void cancel() {
        // Stops the pending request and unregisters, so a late reply never reaches
        // onAddRemoteResult.
        stopRequest();
        unregisterEvent(this);
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int exceptionType) {
        // Posting an event makes failures reach onEventMainThread the same way real replies do.
        EventBus.getDefault().post(new AddRemoteBindEvent(uid, 28, serial, exceptionType));
    }

    public final void onEventMainThread(AddRemoteBindEvent event) {
        int serial = event.getSerial();
        // Events with other serials or commands are only logged.
        if (needProcess(serial) && event.getCmd() == 28) {
            unregisterEvent(this);
            // When isUpdateData is true the handler unregisters but skips the subclass callback
            // and the listener.
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                onAddRemoteResult(event.getUid(), event.getResult());
                if (this.eventDataListener != null) {
                    this.eventDataListener.onResultReturn(event);
                    return;
                }
                return;
            }
            return;
        }
        LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + this.mSerials);
    }
}
