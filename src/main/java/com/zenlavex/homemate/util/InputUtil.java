/*
 * Small UI helpers: one hides the soft keyboard of an Activity, one checks a phone number's first
 * two digits, and one rejects clicks that come too soon. The click check shares one static
 * timestamp across all callers.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 输入工具类
 */
public class InputUtil {
    /**
     * Time of the last accepted click in milliseconds, shared by the whole process. It starts at
     * 0, so the first call is never a fast click.
     */
    private static long lastClickTime;

    /**
     * 强制关闭输入键盘
     *
     * @param context 上下文
     */
    public static void closeInput(Context context) {
        if (context != null) {
            // The context must be an Activity, or the cast throws ClassCastException. If
            // peekDecorView returns null, nothing is hidden.
            View view = ((Activity) context).getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * 判断手机号码是否合法
     *
     * @param phone 手机号码
     * @return true 合法，false 不合法
     */
    public static boolean isCorrectPhone(String phone) {
        boolean result = false;
        // Only the first two characters are checked, not the length or the other digits. For
        // example, "13" alone is accepted and "16000000000" is rejected.
        if (!StringUtil.isEmpty(phone) && phone.length() >= 2) {
            String phone_start = phone.substring(0, 2);
            if (phone_start.equals("13") || phone_start.equals("14") ||
                    phone_start.equals("15") || phone_start.equals("17") || phone_start.equals("18")) {
                result = true;
            }
        }
        return result;
    }


    /**
     * 防按钮重复点击
     *
     * @return true 快速点击 false 不为快速点击
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        // A rejected click does not update the timestamp, so the 500 ms window counts from the
        // last accepted click. For example, clicks at 0, 300 and 600 ms give: 300 rejected, 600
        // accepted. synchronized keeps the check and the update together.
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
