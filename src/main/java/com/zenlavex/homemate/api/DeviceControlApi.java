/*
 * Sends device, light, curtain, air-conditioner, scene and security commands from static methods
 * that all share the single DeviceControl held in controlDevice. Every method follows the same two
 * steps: it installs the caller's listener on that instance, then calls the matching DeviceControl
 * method with its arguments passed through, some padded with fixed ints. Because the instance is
 * shared, the listener in place is whichever one the most recent call installed. allOneControl is
 * the only method that can answer without sending anything, by reporting result 15 straight to its
 * listener.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.control.DeviceControl;
import com.zenlavex.homemate.util.ClickUtil;

/**
 * Static facade over one shared DeviceControl instance that every method in this class drives.
 * Each method points that instance at the caller's listener and then sends the command, which
 * keeps that listener for its own reply.
 */
public class DeviceControlApi extends ZenlavexApi {

    /**
     * Static fields initialise in declaration order, so this is set before controlDevice below is
     * constructed with it.
     */
    protected static final Context context = ViHomeApplication.getAppContext();

    /**
     * Built once when the class initialises. Its direct result callback is overridden with an
     * empty body, so callers of this class see replies through the listener each method installs
     * with setEventDataListener.
     */
    private static DeviceControl controlDevice = new DeviceControl(context) {
        @Override
        public void onControlDeviceResult(String serial, String deviceId, int result) {
        }
    };

    public static void deviceOpen(String uid, String deviceId, int extra, BaseResultListener listener) {
        controlDevice.setEventDataListener(listener);
        controlDevice.on(uid, deviceId, extra);
    }

    public static void deviceClose(String uid, String deviceId, int extra, BaseResultListener listener) {
        controlDevice.setEventDataListener(listener);
        // off takes a fixed 1 ahead of extra, which on does not take, and callers cannot change
        // it.
        controlDevice.off(uid, deviceId, 1, extra);
    }

    public static void lock(String uid, String deviceId, int extra, BaseResultListener listener) {
        controlDevice.setEventDataListener(listener);
        // lock passes a fixed 1 and unlock below passes a fixed 0 in the same position, so the two
        // calls differ in that value as well as in the method called.
        controlDevice.lock(uid, deviceId, 1, extra);
    }

    public static void unlock(String uid, String deviceId, int extra, BaseResultListener listener) {
        controlDevice.setEventDataListener(listener);
        controlDevice.unlock(uid, deviceId, 0, extra);
    }

    public static void arm(String uid, String deviceId, int extra, BaseResultListener listener) {
        controlDevice.setEventDataListener(listener);
        controlDevice.arm(uid, deviceId, extra);
    }

    public static void disarm(String uid, String deviceId, int extra, BaseResultListener listener) {
        controlDevice.setEventDataListener(listener);
        controlDevice.disarm(uid, deviceId, extra);
    }

    public static void toggle(String uid, String deviceId, int extra, BaseResultListener listener) {
        controlDevice.setEventDataListener(listener);
        controlDevice.toggle(uid, deviceId, extra);
    }

    public static void irControl(String uid, String deviceId, String value, BaseResultListener listener) {
        controlDevice.setEventDataListener(listener);
        controlDevice.irControl(uid, deviceId, value);
    }

    /**
     * isSync is forwarded as given for all three light methods, and the brightness, colour and
     * colour-temperature values are passed on with no range check here.
     */
    public static void dimmingLight(String uid, String deviceId, int value, boolean isSync, BaseResultListener listener) {
        controlDevice.setEventDataListener(listener);
        controlDevice.dimmingLight(uid, deviceId, value, isSync);
    }

    public static void rgbLight(String uid, String deviceId, int r, int g, int b, boolean isSync, BaseResultListener listener) {
        controlDevice.setEventDataListener(listener);
        controlDevice.rgbLight(uid, deviceId, r, g, b, isSync);
    }

    public static void colorTempLight(String uid, String deviceId, int brightness, int cct, boolean isSync, BaseResultListener listener) {
        controlDevice.setEventDataListener(listener);
        controlDevice.colorTempLight(uid, deviceId, brightness, cct, isSync);
    }

    public static void acControl(String uid, String deviceId, String key, String value, int mode, int temp, int wind, int person, BaseResultListener listener) {
        controlDevice.setEventDataListener(listener);
        controlDevice.acControl(uid, deviceId, key, value, mode, temp, wind, person);
    }

    public static void curtainOpen(String uid, String deviceId, int type, int value, BaseResultListener listener) {
        controlDevice.setEventDataListener(listener);
        controlDevice.curtainOpen(uid, deviceId, type, value);
    }

    public static void curtainClose(String uid, String deviceId, int type, int value, BaseResultListener listener) {
        controlDevice.setEventDataListener(listener);
        controlDevice.curtainClose(uid, deviceId, type, value);
    }

    public static void curtainStop(String uid, String deviceId, int type, BaseResultListener listener) {
        controlDevice.setEventDataListener(listener);
        controlDevice.curtainStop(uid, deviceId, type);
    }

    public static void allOneControl(String uid, String deviceId, int type, int value, String sessionId, boolean ignoreDoubleClick, BaseResultListener listener) {
        // rapid repeated taps are answered with result 15 instead of being sent
        if (ClickUtil.isFastDoubleClick(1000) && !ignoreDoubleClick) {
            // The early return skips setEventDataListener, so the shared instance keeps its
            // previous listener, and listener must be non-null because it is called directly.
            // isFastDoubleClick(1000) runs on every call, even when ignoreDoubleClick is true,
            // because it is the left operand of &&.
            listener.onResultReturn(new BaseEvent(15,
                    0, 0));
            return;
        }
        controlDevice.setEventDataListener(listener);
        controlDevice.alloneControl(uid, deviceId, type, value, sessionId);
    }

    public static void controlScene(String uid, int sceneNo, BaseResultListener listener) {
        controlDevice.setEventDataListener(listener);
        controlDevice.controlScene(uid, sceneNo);
    }

    public static void allArm(String uid, int mode, BaseResultListener listener) {
        controlDevice.setEventDataListener(listener);
        controlDevice.allArm(uid, mode);
    }

    public static void allDisarm(String uid, int mode, BaseResultListener listener) {
        controlDevice.setEventDataListener(listener);
        controlDevice.allDisarm(uid, mode);
    }

    public static void identify(String uid, String deviceId, BaseResultListener listener) {
        controlDevice.setEventDataListener(listener);
        controlDevice.identify(uid, deviceId);
    }
}
