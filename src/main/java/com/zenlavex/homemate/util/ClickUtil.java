/*
 * Debounces clicks app-wide. Both methods compare the current time with one shared static
 * timestamp. A click inside the interval is reported as fast and does not move the timestamp; any
 * other click records the current time. A click on one button can therefore block a click on
 * another.
 */
package com.zenlavex.homemate.util;

/**
 * 点击时判断时间间隔，快速点击时将会忽略。
 */
public class ClickUtil {
    private static long lastClickTime;

    /**
     * 判断两次点击的间隔，如果小于500，则认为是双击,默认无法点击此按钮
     *
     * @return
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A zero or negative gap, e.g. after a clock change, counts as a normal click.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 设置指定时间，两次点击间隔小于时间则无法点击。
     *
     * @param timeInterval 时间间隔
     * @return 是否为快速点击
     */
    public static boolean isFastDoubleClick(int timeInterval) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < timeInterval) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
