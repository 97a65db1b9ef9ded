/*
 * Reads sizes from the context's display metrics.
 */
package com.draroren.loulilouwai.ui.emotionkeyboardview;

import android.content.Context;

/**
 * Screen sizes for laying out the emotion grids.
 */
public class DisplayUtils {
    public static int getScreenWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds: 15dp at density 1.5 is 22.5, giving 23.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
