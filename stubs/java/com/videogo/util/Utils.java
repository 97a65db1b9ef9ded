// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.videogo.exception.InnerException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

public class Utils {
    private static final Pattern IP = Pattern.compile("^\\d{1,3}(\\.\\d{1,3}){3}$");
    private static final Pattern NUMERIC = Pattern.compile("^\\d+$");

    public static int dip2px(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The camera id typed in by the user; null when nothing was typed. */
    public static String getCameraId(String text) {
        return TextUtils.isEmpty(text) ? null : text.trim();
    }

    /** The text between prefix and the next end mark (or the end of url); null when prefix is absent. */
    public static String getUrlValue(String url, String prefix, String end) {
        if (url == null) {
            return null;
        }
        int start = url.indexOf(prefix);
        if (start < 0) {
            return null;
        }
        start += prefix.length();
        int stop = url.indexOf(end, start);
        return stop < 0 ? url.substring(start) : url.substring(start, stop);
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isIp(String text) {
        return text != null && IP.matcher(text).matches();
    }

    public static boolean isNumeric(String text) {
        return text != null && NUMERIC.matcher(text).matches();
    }

    /** Null, empty, or only blanks. */
    public static boolean isBlankExt(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** Parses a 14-digit "yyyyMMddHHmmss" time; null when it is not one. */
    public static Calendar convert14Calender(String time) {
        if (time == null) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            format.setLenient(false);
            Calendar c = Calendar.getInstance();
            c.setTime(format.parse(time));
            return c;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Saves a captured JPEG to filePath and, when thumbPath is given, a copy scaled to thumbWidth
     * pixels wide.
     */
    public static void saveCapturePictrue(String filePath, String thumbPath, byte[] jpeg, int size, int width,
            int height, Resources res, int thumbWidth) throws InnerException {
        try {
            FileOutputStream out = new FileOutputStream(filePath);
            try {
                out.write(jpeg, 0, size);
            } finally {
                out.close();
            }
            if (thumbPath != null && thumbWidth > 0 && width > 0) {
                Bitmap full = BitmapFactory.decodeByteArray(jpeg, 0, size);
                if (full != null) {
                    Bitmap thumb = Bitmap.createScaledBitmap(full, thumbWidth, height * thumbWidth / width, true);
                    FileOutputStream tout = new FileOutputStream(thumbPath);
                    try {
                        thumb.compress(Bitmap.CompressFormat.JPEG, 90, tout);
                    } finally {
                        tout.close();
                    }
                }
            }
        } catch (IOException e) {
            throw new InnerException("save picture fail: " + e.getMessage(), 400003);
        }
    }
}
