/*
 * Shows short Android toasts. showToast returns early for a null context or null or empty text,
 * otherwise it delegates to makeToast.
 */
package com.lanvatec.psharelib;

import android.content.Context;
import android.widget.Toast;

/**
 * toast信息
 */
public class ToastUtil {

    /**
     * 显示toast
     *
     * @param context 上下文
     * @param text    内容
     */
    public static void showToast(Context context, String text) {
        if (context == null || text == null || "".equals(text)) {
            return;
        }
        makeToast(context, text);
    }

    /**
     * Has none of showToast's checks, so callers must supply valid arguments themselves.
     */
    public static void makeToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
