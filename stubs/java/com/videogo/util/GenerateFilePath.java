// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GenerateFilePath {
    /** rootPath/serial/subSerial_time, without extension (the caller adds it). */
    public static String generateFilePath(String rootPath, String serial, String subSerial) {
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
        return rootPath + "/" + serial + "/" + (subSerial == null ? "" : subSerial + "_") + time;
    }

    /** The thumbnail sits beside the file in a "thumbnails" folder, same name. */
    public static String generateThumbnailPath(String filePath) {
        int slash = filePath.lastIndexOf('/');
        if (slash < 0) {
            return "thumbnails/" + filePath;
        }
        return filePath.substring(0, slash) + "/thumbnails" + filePath.substring(slash);
    }
}
