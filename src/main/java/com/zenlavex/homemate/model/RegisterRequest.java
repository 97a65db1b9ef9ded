/*
 * Registers a new account on the server and reports the outcome through onRegisterResult. register
 * sends at once with a full location, while startRegister first starts LocationService unless
 * country, state and city are all known. The LocationEvent that comes back fills them in and
 * sends. The reply arrives as KeyResultEvent with command type 51. On success the new user ID,
 * login status and credentials are stored in UserCache. A failure either triggers a key request
 * that retries the registration, or is posted as a KeyResultEvent so it follows the reply path.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.event.KeyResultEvent;
import com.zenlavex.homemate.event.LocationEvent;
import com.zenlavex.homemate.service.LocationService;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

/**
 * 注册.
 *
 */
public abstract class RegisterRequest extends KeyRequestModel {
    private static final String TAG = RegisterRequest.class.getSimpleName();
    /**
     * These fields are written by register, startRegister and the location callback, and read by
     * doRegister, which may run on another thread.
     */
    private volatile String mUserName;
    private volatile String mEmail;
    private volatile String mPassword;
    private volatile String mCountry;
    private volatile String mState;
    private volatile String mCity;
    private Context mContext;

    public RegisterRequest(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * 注册.
     */
    private void doRegister() {
        Command command = CommandFactory.buildAccountRegister(mContext,
                mUserName, mEmail, mPassword, mCountry, mState, mCity);
        // The request config type is set to 2, the same value ServerConnectRequest uses for its
        // key request.
        command.getRequestConfig().type = 2;
        doRequestAsync(mContext, this, command);
    }

    /**
     * 定位注册了的用户的国家，城市.
     */
    private void locationPosition() {
        // The registration check keeps this instance from being added to EventBus a second time
        // when a location lookup is started again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The location result comes back as a LocationEvent in onEventMainThread, which then sends
        // the registration.
        mContext.startService(new Intent(mContext, LocationService.class));
    }

    /**
     * 取消注册.
     */
    public final void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    /**
     * 返回注册用用户的城市
     *
     * @return 用户的城市名称
     */
    public String getCity() {
        return mCity;
    }

    /**
     * 返回注册用户的国家
     *
     * @return 用户的国家名称
     */
    public String getCountry() {
        return mCountry;
    }

    /**
     * 返回注册用户的州,省
     *
     * @return 用户的州,省名称
     */
    public String getState() {
        return mState;
    }

    /**
     * 注册结果回调.
     *
     * @param errorCode 错误码
     * @see com.zenlavex.homemate.data.ErrorCode
     */
    public abstract void onRegisterResult(int errorCode);

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // When a key is needed, onRequestKeyResult retries doRegister if the key arrives, or
        // reports the key error otherwise.
        if (isNeedRequestKey()) {
            requestKey();
        } else {
            EventBus.getDefault().post(new KeyResultEvent(51, serial, errorCode, null));
        }
    }

    @Override
    protected void onRequestKeyResult(int errorCode) {
        if (errorCode == 0) {
            doRegister();
        } else {
            onRegisterResult(errorCode);
        }
    }

    public final void onEventMainThread(LocationEvent event) {
        // Every LocationEvent received while this instance is registered overwrites the location
        // fields, null values included, and sends a registration.
        mCountry = event.getCountry();
        mState = event.getState();
        mCity = event.getCity();
        LogUtil.d(TAG, "onLocation()-mCountry:" + mCountry + ",mState:" + mState + ",mCity:" + mCity);
        doRegister();
    }

    public final void onEventMainThread(KeyResultEvent event) {
        int serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 51) {
            stopRequest(serial);
            unregisterEvent(this);
            if (event.getResult() == 0) {
                String userName = mUserName;
                // An empty user name falls back to the email, so the account is stored under
                // whichever was given.
                if (TextUtils.isEmpty(mUserName)) {
                    userName = mEmail;
                }
                String uid = event.getKey();
                // The server-returned ID is saved and made current only when it is non-empty,
                // while login status and credentials are saved either way.
                if (!StringUtil.isEmpty(uid)) {
                    UserCache.saveUserId(mContext, userName, uid);
                    UserCache.setCurrentUserId(mContext, uid);
                }
                UserCache.setLoginStatus(mContext, userName, 0);
                UserCache.saveUser(mContext, userName, mPassword, true);
            }
            // The callback runs for every matched reply, whether it succeeded or failed.
            onRegisterResult(event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + serial
                    + ",serial:" + mSerials);
        }
    }

    /**
     * 注册
     *
     * @param userName 用户名
     * @param email    邮箱
     * @param password 密码
     * @param country  国家
     * @param state    州,省
     * @param city     城市
     */
    public void register(String userName, String email, String password,
                         String country, String state, String city) {
        mUserName = userName;
        mEmail = email;
        mPassword = password;
        this.mCountry = country;
        this.mState = state;
        this.mCity = city;
        // All location fields come from the caller, so no location lookup happens on this path.
        doRegister();
    }

    /**
     * 注册.
     *
     * @param userName 用户名
     * @param email    邮箱
     * @param password 密码
     */
    public void startRegister(String userName, String email, String password) {
        mUserName = userName;
        mEmail = email;
        mPassword = password;

        boolean isNeedLocation = true;
        // Location is looked up only if any of the three fields is empty. For example, after a
        // register call that set all three, startRegister sends straight away.
        if (!TextUtils.isEmpty(mCountry) && !TextUtils.isEmpty(mState) && !TextUtils.isEmpty(mCity)) {
            isNeedLocation = false;
        }
        if (isNeedLocation) {
            locationPosition();
        } else {
            doRegister();
        }
    }
}
