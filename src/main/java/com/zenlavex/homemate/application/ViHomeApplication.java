/*
 * Acts as the process-wide Application. onCreate stores this instance and the application context
 * in static fields, then passes that context to AppInitializer. getAppContext and getInstance
 * expose these objects, along with two mutable flags, and memory-pressure callbacks are only
 * logged.
 */
package com.zenlavex.homemate.application;

import android.app.Application;
import android.content.Context;

import com.zenlavex.homemate.util.AppInitializer;
import com.zenlavex.homemate.util.Logger;

/**
 * 自定义Application
 */
public class ViHomeApplication extends Application {

    /**
     * Set once, in onCreate, and null before that, so getAppContext returns null if it is called
     * earlier.
     */
    public static Context context;
    private static final String TAG = ViHomeApplication.class.getSimpleName();

    /**
     * 取得Application,获得全局数据必须要
     */

    private static ViHomeApplication sVihomeApplication;

    /**
     * 取得Context
     */
    public static Context getAppContext() {
        return context;
    }

    /**
     * Called before onCreate, this builds a plain instance through initInstance. onCreate then
     * replaces it with the framework's instance, so flags set on the earlier object do not carry
     * over.
     */
    public static ViHomeApplication getInstance() {
        if (sVihomeApplication == null)
            initInstance();

        return sVihomeApplication;
    }

    private static synchronized void initInstance() {
        if (sVihomeApplication == null)
            sVihomeApplication = new ViHomeApplication();
    }

    private boolean isManage=false;
    private boolean isActive=false;

    public boolean isActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public boolean isManage() {
        return isManage;
    }

    public void setIsManage(boolean isManage) {
        this.isManage = isManage;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "onCreate()");
        sVihomeApplication = this;
        //将值赋于文件内部一个静态变量
        if (context == null) {
            context = getApplicationContext();
        }
        AppInitializer.init(context);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.warn(TAG, "onLowMemory()");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.warn(TAG, "onTrimMemory()-level:" + level);
    }
}
