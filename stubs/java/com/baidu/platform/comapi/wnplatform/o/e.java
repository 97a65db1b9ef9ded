// Stand-in for a Baidu navigation SDK internal (not served): distance and time texts for guidance.
package com.baidu.platform.comapi.wnplatform.o;

public class e {
    /** Language of the texts. */
    public enum a_2 {
        ZH
    }

    /** Appends a distance: "850米" below 1 km, else kilometres with one decimal, e.g. "1.5公里". */
    public static void a(int meters, a_2 language, StringBuffer out) {
        if (meters < 1000) {
            out.append(Math.max(meters, 0)).append("米");
        } else {
            out.append(String.format("%.1f", meters / 1000.0)).append("公里");
        }
    }

    /**
     * A duration in seconds: "<1分钟" below a minute, "25分钟", or "1小时5分钟"; the stand-in has one
     * style only.
     */
    public static String a(int seconds, int style) {
        int minutes = Math.max(seconds, 0) / 60;
        if (minutes < 1) {
            return "<1分钟";
        }
        if (minutes < 60) {
            return minutes + "分钟";
        }
        int hours = minutes / 60;
        return hours + "小时" + (minutes % 60) + "分钟";
    }
}
