/*
 * Sends one asynchronous command that modifies remote binds on a gateway and waits for the reply.
 * A reply, or a send exception turned into a ModifyRemoteBindEvent with command 29, is matched by
 * serial on the main thread. It ends in onModifyRemoteBindResult and any eventDataListener. cancel
 * stops the request and unregisters so late replies are ignored.
 */
package com.zenlavex.homemate.model.remotebind;

import android.content.Context;

import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.event.remote.bind.ModifyRemoteBindEvent;
import com.zenlavex.homemate.model.RequestManager;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public abstract class RemoteBindModify extends RequestManager {
    private static final String TAG = RemoteBindModify.class.getSimpleName();
    private Context mContext;

    public abstract void onModifyRemoteBindResult(String uid, int result);

    public RemoteBindModify(Context context) {
        if (context != null) {
            this.mContext = context;
            return;
        }
        // A null context fails at construction rather than when the first command is built.
        throw new NullPointerException("context is null");
    }

    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }

    public void modify(String uid, String userName, List<RemoteBind> binds) {
        // This object is passed as handler, so the reply comes back through onEventMainThread.
        doRequestAsync(this.mContext, this, CommandFactory.buildRemoteBindRemove(this.mContext, uid, userName, binds));
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int exceptionType) {
        // Turning the exception into an event keeps failures on the same main-thread path as
        // replies.
        EventBus.getDefault().post(new ModifyRemoteBindEvent(uid, 29, serial, exceptionType));
    }

    public final void onEventMainThread(ModifyRemoteBindEvent event) {
        int serial = event.getSerial();
        // Only an event whose serial this request still tracks and whose command is 29 is handled;
        // any other is logged.
        if (needProcess(serial) && event.getCmd() == 29) {
            unregisterEvent(this);
            // If isUpdateData is true the handler unregisters and returns without reporting.
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                onModifyRemoteBindResult(event.getUid(), event.getResult());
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
