package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;

/**
 * <p/>
 * 应用数据缓存类
 * <p/>
 * ViHome_SPF 文件存储appData相关数据
 *
 */
public class AppDataCache {

    /**
     * 获取appData
     *
     * @param context
     * @return 未获取到返回-1
     */
    public static int getAppData(Context context) {
        int appData = -1;
        if (context != null) {
            appData = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getInt("appData", -1);
        }
        return appData;
    }

}
