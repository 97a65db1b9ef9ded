/*
 * After login, asks MultiLoad to load data for each uid of the current house and then for the
 * empty uid. Any uid that MultiLoad is already loading is skipped.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;

import com.zenlavex.homemate.core.load.MultiLoad;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.List;

/**
 * 登录成功后读取当前用户各网关(及服务器)的数据
 */
class GatewayDataLoader {
    final LoginManager loginManager;
    private final Context context;

    GatewayDataLoader(LoginManager loginManager, Context context) {
        this.loginManager = loginManager;
        this.context = context;
    }

    void load() {
        MultiLoad multiLoad = MultiLoad.getInstance(context);
        List<String> uids = UserCache.getCurrentHouseUids(context);
        if (uids != null) {
            for (String uid : uids) {
                // Empty uids are skipped in this loop; the empty string is loaded once, on its
                // own, below.
                if (!StringUtil.isEmpty(uid) && !multiLoad.isLoading(uid)) {
                    LogUtil.d(LoginManager.TAG, "loadGatewayData()-load " + uid);
                    multiLoad.load(uid);
                }
            }
        }
        // The empty uid is loaded even when the house has no uids or the list is null.
        if (!multiLoad.isLoading("")) {
            multiLoad.load("");
        }
    }
}
