package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.dao.BaseDao;

import java.io.IOException;

/**
 * 应用启动时初始化本库：图片加载缓存
 */
public class AppInitializer {
    private static final String TAG = AppInitializer.class.getSimpleName();

    public static void init(Context context) {
        try {
            HMImageUtil.setImageCacheConfig(context);
        } catch (IOException | RuntimeException e) {
            LogUtil.e(TAG, "init()-image cache:" + e);
        }
        // The library's local data (devices, rooms, timers) that the app's screens read; nothing in the app starts
        // ViCenterService, which would otherwise open it.
        BaseDao.getDatabase(context);
    }
}
