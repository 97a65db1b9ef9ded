/*
 * Uses the current logged-in user's id as the current family id, and looks up the hub uids bound
 * to a family through the user-gateway bind table.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.sharedPreferences.UserCache;

import java.util.List;

/**
 * 家庭：当前家庭即当前登录用户
 */
public class FamilyManage {

    public static String getCurrentFamilyId() {
        return UserCache.getCurrentUserId(ViHomeApplication.context);
    }

    /**
     * 家庭绑定的主机uid
     */
    public static List<String> getFamilyHubUids(String familyId) {
        // A new DAO is made on each call, and its list is returned as is.
        return new UserGatewayBindDao().getUidsByUserId(familyId);
    }
}
