package com.zenlavex.homemate.model.control;

import android.content.Context;

import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.LogUtil;

public abstract class DeviceControl extends DeviceControlBase {
    private static final String TAG = DeviceControl.class.getSimpleName();
    private static final int DELAY_TIME = 5;

    public DeviceControl(Context context) {
        super(context);
    }

    @Override
    protected void onReconnectResult(String uid, int result) {
    }

    @Override
    public abstract void onControlDeviceResult(String uid, String deviceId, int result);

    /**
     * 空调控制
     * @param userName 账号
     * @param uid 网关uid
     * @param deviceId 设备id
     */
    public void acControl(String userName, String uid, String deviceId, String order, int value1
            , int value2, int value3, int value4) {
        LogUtil.i(TAG, "acControl()-uid:" + uid + "order" + order + ",deviceId:" + deviceId +
                ",value1:" + value1 + ",value2:" + value2 + ",value3:" + value3 + ",value4:" + value4);
        // Orders that isControlNoDefaultResponeByOrder picks out are sent with the last two flags
        // as 0,0; every other order is sent with 1,1. The delay is always 0 and toService is
        // always false.
        if (DeviceUtil.isControlNoDefaultResponeByOrder(order)) {
            startControlDevice(userName, uid,
                    deviceId, order, value1, value2, value3, value4, 0, false, 0, 0);
        } else {
            startControlDevice(userName, uid,
                    deviceId, order, value1, value2, value3, value4, 0, false, 1, 1);
        }
    }

    /**
     * 撤防(立即执行).
     *
     * @param uid 网关uid
     */
    public void allDisarm(String uid) {
        allDisarm(uid, 0);
    }

    /**
     * 撤防.
     *
     * @param uid   网关uid
     * @param delay 延迟时间.立即执行时delay=0
     */
    public void allDisarm(String uid, int delay) {
        String userName = UserCache.getCurrentUserName(mContext);
        // Gateway-wide command: the deviceId is empty and toService is true, which no per-device
        // call here does. Both trailing flags are 0.
        startControlDevice(userName, uid, "", "all disalarm", 0, 0, 0, 0, delay, true, 0, 0);
    }

    /**
     * 布防(立即执行).
     *
     * @param uid 网关uid
     */
    public void allArm(String uid) {
        allArm(uid, 0);
    }

    /**
     * 布防.
     *
     * @param uid   网关uid
     * @param delay 延迟时间.立即执行时delay=0
     */
    public void allArm(String uid, int delay) {
        String userName = UserCache.getCurrentUserName(mContext);
        // Mirrors allDisarm with the order "all alarm"; the empty deviceId, toService=true and 0,0
        // flags are kept the same.
        startControlDevice(userName, uid, "", "all alarm", 0, 0, 0, 0, delay, true, 0, 0);
    }

    /**
     * 以下针对的是多色灯
     *
     * @param uid        网关uid
     * @param deviceId   设备id
     * @param brightness 亮度
     */
    public void dimmingLight(String uid, String deviceId, int brightness, boolean toService) {
        String userName = UserCache.getCurrentUserName(mContext);
        // Brightness 0 sends value1=1 and a positive level sends value1=0, so value1 carries the
        // off flag alongside the level in value2. When toService is true the last two flags become
        // 1,0, and when false they become 0,1.
        startControlDevice(userName, uid, deviceId, "move to level", brightness > 0 ? 0 : 1, brightness, 0, 0, DELAY_TIME, toService, toService ? 1 : 0, toService ? 0 : 1);
    }

    public void colorTempLight(String uid, String deviceId, int brightness, int colorTemperature, boolean toService) {
        String userName = UserCache.getCurrentUserName(mContext);
        // Same flag scheme as dimmingLight: value1 is 1 only when brightness is 0, value3 carries
        // the colour temperature, and toService selects 1,0 or 0,1 for the final two flags.
        startControlDevice(userName, uid, deviceId, "color temperature", brightness > 0 ? 0 : 1, brightness, colorTemperature, 0, DELAY_TIME, toService, toService ? 1 : 0, toService ? 0 : 1);
    }

    public void rgbLight(String uid, String deviceId, int brightness, int parameterA, int parameterB, boolean toService) {
        String userName = UserCache.getCurrentUserName(mContext);
        // Unlike the other lights, value1 is always 0 and a brightness of 0 is sent as 1, so this
        // call never sends a zero level. The two trailing flags are both 0 when toService is true
        // and both 1 otherwise.
        startControlDevice(userName, uid, deviceId, "color control", 0, brightness == 0 ? 1 : brightness, parameterA, parameterB, DELAY_TIME, toService, toService ? 0 : 1, toService ? 0 : 1);
    }

    /**
     * 场景控制
     */
    public void controlScene(String uid, int value1) {
        String userName = UserCache.getCurrentUserName(mContext);
        // The deviceId is empty and the scene is chosen only by value1. The flags are 1,0, unlike
        // the 1,1 used by most device orders.
        startControlDevice(userName, uid, "", "scene control", value1, 0, 0, 0, 0, false, 1, 0);
    }

