/*
 * Two static helpers sit side by side here. getWaitTime builds a command timeout in milliseconds.
 * It starts from a 3000 ms base and adds time chosen by the current network code, the gateway's
 * socket-mode setting, the requested delay and the Wi-Fi flag that DeviceTypeHelper holds for the
 * uid. getUploadWaitTime takes a table type name and a list of records, hands the list to the
 * single Dao whose name matches, and returns the long that Dao method gives back. Neither method
 * keeps state between calls; each reads its inputs, preferences and singletons afresh.
 */
package com.zenlavex.homemate.model.loadtable;

import android.content.Context;

import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.AuthorityDao;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.dao.DayStatusDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.DeviceJoinInDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.DoorLockRecordDao;
import com.zenlavex.homemate.dao.DoorUserUpload;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.FrequentlyModeUpload;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.KKDeviceDao;
import com.zenlavex.homemate.dao.KkIrDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.MessageDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.MonthStatusDao;
import com.zenlavex.homemate.dao.RealTimeStatusDao;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.dao.StandardIrDao;
import com.zenlavex.homemate.dao.StandardIrDeviceDao;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.sharedPreferences.SocketModePrefs;
import com.zenlavex.homemate.util.NetUtil;

import java.util.List;

/**
 * Holds only static methods, so nothing here needs an instance.
 */
public class ControlTimeout {

    /**
     * 获取命令超时等待时间.
     */
    public static long getWaitTime(Context context, String uid, int delayType, int delaySecond) {
        long waitTime = 3000L;
        // 按网络类型增加等待时间
        int netType = NetUtil.judgeNet(context);
        // Code 1 adds 1000 ms only while socket mode for this uid is not switched off in
        // SocketModePrefs. With it off, code 1 matches none of the later branches and adds
        // nothing.
        if (netType == 1 && !SocketModePrefs.isSocketModeOff(context, uid)) {
            waitTime += 1000;
        } else if (netType == 4) {
            waitTime += 3000;
        } else if (netType == 5 || netType == 6 || netType == 7) {
            waitTime += 1000;
        }

        // Only delayType 0 adds delay time: one second for each whole 5 seconds of delaySecond, by
        // integer division. So 4 adds 0, 12 adds 2000 and 25 adds 5000, while a negative
        // delaySecond of -5 or less would shorten the wait.
        if (delayType == 0) {
            waitTime += (delaySecond / 5 * 1000);
        }

        // The Wi-Fi flag is read after the network and delay steps, and its 1500 ms goes on top of
        // their sum. For example, code 1 with socket mode on gives 4000, delayType 0 with
        // delaySecond 12 raises that to 6000, and flag 2 makes it 7500.
        int wifiDevice = DeviceTypeHelper.getInstance()
                .getWifiFlagByUid(uid);
        if (wifiDevice == 2) {
            waitTime = 1500L + waitTime;
        }

        return waitTime;
    }

