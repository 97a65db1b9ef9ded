/*
 * Builds the startup Action for a bound device from its type. getDefaultAction maps each handled
 * device type to a fixed command with preset values. getInitAction loads the stored DeviceStatus
 * and overwrites its command with the one getInitCommand derives from the stored value1. When
 * getInitCommand has no rule for the type, it falls back to getDefaultAction's command.
 * isMulAction separately flags the device types handled as combined actions.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.DeviceStatusDao;

/**
 * @ClassName: BindTool
 * @Description: 绑定工具类
 */
public class BindTool {

    /**
     * 获取加载数据的默认动作
     *
     * @param device
     * @return 返回null表示没有默认动作
     */
    public static Action getDefaultAction(Device device) {
        // All four values start at 0, so types that set only some of them leave the rest at 0.
        String deviceId = device.getDeviceId();
        int deviceType = device.getDeviceType();
        String model = device.getModel();
        String command = null;
        int value1 = 0;
        int value2 = 0;
        int value3 = 0;
        int value4 = 0;
        // Any type with no case here leaves command null, and the method returns null.
        switch (deviceType) {
            case 1:
            case 2:
            case 10:
                command = "on";
                break;
            case 0:
                command = "move to level";
                value2 = 255;
                break;
            case 38:
                command = "color temperature";
                value1 = 154;
                value2 = 255;
                break;
            case 19:
                command = "color control";
                value1 = 255;
                value2 = 255;
                value4 = 255;
                break;
            case 3:
            case 8:
            case 34:
            case 35:
            case 37:
                // value3 is passed as the first numeric argument of the Action constructor below.
                value3 = 100;
                command = "open";
                break;
            case 5:
                // Type 5 gets a command only for this one exact model string; any other or empty
                // model yields no default action.
                if (!StringUtil.isEmpty(model) && model.equals("81dc0561b6dc496781b6cf69971a96c8")) {
                    command = "ac control";
                }
                break;
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
                command = "alarm";
                break;
        }
        // Values go to the constructor in the order value3, value2, value1, value4, so type 19
        // yields (deviceId, "color control", 0, 255, 255, 255, null).
        return command != null ? new Action(deviceId, command, value3, value2, value1, value4, null) : null;
    }

    /**
     * 获取启动时的动作
     *
     * @param device
     * @return
     */
    public static Action getInitAction(Device device) {
        Action action = null;
        String deviceId = device.getDeviceId();
        // One database lookup per call; when no status row exists the method returns null without
        // trying a default.
        DeviceStatus deviceStatus = new DeviceStatusDao().findByDeviceId(deviceId);
        if (deviceStatus != null) {
            // 初始化命令
            String initCommand = getInitCommand(device, deviceStatus);
            // A non-null command from the stored value1 takes priority over the type default.
            if (initCommand != null) {// 数据库中有状态,直接用状态对应的命令字
                deviceStatus.setCommand(initCommand);
            } else {
                Action defaultAction = getDefaultAction(device);
                // The fallback command is applied only when it is non-empty; otherwise the stored
                // command stays unchanged.
                if (defaultAction != null && !StringUtil.isEmpty(defaultAction.getCommand())) {
                    deviceStatus.setCommand(defaultAction.getCommand());
                }
            }
        }
        // The returned Action is the DeviceStatus object itself, with its command modified in
        // place.
        action = deviceStatus;
        return action;
    }

    public static String getInitCommand(Device device, DeviceStatus deviceStatus) {
        String command = null;
        String model = device.getModel();
        if (device != null) {
            // -1 stands for "no stored status" and matches none of the explicit value checks
            // below.
            int value1 = -1;
            if (deviceStatus != null) {
                value1 = deviceStatus.getValue1();
            }
            switch (device.getDeviceType()) {
                case 1:
                case 2:
                case 10:
                case 29:
                case 43:
                    // For these types a stored 0 gives "on" and any other value, including the -1
                    // default, gives "off".
                    if (value1 == 0) {
                        command = "on";
                    } else {
                        command = "off";
                    }
                    break;
                case 0:
                case 19:
                    // 1 and 255 map to off and on; any other level, e.g. 128, yields the type's
                    // level or colour command.
                    if (value1 == 1)
                        command = "off";
                    else if (value1 == 255)
                        command = "on";
                    else {
                        if (device.getDeviceType() == 0)
                            command = "move to level";
                        else
                            command = "color control";
                    }
                    break;
                case 5:
                    if (!StringUtil.isEmpty(model) && model.equals("81dc0561b6dc496781b6cf69971a96c8")) {
                        command = "ac control";
                    }
                    break;
                case 38:
                    if (value1 == 1)
                        command = "off";
                    else if (value1 == 255)
                        command = "on";
                    else {
                        command = "color temperature";
                    }
                    break;
                case 3:
                case 4:
                case 8:
                case 37:
                case 39:
                case 42:
                    // Only 0 and 100 map to close and open; an intermediate value such as 50
                    // yields "stop".
                    if (value1 == 0)
                        command = "close";
                    else if (value1 == 100)
                        command = "open";
                    else {
                        command = "stop";
                    }
                    break;
                case 34:
                case 35:
                    // Unlike the group above, any value other than 0, e.g. 50, yields "open".
                    if (value1 == 0) command = "close";
                    else if (value1 == 100)
                        command = "open";
                    else
                        command = "open";
                    break;
            }
        }
        return command;
    }

    /**
     * 是否为组合动作
     *
     * @param deviceType 设备类型。详情查看 DeviceType 类。
     * @return 组合动作则返回true,否则返回false
     */
    public static boolean isMulAction(int deviceType) {
        // The five device types listed are the only ones reported as combined actions.
        return deviceType == 6
                || deviceType == 5
                || deviceType == 7
                || deviceType == 32
                || deviceType == 33;
    }
}