    /**************
     * 以下针对的是用户自定义红外设备**************************************************
     */

    /**
     * 用户自定义红外设备控制
     */
    public void irControl(String uid, String deviceId, String order) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, order, 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 指定账号的红外控制
     */
    public void irControl(String userName, String uid, String deviceId, String order) {
        // The variant with an explicit account sends flags 0,1, while the current-user variant
        // above sends 1,1.
        startControlDevice(userName, uid, deviceId, order, 0, 0, 0, 0, 0, false, 0, 1);
    }

    /**
     * 开关类控制(立即执行).
     *
     * @param uid      网关uid
     * @param deviceId 设备id
     */
    public void on(String uid, String deviceId) {
        on(uid, deviceId, 0);
    }

    /**
     * 开关类控制.
     *
     * @param uid      网关uid
     * @param deviceId 设备id
     * @param delay    延迟时间.立即执行时delay=0
     */
    public void on(String uid, String deviceId, int delay) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "on", 0, 0, 0, 0, delay, false, 1, 1);
    }

    /**
     * 开关类控制（立即执行）
     *
     * @param uid      网关uid
     * @param deviceId 设备id
     */
    public void off(String uid, String deviceId) {
        // periodTime defaults to 1 here, so a plain off sends value1=1.
        off(uid, deviceId, 1, 0);
    }

    /**
     * 开关类控制
     *
     * @param uid        网关uid
     * @param deviceId   设备id
     * @param periodTime 作为value1发送,默认为1
     * @param delay      延迟时间
     */
    public void off(String uid, String deviceId, int periodTime, int delay) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "off", periodTime, 0, 0, 0, delay, false, 1, 1);
    }

    /**
     * 智能开关锁控制专用
     *
     * @param uid      网关uid
     * @param deviceId 设备id
     */
    public void lock(String uid, String deviceId) {
        // Defaults to periodTime 1 with no delay, matching off.
        lock(uid, deviceId, 1, 0);
    }

    /**
     * 智能开关锁控制专用
     *
     * @param uid        网关uid
     * @param deviceId   设备id
     * @param periodTime 作为value1发送,默认为1
     * @param delay      延迟时间
     */
    public void lock(String uid, String deviceId, int periodTime, int delay) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "lock door", periodTime, 0, 0, 0, delay, false, 1, 1);
    }

    /**
     * 智能开关锁控制专用
     *
     * @param uid      网关uid
     * @param deviceId 设备id
     */
    public void unlock(String uid, String deviceId) {
        // Defaults to period 0, unlike lock, which defaults to 1.
        unlock(uid, deviceId, 0, 0);
    }

    /**
     * 智能开关锁控制专用
     *
     * @param uid      网关uid
     * @param deviceId 设备id
     * @param period   开锁时长
     * @param delay    延迟时间
     */
    public void unlock(String uid, String deviceId, int period, int delay) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "unlock door", period, 0, 0, 0, delay, false, 1, 1);
    }

    /**
     * 开关类控制.
     *
     * @param uid      网关uid
     * @param deviceId 设备id
     */
    public void toggle(String uid, String deviceId) {
        toggle(uid, deviceId, 0);
    }

    /**
     * 开关类控制(切换).
     *
     * @param uid      网关uid
     * @param deviceId 设备id
     * @param delay    延迟时间.立即执行时delay=0
     */
    public void toggle(String uid, String deviceId, int delay) {
        String userName = UserCache.getCurrentUserName(mContext);
        // value1=2 is what sets toggle apart from on (value1 0) and off (value1 1 by default).
        startControlDevice(userName, uid, deviceId, "toggle", 2, 0, 0, 0, delay, false, 1, 1);
    }

    /**************窗帘部分********************/

    /**
     * 窗帘微调(下)
     *
     * @param uid      网关uid
     * @param deviceId 设备id
     */
    public void setCurtainFineTuneLower(String uid, String deviceId) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "fine tune lower", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 窗帘微调(上)
     *
     * @param uid      网关uid
     * @param deviceId 设备id
     */
    public void setCurtainFineTuneUpper(String uid, String deviceId) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "fine tune upper", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 窗帘粗调(上)
     *
     * @param uid      网关uid
     * @param deviceId 设备id
     */
    public void setCurtainCoarseTuneUpper(String uid, String deviceId) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "coarse tune upper", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 窗帘粗调(下)
     *
     * @param uid      网关uid
     * @param deviceId 设备id
     */
    public void curtainCoarseTuneLower(String uid, String deviceId) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "coarse tune lower", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 关闭
     *
     * @param uid      网关uid
     * @param deviceId 设备id
     */
    public void curtainClose(String uid, String deviceId) {
        curtainClose(uid, deviceId, 0, 0);
    }


    /**
     * 移动到阈下
     *
     * @param uid      网关uid
     * @param deviceId 设备id
     */
    public void curtainLowerPosition(String uid, String deviceId) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "lower position", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 移动到阈上
     *
     * @param uid      网关uid
     * @param deviceId 设备id
     */
    public void curtainUpperPosition(String uid, String deviceId) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "upper position", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 百分比打开
     *
     * @param uid      网关uid
     * @param deviceId 设备id
     */
    public void curtainPercentOpen(String uid, String deviceId, int curtainPercent, int delay) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "open", curtainPercent, 0, 0, 0, delay, false, 1, 1);
    }


    /**
     * 百分比关闭
     *
     * @param uid      网关uid
     * @param deviceId 设备id
     */
    public void curtainPercentClose(String uid, String deviceId, int curtainPercent, int delay) {
        String userName = UserCache.getCurrentUserName(mContext);
        // Sends the order "open" rather than "close", so the only thing separating this from
        // curtainPercentOpen is the percentage the caller passes in.
        startControlDevice(userName, uid, deviceId, "open", curtainPercent, 0, 0, 0, delay, false, 1, 1);
    }

    /**
     * 开
     *
     * @param uid      网关uid
     * @param deviceId 设备id
     */
    public void curtainOpen(String uid, String deviceId) {
        curtainOpen(uid, deviceId, 0, 0);
    }

    public void curtainClose(String uid, String deviceId, int value2, int delay) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "close", 0, value2, 0, 0, delay, false, 1, 1);
    }

    /**
     * 开
     *
     * @param uid      网关uid
     * @param deviceId 设备id
     */
    public void curtainOpen(String uid, String deviceId, int value2, int delay) {
        String userName = UserCache.getCurrentUserName(mContext);
        // A full open sends value1=100. value2 is passed through unchanged; the no-argument
        // overload passes 0.
        startControlDevice(userName, uid, deviceId, "open", 100, value2, 0, 0, delay, false, 1, 1);
    }


    /**
     * 停止
     *
     * @param uid      网关uid
     * @param deviceId 设备id
     */
    public void curtainStop(String uid, String deviceId) {
        curtainStop(uid, deviceId, 0);
    }

    public void curtainStop(String uid, String deviceId, int delay) {

        String userName = UserCache.getCurrentUserName(mContext);
        // Stop sends value1=50, a fixed value that differs from the 0 used by the other curtain
        // orders.
        startControlDevice(userName, uid, deviceId, "stop", 50, 0, 0, 0, delay, false, 1, 1);
    }

    /**
     * 窗帘微调停止
     *
     * @param uid      网关uid
     * @param deviceId 设备id
     */
    public void curtainStopTuning(String uid, String deviceId) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "stop tuning", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 上翻页
     */
    public void curtainPageup(String uid, String deviceId) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "page up", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 下翻页
     */
    public void curtainPagedown(String uid, String deviceId) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "page down", 0, 0, 0, 0, 0, false, 1, 1);
    }

    //------------------------------ 报警器控制指令 ---------------------------------------------------
    /**
     * 布防
     *
     * @param uid      网关uid
     * @param deviceId 设备id
     */
    public void arm(String uid, String deviceId) {
        arm(uid, deviceId, 0);
    }

    /**
     * 布防
     *
     * @param uid      网关uid
     * @param deviceId 设备id
     * @param delay    延迟时间.立即执行时delay=0
     */
    public void arm(String uid, String deviceId, int delay) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "alarm", 0, 0, 0, 0, delay, false, 1, 1);
    }

    /**
     * 警报器静音指令
     */
    public void mute(String uid, String deviceId) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "mute", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 撤防
     *
     * @param uid      网关uid
     * @param deviceId 设备id
     */
    public void disarm(String uid, String deviceId) {
        disarm(uid, deviceId, 0);
    }

    /**
     * 撤防
     *
     * @param uid      网关uid
     * @param deviceId 设备id
     * @param delay    延迟时间.立即执行时delay=0
     */
    public void disarm(String uid, String deviceId, int delay) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "disalarm", 0, 0, 0, 0, delay, false, 1, 1);
    }

    /**
     * 查找命令
     *
     * @param uid      网关uid
     * @param deviceId 设备id
     */
    public void identify(String uid, String deviceId) {
        // The device's stored status values are echoed back with the identify order. When no
        // status row exists, all four values are 0.
        DeviceStatus deviceStatus = mDeviceStatusDao.findByDeviceId(deviceId);
        int value1 = 0, value2 = 0, value3 = 0, value4 = 0;
        if (deviceStatus != null) {
            value1 = deviceStatus.getValue1();
            value2 = deviceStatus.getValue2();
            value3 = deviceStatus.getValue3();
            value4 = deviceStatus.getValue4();
        }

        String userName = UserCache.getCurrentUserName(mContext);
        // Delay is DELAY_TIME*20 = 100, far longer than the default of 0 used by most orders.
        startControlDevice(userName, uid, deviceId, "identify", value1, value2, value3, value4, DELAY_TIME * 20, false, 1, 1);
    }

    public void alloneControl(String uid, String deviceId, int irType,
                              int power, String cookie) {
        String userName = UserCache.getCurrentUserName(mContext);
        // Uses the longer startControlDevice overload, which also carries irType, power and cookie
        // after the usual flags.
        startControlDevice(userName, uid, deviceId, "ir control", 0, 0, 0,
                0, 0, false, 1, 1, irType, power, cookie);

    }
}
