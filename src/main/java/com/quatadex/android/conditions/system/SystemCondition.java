/*
 * Builds a JSON description of the device for the Condition interface: collect fills root, and
 * getInfo hands back that same object. Device model, device id and OS details are gathered in
 * every mode. QA mode adds CPU, memory, storage, an environment block and the locale. Each add
 * method builds a named child object and puts it into root, or into the node passed in, so the
 * result is a tree of sections keyed by name.
 */
package com.quatadex.android.conditions.system;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.quatadex.android.MyApplication;
import com.quatadex.android.QuataDex;
import com.quatadex.android.conditions.Condition;
import com.quatadex.android.device.DeviceUtils;
import com.quatadex.android.log.LibLog;
import com.quatadex.android.protocol.JsonUtils;
import com.quatadex.android.util.Files;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.json.JSONObject;

public class SystemCondition implements Condition {

    private static final String LOG_TAG = SystemCondition.class.getSimpleName();

    Context context;
    /**
     * Created once per instance and returned by getInfo itself, so callers see whatever collect
     * has written into it.
     */
    JSONObject root;

    public SystemCondition(Context context) {
        this.root = new JSONObject();
        this.context = context;
    }

    /**
     * Writes {capacity, free} in bytes for the filesystem at path under the given name. The child
     * is attached before StatFs runs, so a failure leaves an empty object under that name rather
     * than no key.
     */
    private void addStorageInfo(String name, String path,
                                JSONObject root) {
        try {
            JSONObject child = new JSONObject();
            JsonUtils.put(root, name, child);
            StatFs statFs = new StatFs(path);
            // Each factor is widened to long before multiplying: 4,000,000 blocks of 4096 bytes is
            // about 16.4e9, well past Integer.MAX_VALUE.
            long total = ((long) statFs.getBlockCount() * (long) statFs.getBlockSize());
            // Available blocks are those usable by apps, which can be fewer than the raw free
            // blocks.
            long free = (long) statFs.getAvailableBlocks() * (long) statFs.getBlockSize();
            JsonUtils.put(child, "capacity", total);
            JsonUtils.put(child, "free", free);
        } catch (Exception e) {
            LibLog.e(LOG_TAG, "statfs failed - unable to get storage information");
        }
    }

