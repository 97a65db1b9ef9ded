/*
 * Base class for requests that may need a fresh server key. A failed request can call requestKey,
 * which connects through a KeyRequestListener whose result comes back in onRequestKeyResult. The
 * counter, read and written only inside synchronized methods, limits key requests to
 * REQUEST_KEY_MAX_COUNT per check.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;

/**
 * Desc：需要请求key的请求基类。
 * <p>请求key失败后可以再次请求key，并限制最多只能再次请求一次。
 * @see {@link RequestManager}
 */

public abstract class KeyRequestModel extends RequestManager {

    private static final int REQUEST_KEY_MAX_COUNT = 1;//可以再次请求key的次数。

    private ServerConnectRequest mRequestKey;
    /**
     * Initialized from the application context.
     */
    protected Context mContext = ViHomeApplication.getAppContext();

    private volatile int mRequestedCount = 0;

    public KeyRequestModel(Context context) {
        mRequestKey = new KeyRequestListener(this, mContext);
    }


    private synchronized void addCount() {
        mRequestedCount++;
    }

    private synchronized void resetCount() {
        mRequestedCount = 0;
    }

    private synchronized int getCount() {
        return mRequestedCount;
    }

    /**
     * <p>是否还可以再次请求key<p/>
     *
     * @return true：可以再次请求key； false：不能再次请求key
     */
    protected final boolean isNeedRequestKey() {
        return getCount() < REQUEST_KEY_MAX_COUNT;
    }

    /**
     * 当请求key返回后执行
     *
     * @param result
     */
    protected abstract void onRequestKeyResult(int result);

    /**
     * With a maximum of 1, the first call raises the count from 0 to 1 and connects. The next call
     * finds 1 >= 1, resets the count to 0 and reports 265 without connecting.
     */
    protected void requestKey() {
        if (getCount() >= REQUEST_KEY_MAX_COUNT) {
            resetCount();
            onRequestKeyResult(265);
        } else {
            addCount();
            mRequestKey.connect();
        }
    }

    /**
     * Same limit as requestKey(), but connects for the given user name.
     */
    protected void requestKey(String userName) {
        if (getCount() >= REQUEST_KEY_MAX_COUNT) {
            resetCount();
            onRequestKeyResult(265);
        } else {
            addCount();
            mRequestKey.connectForUser(false, userName);
        }
    }

    /**
     * 重置请求次数
     */
    protected void resetReqeustCount() {
        resetCount();
    }
}
