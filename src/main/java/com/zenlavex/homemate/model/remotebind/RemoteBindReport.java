/*
 * Listens for bind reports and stores the successful binds locally. Each report is answered with
 * returnResult, and on success the binds are saved to RemoteBindDao and the gateway's stored
 * update time is moved forward. The listener then gets the uid, a flag telling whether the command
 * was 44, the result and both bind lists. Reports arrive only between startListening and
 * stopListening.
 */
package com.zenlavex.homemate.model.remotebind;

import android.content.Context;

import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.api.listener.OnRemoteBindFinishListener;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.event.remote.bind.RemoteBindReportEvent;
import com.zenlavex.homemate.model.BaseAppToGatewayOrServer;
import com.zenlavex.homemate.sharedPreferences.UpdateTimePrefs;
import com.zenlavex.homemate.util.LogUtil;

import java.util.List;

public class RemoteBindReport extends BaseAppToGatewayOrServer {
    private static final String TAG = RemoteBindReport.class.getSimpleName();
    private OnRemoteBindFinishListener listener;

    public RemoteBindReport(Context context) {
        if (context != null) {
            this.mContext = context;
            return;
        }
        throw new NullPointerException("Context is null.");
    }

    public void stopListening() {
        unregisterEvent(this);
    }

    public void startListening(OnRemoteBindFinishListener listener) {
        this.listener = listener;
        registerEvent(this);
    }

    public final void onEventMainThread(RemoteBindReportEvent event) {
        LogUtil.d(TAG, "onEventMainThread()-event:" + event);
        int serial = event.getSerial();
        String uid = event.getUid();
        int result = event.getResult();
        int cmd = event.getCmd();
        // The reply always carries result 0, whatever result the report holds.
        returnResult(uid, cmd, serial, 0);
        boolean z = cmd == 44;
        List<RemoteBind> successBinds = null;
        List<RemoteBind> failBinds = null;
        // On a nonzero result nothing is saved and both lists reach the listener as null.
        if (result == 0) {
            successBinds = event.getSuccessBinds();
            if (successBinds != null && !successBinds.isEmpty()) {
                new RemoteBindDao().saveAll(successBinds);
                long lastUpdateTime = UpdateTimePrefs.getUpdateTime(this.mContext, uid);
                // Starting at 0 means an empty or all-zero set of times never beats a saved time.
                long maxUpdateTime = 0;
                for (RemoteBind remoteBind : successBinds) {
                    maxUpdateTime = Math.max(maxUpdateTime, remoteBind.getUpdateTime());
                }
                // Example: saved time 100 and binds with 90 and 150 give a max of 150, which is
                // saved; binds with 40 and 90 leave 100 untouched.
                if (maxUpdateTime > lastUpdateTime) {
                    UpdateTimePrefs.saveUpdateTime2(this.mContext, uid, maxUpdateTime);
                }
            }
            failBinds = event.getFailBinds();
        }
        if (this.listener != null) {
            this.listener.onRemoteBindFinish(uid, z, result, successBinds, failBinds);
        }
    }
}
