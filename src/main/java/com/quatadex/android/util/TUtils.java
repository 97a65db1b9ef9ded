/*
 * Reads device figures on demand for feedback reports: process log, RAM, internal and external
 * storage, network, carrier, battery, su files, display rotation and last location. The methods
 * share no state; each one queries a system service, a file or a sticky broadcast on the calling
 * thread. Byte counts are divided by 1048576 (1024 × 1024) to give megabytes. Methods that need a
 * permission check it through ManifestProvider first and return 0 or null rather than calling the
 * service.
 */
package com.quatadex.android.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.quatadex.android.conditions.ManifestProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Device figures for feedback reports. Sizes are in MB; the String ones are "" when unknown.
 */
public class TUtils {

    /**
     * The last lines of this process's log; "" when logcat cannot be run.
     */
    public static String getLogs() {
        StringBuilder sb = new StringBuilder();
        try {
            // logcat -d dumps once and exits instead of streaming, and -t 200 keeps the last 200
            // lines. --pid limits the output to this process, so the read loop ends when logcat
            // closes its output.
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-t", "200",
                    "--pid=" + android.os.Process.myPid()});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            reader.close();
        } catch (Exception e) {
            return "";
        }
        return sb.toString();
    }

    public static String getTotalRam() {
        // The MemTotal value of /proc/meminfo is in kB, so a value such as "2048000 kB" becomes
        // 2048000 / 1024 = "2000.0" MB.
        String total = Files.readKeyValues(new File("/proc/meminfo")).get("MemTotal");
        if (total == null) {
            return "";
        }
        try {
            return String.valueOf(Long.parseLong(total.replace("kB", "").trim()) / 1024f);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    public static float getFreeRam(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // availMem is in bytes, and unlike the other sizes this one is returned as a float rather
        // than a String.
        return info.availMem / 1048576f;
    }

    public static String getTotalRom() {
        return totalMb(Environment.getDataDirectory());
    }

    public static String getFreeRom() {
        return freeMb(Environment.getDataDirectory());
    }

    public static String getTotalSd() {
        return sdMounted() ? totalMb(Environment.getExternalStorageDirectory()) : "";
    }

    public static String getFreeSd() {
        return sdMounted() ? freeMb(Environment.getExternalStorageDirectory()) : "";
    }

    private static boolean sdMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static String totalMb(File dir) {
        StatFs stat = new StatFs(dir.getPath());
        // Multiplying in long before the float division avoids overflow on large volumes:
        // 1,000,000 blocks of 4096 bytes is 4,096,000,000 bytes, or 3906.25 MB.
        return String.valueOf(stat.getBlockCountLong() * stat.getBlockSizeLong() / 1048576f);
    }

    private static String freeMb(File dir) {
        StatFs stat = new StatFs(dir.getPath());
        // Counts only the blocks available to applications, so the result can be below the
        // filesystem's total free space.
        return String.valueOf(stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / 1048576f);
    }

    /**
     * 0: none, 1: Wi-Fi, 2: mobile, 3: other.
     */
    public static int getNetworkType(Context context) {
        if (!ManifestProvider.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return 0;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Any connected type other than Wi-Fi or mobile, such as Ethernet, reports 3.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
    }

    public static String getCarrierName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    /**
     * The mobile network type code of TelephonyManager; 0 (unknown) without a phone.
     */
    @SuppressLint("MissingPermission")
    public static int getCarrierType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // On newer platforms getNetworkType throws SecurityException without phone-state
            // permission, and that is reported as 0, the same as having no phone.
            return tm == null ? 0 : tm.getNetworkType();
        } catch (SecurityException e) {
            return 0;
        }
    }

    private static Intent batteryIntent(Context context) {
        // Registering a null receiver for the sticky battery broadcast returns its last intent
        // without registering anything, so nothing needs unregistering. The result is null when no
        // such broadcast exists.
        return context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Battery level in percent; -1 when unknown.
     */
    public static int getBatteryLevel(Context context) {
        Intent battery = batteryIntent(context);
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Converts the raw level to percent with integer division: level 45 at scale 50 gives 90,
        // and level 1 at scale 3 gives 33. A missing level or a scale of 0 or less gives -1.
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    /**
     * 1 while plugged in, 0 on battery.
     */
    public static int getPowerState(Context context) {
        Intent battery = batteryIntent(context);
        // EXTRA_PLUGGED is 0 on battery and a nonzero plug type for AC, USB or wireless power, and
        // every such type maps to 1.
        return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0 ? 1 : 0;
    }

    public static boolean isRooted() {
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
    }

    /**
     * Display rotation in degrees.
     */
    public static int getRotation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRotation returns a Surface constant from 0 to 3, so ROTATION_270 (3) becomes 270
        // degrees.
        return wm == null ? 0 : wm.getDefaultDisplay().getRotation() * 90;
    }

    @SuppressLint("MissingPermission")
    public static Location getLastLocation(Context context) {
        if (!ManifestProvider.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && !ManifestProvider.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        // Enabled providers are tried in the order the manager lists them, and the first cached
        // fix wins even if it is not the newest. Returns null when no provider has a fix.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                return location;
            }
        }
        return null;
    }
}