    /**
     * 按表名将数据交给对应的Dao保存,返回其结果.
     */
    public static long getUploadWaitTime(Context context, String uid, String type, List cloudList) {
        // Stays 0 when the list is null or empty, or when type matches no name below, so a caller
        // can't tell those cases from a Dao that returned 0.
        long uploadWaitTime = 0;
        if (cloudList != null && !cloudList.isEmpty()) {
            // equals is called on type itself, so a null type throws NullPointerException whenever
            // the list is non-empty; with a null or empty list, type is never read. Names must
            // match exactly, case included, and the first match wins.
            if (type.equals("account")) {
                uploadWaitTime = (new AccountDao()).updateAccounts(cloudList);
            } else if (type.equals("authority")) {
                uploadWaitTime = (new AuthorityDao()).saveAll(cloudList);
            } else if (type.equals("deviceStatus")) {
                uploadWaitTime = (new DeviceStatusDao()).saveStatuses(cloudList);
            } else if (type.equals("deviceJoinIn")) {
                uploadWaitTime = (new DeviceJoinInDao()).saveAll(cloudList);
            } else if (type.equals("device")) {
                uploadWaitTime = (new DeviceDao()).updateDevices(context, cloudList);
            } else if (type.equals("floor")) {
                uploadWaitTime = (new FloorDao()).updateFloors(cloudList);
            } else if (type.equals("room")) {
                uploadWaitTime = (new RoomDao()).saveAll(cloudList);
            } else if (type.equals("scene")) {
                uploadWaitTime = (new SceneDao()).syncScenes(cloudList);
            } else if (type.equals("sceneBind")) {
                uploadWaitTime = (new SceneBindDao()).syncSceneBinds(cloudList);
            } else if (type.equals("remoteBind")) {
                uploadWaitTime = (new RemoteBindDao()).saveAll(cloudList);
            } else if (type.equals("standardIrDevice")) {
                uploadWaitTime = (new StandardIrDeviceDao()).saveStandardIrDevices(cloudList);
            } else if (type.equals("deviceIr")) {
                uploadWaitTime = (new DeviceIrDao()).saveAll(cloudList);
            } else if (type.equals("standardIr")) {
                uploadWaitTime = (new StandardIrDao()).syncStandardIrs(cloudList);
            } else if (type.equals("timing")) {
                uploadWaitTime = (new TimingDao()).saveTimings(cloudList);
            } else if (type.equals("cameraInfo")) {
                uploadWaitTime = (new CameraInfoDao()).saveAll(cloudList);
            } else if (type.equals("linkage")) {
                uploadWaitTime = (new LinkageDao()).saveAll(cloudList);
            } else if (type.equals("gateway")) {
                uploadWaitTime = (new GatewayDao()).saveGateways(cloudList);
            } else if (type.equals("userGatewayBind")) {
                uploadWaitTime = (new UserGatewayBindDao()).saveUserGatewayBinds(cloudList);
            } else if (type.equals("message")) {
                uploadWaitTime = (new MessageDao()).updateMessages(cloudList);
            } else if (type.equals("messagePush")) {
                uploadWaitTime = (new MessagePushDao()).updateMessagePushes(cloudList);
            } else if (type.equals("linkageCondition")) {
                uploadWaitTime = (new LinkageConditionDao()).saveAll(cloudList);
            } else if (type.equals("linkageOutput")) {
                uploadWaitTime = (new LinkageOutputDao()).updateLinkageOutputs(cloudList);
            } else if (type.equals("frequentlyMode")) {
                uploadWaitTime = (new FrequentlyModeUpload()).updateFrequentlyModes(cloudList);
            } else if (type.equals("countdown")) {
                uploadWaitTime = (new CountdownDao()).saveCountdowns(cloudList);
            } else if (type.equals("authorizedUnlock")) {
                // authorizedUnlock, doorUser, doorLockRecord, security, dStatus, mStatus, rStatus,
                // kkDevice and kkIr go through getInstance, while every other branch builds a new
                // Dao for this one call.
                uploadWaitTime = AuthUnlockDao.getInstance().saveAll(cloudList);
            } else if (type.equals("doorUser")) {
                uploadWaitTime = DoorUserUpload.getInstance().updateDoorUsers(cloudList);
            } else if (type.equals("doorLockRecord")) {
                uploadWaitTime = DoorLockRecordDao.getInstance().saveAll(cloudList);
            } else if (type.equals("security")) {
                uploadWaitTime = SecurityDao.getInstance().syncSecurities(cloudList);
            } else if (type.equals("dStatus")) {
                uploadWaitTime = DayStatusDao.getInstance().saveAll(cloudList);
            } else if (type.equals("mStatus")) {
                uploadWaitTime = MonthStatusDao.getInstance().saveAll(cloudList);
            } else if (type.equals("rStatus")) {
                uploadWaitTime = RealTimeStatusDao.getInstance().saveAll(cloudList);
            } else if (type.equals("kkDevice")) {
                uploadWaitTime = KKDeviceDao.getInstance().saveKKDevices(cloudList);
            } else if (type.equals("thirdAccount")) {
                uploadWaitTime = new ThirdAccountDao().saveThirdAccounts(cloudList);
            } else if (type.equals("kkIr")) {
                uploadWaitTime = KkIrDao.getInstance().saveAll(cloudList);
            }
        }

        // Holds whatever the chosen Dao method returned; this method adds nothing to it.
        return uploadWaitTime;
    }
}
