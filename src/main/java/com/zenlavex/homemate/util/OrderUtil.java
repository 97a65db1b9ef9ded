/*
 * Classifies an order string by exact, case-sensitive match against DeviceOrder constants; a null
 * order matches neither.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.data.DeviceOrder;

/**
 * 设备指令的分类
 */
public class OrderUtil {

    /**
     * 红外控制指令
     */
    public static boolean isIrOrder(String order) {
        return DeviceOrder.IR_CONTROL.equals(order);
    }

    /**
     * 情景控制指令
     */
    public static boolean isSceneOrder(String order) {
        return DeviceOrder.SCENE_CONTROL.equals(order);
    }
}
