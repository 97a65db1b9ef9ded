/*
 * Connects GatewayLoader's callbacks to a GatewayLoginManager, which holds the queue of server
 * loads and the per-gateway results, and each callback except onImportTablesLoaded first returns
 * if the loader is canceled. Failed logins and finished loads are stored as results. Once every
 * gateway has one, finishLoad reports the summary; otherwise the next queued uid is loaded, so
 * server loads run one after another.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;

import com.zenlavex.homemate.util.LogUtil;

/**
 * 网关加载
 */
class LoginGatewayLoader extends GatewayLoader {
    final GatewayLoginManager loginManager;

    LoginGatewayLoader(GatewayLoginManager loginManager, Context context, String account, String password) {
        super(context, account, password);
        this.loginManager = loginManager;
    }

    @Override
    public void onError(int code) {
        if (isCanceled()) {
            LogUtil.e(GatewayLoginManager.TAG, "onError()-Canceled");
            return;
        }
        // An error such as 319 ends the whole run through onLoadFinished without storing a
        // per-gateway result.
        loginManager.notifyLoadFinished(code);
    }

    @Override
    public void onImportTablesLoaded(String uid) {
        LogUtil.i(GatewayLoginManager.TAG, "onFinishLoadImportTables()-uid:" + uid);
        loginManager.notifyImportTablesLoaded(uid);
    }

    @Override
    public void onNeedLoad(String uid) {
        LogUtil.d(GatewayLoginManager.TAG, "onNeedLoad()-uid:" + uid);
        if (isCanceled()) {
            LogUtil.e(GatewayLoginManager.TAG, "onNeedLoad()-Canceled");
            return;
        }
        // If every counted gateway already has a result, the uid is queued and whatever
        // getNextLoadUid returns is loaded at once.
        boolean finished = loginManager.isAllFinished();
        if (finished) {
            loginManager.addLoadUid(uid);
            String uid2 = loginManager.getNextLoadUid();
            loginManager.gatewayLoader.load(uid2);
        } else {
            loginManager.addLoadUid(uid);
            String uid2 = loginManager.getNextLoadUid();
            // Otherwise the uid is started only if it is now first in the queue, meaning every
            // earlier queued uid has a result; if not, onLoadResult picks it up later. The second
            // getNextLoadUid call returns the same uid again.
            if (uid.equals(uid2)) {
                uid2 = loginManager.getNextLoadUid();
                loginManager.gatewayLoader.load(uid2);
            } else {
                LogUtil.d(GatewayLoginManager.TAG, "onNeedLoad()-Waitting other gateway load finish.");
            }
        }
    }

    @Override
    public void onLoginResult(String uid, int result) {
        LogUtil.d(GatewayLoginManager.TAG, "onCallbackGatewayLoginResult()-uid:" + uid + ",result:" + result);
        if (isCanceled()) {
            LogUtil.e(GatewayLoginManager.TAG, "onCallbackGatewayLoginResult()-Canceled");
            return;
        }
        // Every login result reaches the callback's onLoginResult; result 0 stops there because
        // its data load reports later through onLoadResult.
        loginManager.notifyLoadResult(uid, result);
        boolean needLoad = result == 0;
        if (!needLoad) {
            loginManager.putLoadResult(uid, result);
            loginManager.notifyLoginResult(uid, result);
            boolean finished = loginManager.isAllFinished();
            if (finished) {
                loginManager.finishLoad();
            }
        }
    }

    /**
     * 回调网关加载结果
     *
     * @param uid    网关uid
     * @param result 错误码
     */
    @Override
    public void onLoadResult(String uid, int result) {
        LogUtil.i(GatewayLoginManager.TAG, "onCallbackGatewayLoadResult()-uid:" + uid + ",result:" + result);
        if (isCanceled()) {
            LogUtil.e(GatewayLoginManager.TAG, "onCallbackGatewayLoadResult()-Canceled");
            return;
        }
        // notifyLoginResult reaches the callback's onLoadResult.
        loginManager.notifyLoginResult(uid, result);

        // Stored before the completion check so this gateway counts toward totalGatewayCount.
        loginManager.putLoadResult(uid, result);
        boolean finished = loginManager.isAllFinished();
        if (finished) {
            loginManager.finishLoad();
        } else {
            String uid2 = loginManager.getNextLoadUid();
            // Null means no server uid is waiting; LAN gateways still logging in may queue more
            // through onNeedLoad.
            if (uid2 != null) {
                loginManager.gatewayLoader.load(uid2);
            } else {
                LogUtil.w(GatewayLoginManager.TAG, "onCallbackGatewayLoadResult()-Waitting for other gateway login finish.");
            }
        }
    }
}
