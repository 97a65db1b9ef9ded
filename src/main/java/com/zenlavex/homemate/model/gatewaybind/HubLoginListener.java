/*
 * Handles each hub's login result during a bind round. It stores the result on the hub's
 * GatewayBindInfo, then, under the shared "bindLock" monitor, files the uid as logged in or as a
 * failure. A success, or the last hub finishing, stops further login and search and lets the
 * manager's checkLogin decide the outcome. A failure that doesn't end the round only disconnects
 * that hub.
 */
package com.zenlavex.homemate.model.gatewaybind;

import android.content.Context;

import com.zenlavex.homemate.bo.GatewayBindInfo;
import com.zenlavex.homemate.model.LoginModel;
import com.zenlavex.homemate.util.LogUtil;

import java.util.List;

class HubLoginListener extends LoginModel {
    final GatewayBindManager manager;

    /**
     * Server login results play no part in hub binding, so this override ignores them.
     */
    @Override
    public void onLoginServersResult(List list, int i) {
    }

    HubLoginListener(GatewayBindManager gatewayBindManager, Context context) {
        super(context);
        this.manager = gatewayBindManager;
    }

    @Override
    public void onLoginResult(String uid, int result) {
        if (this.manager.isCanceled()) {
            LogUtil.w(GatewayBindManager.TAG, "onCientLoginResult()-User has been canceled bind host.");
            return;
        }
        GatewayBindInfo gatewayBindInfo = (GatewayBindInfo) this.manager.gatewayBindInfos.get(uid);
        if (gatewayBindInfo != null) {
            // A result for a uid with no bind info is only logged, but it still goes through the
            // bookkeeping below.
            gatewayBindInfo.state = result;
        } else {
            LogUtil.w(GatewayBindManager.TAG, "onCientLoginResult()-uid:" + uid + ",result:" + result);
        }
        synchronized ("bindLock") {
            // Any nonzero result is kept in bindResults; only 0 adds the uid to gatewayUids.
            if (result != 0) {
                this.manager.bindResults.put(uid, result);
            } else {
                this.manager.gatewayUids.add(uid);
            }
            // Result 6 is kept in bindResults but left out of failedUids, and the branch below
            // does not disconnect it.
            if (result != 0 && result != 6) {
                this.manager.failedUids.put(uid, result);
            }
            // While isAllLoggedIn() is false, a failed hub is only disconnected. On success, or
            // once all hubs have logged in, the login and search stop and checkLogin decides the
            // outcome.
            if (result != 0 && !this.manager.isAllLoggedIn()) {
                if (result != 6) {
                    this.manager.disconnect(uid);
                }
            } else {
                if (result == 0) {
                    LogUtil.i(GatewayBindManager.TAG, "onCientLoginResult()-Login " + uid + " success,ready to load " + uid + " data.");
                } else {
                    LogUtil.i(GatewayBindManager.TAG, "onCientLoginResult()-All hubs are login finish.Ready to call checkLogin.");
                }
                cancelLogin();
                if (this.manager.searchGateway != null) {
                    this.manager.searchGateway.stopSearch();
                }
                // If checkLogin fails, this uid is disconnected and its login result is sent as
                // the bind result.
                if (!this.manager.checkLogin()) {
                    this.manager.disconnect(uid);
                    this.manager.sendResultMessage(result);
                } else {
                    // hubFound marks that a usable hub was found; HubBindListener clears it again
                    // when a bind fails.
                    this.manager.hubFound = true;
                }
            }
        }
    }
}
