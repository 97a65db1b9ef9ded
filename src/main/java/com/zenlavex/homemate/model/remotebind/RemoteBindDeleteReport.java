/*
 * Listens for bind reports pushed from the gateway or server and applies deletions to the local
 * RemoteBindDao. Listening lasts from startListening until stopListening. Each report is answered
 * with returnResult, the deleted ids are marked in the local store on success, and the listener
 * gets the ids and the failed binds.
 */
package com.zenlavex.homemate.model.remotebind;

import android.content.Context;

import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.api.listener.OnDeleteRemoteBindReportListener;
import com.zenlavex.homemate.event.remote.bind.SceneBindReportEvent;
import com.zenlavex.homemate.model.BaseAppToGatewayOrServer;

import java.util.List;

public class RemoteBindDeleteReport extends BaseAppToGatewayOrServer {
    private static final String TAG = RemoteBindDeleteReport.class.getSimpleName();
    private OnDeleteRemoteBindReportListener listener;

    public RemoteBindDeleteReport(Context context) {
        if (context != null) {
            this.mContext = context;
            return;
        }
        // A null context fails right away rather than on first use.
        throw new NullPointerException("Context is null.");
    }

    public void stopListening() {
        unregisterEvent(this);
    }

    public void startListening(OnDeleteRemoteBindReportListener listener) {
        this.listener = listener;
        registerEvent(this);
    }

    public final void onEventMainThread(SceneBindReportEvent event) {
        int serial = event.getSerial();
        String uid = event.getUid();
        int result = event.getResult();
        // The report is answered before local changes, using the report's own result.
        returnResult(uid, event.getCmd(), serial, result);
        List<RemoteBind> failBinds = null;
        List<Integer> deletedIds = null;
        // On a nonzero result both lists stay null, so the listener gets nulls rather than empty
        // lists.
        if (result == 0) {
            deletedIds = event.getBindIds();
            if (deletedIds != null && !deletedIds.isEmpty()) {
                new RemoteBindDao().markDeleted(uid, deletedIds);
            }
            failBinds = event.getFailBinds();
        }
        if (this.listener != null) {
            this.listener.onRemoteBindFinish(uid, result, deletedIds, failBinds);
        }
    }
}
