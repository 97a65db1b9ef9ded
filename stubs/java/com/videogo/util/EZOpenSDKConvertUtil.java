// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.util;

import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.remoteplayback.CloudFileEx;
import com.videogo.remoteplayback.RemoteFileInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class EZOpenSDKConvertUtil {
    private static String to14(Calendar c) {
        return c == null ? null : new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(c.getTime());
    }

    public static void convertEZCloudFile2CloudFileEx(CloudFileEx target, EZCloudRecordFile source) {
        target.setStartTime(to14(source.getStartTime()));
        target.setStopTime(to14(source.getStopTime()));
    }

    public static void convertEZDeviceRecordFile2RemoteFileInfo(RemoteFileInfo target, EZDeviceRecordFile source) {
        target.setStartTime(source.getStartTime());
        target.setStopTime(source.getStopTime());
    }
}
