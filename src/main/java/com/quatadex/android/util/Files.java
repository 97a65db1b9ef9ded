package com.quatadex.android.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Files {

    /**
     * ".png" for "a.png"; "" when the name has no dot.
     */
    public static String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    /**
     * Reads at most maxChars characters (0: the whole file); "" when the file cannot be read.
     */
    public static String readFile(File file, long maxChars) {
        StringBuilder sb = new StringBuilder();
        try {
            FileReader reader = new FileReader(file);
            try {
                char[] buffer = new char[4096];
                int n;
                while ((n = reader.read(buffer)) > 0) {
                    sb.append(buffer, 0, n);
                    if (maxChars > 0 && sb.length() >= maxChars) {
                        sb.setLength((int) maxChars);
                        break;
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return "";
        }
        return sb.toString();
    }

    /**
     * Reads "key: value" lines, as in /proc/meminfo and /proc/cpuinfo; a later key wins.
     */
    public static Map<String, String> readKeyValues(File file) {
        Map<String, String> result = new HashMap<>();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        result.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // an unreadable file gives what was read so far
        }
        return result;
    }

    public static String uniqueFileName(String prefix, String suffix) {
        return prefix + StringUtil.uniqueSuffix() + suffix;
    }
}
