/*
 * Handles a hub bind reply for the manager. Unless the bind was canceled, the result is recorded
 * under the "bindLock" monitor. On success the uid becomes the current gateway, is saved in
 * UserCache as the current main uid, the user's main uid and the last login gateway, and a bind
 * event is posted. On failure hubFound is cleared and the manager's failure handling runs.
 */
package com.zenlavex.homemate.model.gatewaybind;

import android.content.Context;

import com.zenlavex.homemate.model.BindUserModel;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;

import java.util.List;

class HubBindListener extends BindUserModel {
    final GatewayBindManager manager;

    HubBindListener(GatewayBindManager gatewayBindManager, Context context) {
        super(context);
        this.manager = gatewayBindManager;
    }

    @Override
    public void onBindResult(String str, int i, int i2) {
        if (this.manager.isCanceled()) {
            LogUtil.w(GatewayBindManager.TAG, "onBindResult()-User has been canceled bind host.");
            return;
        }
        // String literals are interned, so this monitor is the same object HubLoginListener locks,
        // and updates from both listeners never interleave.
        synchronized ("bindLock") {
            this.manager.recordBindResult(str, i2);
        }
        // Only the third argument is checked; 0 means success and any other value is a failure
        // code.
        if (i2 == 0) {
            LogUtil.d(GatewayBindManager.TAG, "onBindResult()-uid:" + str + ",result:" + i2);
            LogUtil.d(GatewayBindManager.TAG, "onBindResult()-mFoundUids:" + this.manager.foundUids + ",mAllGatewayBindReturnUids:" + this.manager.allBindReturnUids);
            this.manager.currentGatewayUid = str;
            String currentUserName = UserCache.getCurrentUserName(this.manager.context);
            List mainUids = UserCache.getMainUids(this.manager.context, currentUserName);
            LogUtil.d(GatewayBindManager.TAG, "onBindResult()-userName:" + currentUserName + ",mainUids:" + mainUids);
            UserCache.setCurrentMainUid(this.manager.context, str);
            UserCache.saveMainUid(this.manager.context, currentUserName, str);
            UserCache.saveLastLoginGateway(this.manager.context, str);
            this.manager.postBindEvent(str);
            return;
        }
        synchronized ("bindLock") {
            this.manager.hubFound = false;
        }
        this.manager.onBindFailed(str, i2);
    }
}
