// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.util;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GenerateFilePath {
    /** rootPath/serial/subSerial_time, without extension (the caller adds it); the folder is made. */
    public static String generateFilePath(String rootPath, String serial, String subSerial) throws IOException {
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
        File dir = new File(rootPath, String.valueOf(serial));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        return dir.getPath() + "/" + (subSerial == null ? "" : subSerial + "_") + time;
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