    /**
     * Derives an app identifier as the SHA-256 of the APK's JAR manifest and writes it as
     * uppercase hex under uuid. Any IOException while opening or reading keeps the fallback
     * buffer.
     */
    private void addAppUuid(JSONObject root) {
        String apkPath = context.getApplicationInfo().sourceDir;
        // Hashed instead of the manifest when the manifest can't be read
        byte[] buffer = {'a'};

        InputStream in = null;
        JarFile jf = null;

        try {
            jf = new JarFile(apkPath);
            ZipEntry je = jf.getEntry("META-INF/MANIFEST.MF");
            if (je == null) { // an APK signed without v1 has no manifest: keep the fallback
                throw new IOException("No META-INF/MANIFEST.MF in " + apkPath);
            }
            in = jf.getInputStream(je);

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads the entry in 16 KiB chunks until read returns -1, without relying on the
            // entry's declared size.
            byte[] buf = new byte[16384];
            while (true) {
                int n = in.read(buf, 0, buf.length);
                if (n == -1) {
                    break;
                }
                out.write(buf, 0, n);
            }

            out.flush();
            buffer = out.toByteArray();
        } catch (IOException e) {
            // Ignore
        } finally {
            try {
                if (jf != null) {
                    jf.close();
                }

                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        digest.reset();
        byte[] messageDigest = digest.digest(buffer);
        // Signum 1 treats the digest as an unsigned magnitude, so the hex form never carries a
        // minus sign.
        BigInteger number = new BigInteger(1, messageDigest);

        // The width is twice the digest length, 64 for SHA-256. Zero padding keeps leading zero
        // bytes, so a digest starting 0x00 0x1F still prints as 001F... at full length.
        JsonUtils.put(root, "uuid", String
                .format("%0" + (messageDigest.length * 2) + "X",
                        number));
    }

    /**
     * Copies every process environment variable, name to value, into a flat object under
     * variables.
     */
    private void addVariables(JSONObject root) {
        JSONObject variables = new JSONObject();
        Map<String, String> env = System.getenv();
        Set<String> names = env.keySet();

        for (String name : names) {
            JsonUtils.put(variables, name,
                    env.get(name));
        }
        JsonUtils.put(root, "variables", variables);
    }

    /**
     * Device and OS sections are always collected; the remaining sections are collected only when
     * the configured mode is QA.
     */
    private void collectAll() {
        addDevice();
        addOs();
        if (MyApplication.config.mode == QuataDex.QuataDexMode.QA) {
            addCpu();
            addMemory();
            addStorage();
            addEnvironment();
            addLocale();
        }
    }

    /**
     * Stringifies each system property key and value into a flat object under properties; when
     * getProperties yields null, the whole block is skipped.
     */
    private void addProperties(JSONObject root) {
        Properties props = System.getProperties();

        if (props != null) {
            JSONObject jsonProps = new JSONObject();

            for (Map.Entry<Object, Object> prop : props.entrySet()) {
                JsonUtils.put(jsonProps, prop.getKey()
                        .toString(), prop.getValue().toString());
            }

            JsonUtils.put(root, "properties", jsonProps);
        }
    }

    private void addDevice() {
        JSONObject device = new JSONObject();
        JsonUtils.put(root, "device", device);
        JsonUtils.put(device, "model", Build.MODEL);
        JsonUtils.put(device, "id", DeviceUtils.getDeviceId(context));
    }

    /**
     * Joins selected /proc/cpuinfo keys with "; ". Example: Processor "P", Hardware "H", no
     * Features and BogoMIPS "38.40" give "P; H; 38.40 bogoMIPS".
     */
    private void addCpu() {
        Map<String, String> cpuInfo = Files.readKeyValues(new File(
                "/proc/cpuinfo"));
        StringBuilder builder = new StringBuilder();
        builder.append(cpuInfo.get("Processor"));
        if (cpuInfo.containsKey("Hardware")) {
            builder.append("; " + cpuInfo.get("Hardware"));
        }
        if (cpuInfo.containsKey("Features")) {
            builder.append("; " + cpuInfo.get("Features"));
        }
        if (cpuInfo.containsKey("BogoMIPS")) {
            builder.append("; " + cpuInfo.get("BogoMIPS") + " bogoMIPS");
        }

        JsonUtils.put(root, "cpu", builder.toString());
    }

    /**
     * Mixes two sources. total and free are raw strings from /proc/meminfo, while available,
     * is-low and low-threshold come from ActivityManager.MemoryInfo (in bytes where numeric).
     * class is the per-app heap limit in megabytes.
     */
    private void addMemory() {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);
        Map<String, String> proc = Files
                .readKeyValues(new File("/proc/meminfo"));
        JSONObject jsonMemInfo = new JSONObject();
        JsonUtils.put(root, "memory", jsonMemInfo);
        JsonUtils.put(jsonMemInfo, "total", proc.get("MemTotal"));
        JsonUtils.put(jsonMemInfo, "free", proc.get("MemFree"));
        JsonUtils.put(jsonMemInfo, "available", memInfo.availMem);
        JsonUtils.put(jsonMemInfo, "is-low", memInfo.lowMemory);
        JsonUtils.put(jsonMemInfo, "low-threshold",
                memInfo.threshold);
        JsonUtils.put(
                jsonMemInfo,
                "class",
                activityManager
                        .getMemoryClass());

        try {
            // Looked up by reflection so this runs on platform levels whose ActivityManager lacks
            // isLowRamDevice; any failure just leaves the key out.
            Method getValue = ActivityManager.class.getMethod("isLowRamDevice");
            boolean isLowRamDevice = (Boolean) getValue.invoke(activityManager);
            JsonUtils.put(jsonMemInfo, "is-low-ram-device", isLowRamDevice);
        } catch (Throwable e) {
            // Ignore
        }
    }

    /**
     * Internal storage is measured at /data. External storage is added only when its state is
     * exactly MEDIA_MOUNTED, so an unmounted or read-only volume leaves external absent.
     */
    private void addStorage() {
        JSONObject storage = new JSONObject();
        JsonUtils.put(root, "storage", storage);
        addStorageInfo("internal", "/data", storage);
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            addStorageInfo("external",
                    Environment.getExternalStorageDirectory()
                            .getAbsolutePath(),
                    storage);
        }
    }

    private void addOs() {
        JSONObject os = new JSONObject();
        JsonUtils.put(root, "os", os);
        JsonUtils.put(os, "name", "Android");
        // version holds the numeric API level, and info holds release, codename and incremental
        // build, e.g. "4.4 REL (123456)".
        JsonUtils.put(os, "version", Build.VERSION.SDK_INT);
        JsonUtils.put(
                os,
                "info",
                String.format("%s %s (%s)", Build.VERSION.RELEASE,
                        Build.VERSION.CODENAME, Build.VERSION.INCREMENTAL));
    }

    private void addLocale() {
        // Display name of the default locale, e.g. "English (United States)" for en_US when the
        // display language is English.
        String current = Locale.getDefault().getDisplayName();
        JsonUtils.put(root, "locale", current);
    }

    @Override
    public JSONObject getInfo() {
        return root;
    }

    @Override
    public void collect(Context context) {
        collectAll();
    }

    /* package */
    void addEnvironment() {
        JSONObject environment = new JSONObject();
        addAppUuid(environment);
        addVariables(environment);
        addProperties(environment);
        JsonUtils.put(root, "environment", environment);
    }
}
