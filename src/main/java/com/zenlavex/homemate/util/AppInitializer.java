package com.zenlavex.homemate.util;

import android.content.Context;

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
    }
}
