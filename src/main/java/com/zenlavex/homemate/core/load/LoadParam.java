/*
 * Holds what one server read needs: the user id, the target family, the last saved update time and
 * a request serial. The factory creates the target first because the time is read from
 * UpdateTimePrefs under that target's key, and the shorter overload fills in the current user and
 * family.
 */
package com.zenlavex.homemate.core.load;

import android.content.Context;

import com.zenlavex.homemate.model.family.FamilyManage;
import com.zenlavex.homemate.sharedPreferences.UpdateTimePrefs;
import com.zenlavex.homemate.sharedPreferences.UserCache;

/**
 * 读表参数
 */
public class LoadParam {
    public String userId;
    public LoadTarget loadTarget;
    /**
     * 上次更新时间(秒)
     */
    public long lastUpdateTime;
    /**
     * 请求读表的序号，大于0时读表结束后广播结果
     */
    public long serial;

    /**
     * serial is left at 0, so a param built here does not broadcast its result unless the caller
     * sets serial afterwards.
     */
    public static LoadParam getLoadServerParam(Context context, String userId, String familyId) {
        LoadParam loadParam = new LoadParam();
        loadParam.userId = userId;
        loadParam.loadTarget = LoadTarget.getServerTarget(familyId);
        loadParam.lastUpdateTime = UpdateTimePrefs.getUpdateTime(context, loadParam.loadTarget.getUpdateTimeKey());
        return loadParam;
    }

    public static LoadParam getLoadServerParam(Context context) {
        return getLoadServerParam(context, UserCache.getCurrentUserId(context), FamilyManage.getCurrentFamilyId());
    }

    @Override
    public String toString() {
        return "LoadParam{userId=" + userId + ", loadTarget=" + loadTarget + ", lastUpdateTime=" + lastUpdateTime
                + ", serial=" + serial + '}';
    }
}
