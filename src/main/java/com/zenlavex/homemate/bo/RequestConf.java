/*
 * Works out how many times a Command is sent, the gap between sends and the longest wait for a
 * reply. The inputs are the command code, whether the request counts as remote, and, for some
 * codes, the JSON body or the device. The constructor does all the work once, and callers then
 * read the three public int fields directly. Code 4 looks at the JSON paging keys. Code 15 parses
 * the order and asks DeviceStatusDao and DeviceDao whether the device is online and what type it
 * is. A null command leaves all three values at 0.
 */
package com.zenlavex.homemate.bo;

import android.text.TextUtils;

import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.TableName;
import com.zenlavex.homemate.model.key.RequestConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据命令类型确定发送次数、重发间隔和最长等待时间
 */
public class RequestConf {
    /**
     * Number of sends. It stays 0 for a null command and for a local code 63 request.
     */
    public int totalCount;
    public int intervalTime;
    public int maxWaitTime;

    /**
     * Created for each instance but used only in the code 15 branch, to check whether the target
     * device is online.
     */
    private DeviceStatusDao uidChecker;
    /**
     * Used only in the code 15 branch, to read the device type for orders other than the on/off
     * style ones.
     */
    private DeviceDao deviceTypes;

    public RequestConf(Command command) {
        uidChecker = new DeviceStatusDao();
        deviceTypes = new DeviceDao();
        if (command != null) {
            int cmd = command.getCmd();
            boolean isRemoteRequest;
            RequestConfig requestConfig = command.getRequestConfig();
            // A request is remote when the config type is 2, or when the type is 0 and remoteFlag
            // is 1; any other combination is local. The command must carry a RequestConfig,
            // because it is read without a null check.
            if (requestConfig.type == 2) {
                isRemoteRequest = true;
            } else if (requestConfig.type == 0 && requestConfig.remoteFlag == 1) {
                isRemoteRequest = true;
            } else {
                isRemoteRequest = false;
            }
            // Code 0 is sent once, and the wait equals the interval: 5000 for a remote request,
            // 3500 for a local one.
            if (cmd == 0) {
                totalCount = 1;
                if (isRemoteRequest) {
                    intervalTime = 5000;
                    maxWaitTime = 5000;
                } else {
                    intervalTime = 3500;
                    maxWaitTime = 3500;
                }
            } else if (cmd == 3 || cmd == 4) {
                // Codes 3 and 4 are sent twice. Example: a remote request to a device with
                // wifiFlag 3 gets interval 9000 and wait 14000, while a local request to any other
                // device gets 3500 and 5500.
                totalCount = 2;
                String uid = command.getUid();
                // The flag is looked up by the command's own uid, not by any uid inside the JSON
                // body.
                int wifiFlag = DeviceTypeHelper.getInstance().getWifiFlagByUid
                        (uid);
                // wifiFlag为3的设备需要更长的等待时间
                boolean isNewPkgDevice = false;
                if (wifiFlag == 3) {
                    isNewPkgDevice = true;
                }
                if (isRemoteRequest) {
                    if (isNewPkgDevice) {
                        intervalTime = 9000;
                        maxWaitTime = 14000;
                    } else {
                        intervalTime = 5500;
                        maxWaitTime = 7000;
                    }
                } else {
                    if (isNewPkgDevice) {
                        intervalTime = 7000;
                        maxWaitTime = 9000;
                    } else {
                        intervalTime = 3500;
                        maxWaitTime = 5500;
                    }
                }
                // Code 4 replaces the timing above only for the first page (pageIndex 0) of a
                // table named in TableName.LOAD_SINGLE_TABLES. That case gets 30000 for both the
                // interval and the wait.
                if (cmd == 4) {
                    try {
                        JSONObject jsonObject = command.getJsonObject();
                        int pageIndex = jsonObject.getInt("pageIndex");
                        if (pageIndex == 0) {
                            String tableName = jsonObject.getString("tableName");
                            if (!TextUtils.isEmpty(tableName) && TableName.LOAD_SINGLE_TABLES.contains(tableName)) {
                                totalCount = 2;
                                intervalTime = 30000;
                                maxWaitTime = 30000;
                            }
                        }
                    } catch (JSONException e) {
                        // A missing pageIndex or tableName key ends up here, and the code 3/4
                        // timing set above is kept.
                        e.printStackTrace();
                    }
                }
            } else if (cmd == 52) {
                totalCount = 1;
                intervalTime = 14000;
                // The wait copies the interval, so both are 14000.
                maxWaitTime = intervalTime;
            } else if (cmd == 22) {
                totalCount = 1;
                intervalTime = 40000;
                maxWaitTime = 40000;
            } else if (cmd == 23 || cmd == 24 || cmd == 21) {
                // Codes 21, 23 and 24 get the same single send and 40000 timing as code 22,
                // through a separate branch.
                totalCount = 1;
                intervalTime = 40000;
                maxWaitTime = 40000;
            } else if (cmd == 60 || cmd == 61) {
                totalCount = 1;
                intervalTime = 7000;
                maxWaitTime = 7000;
            } else if (cmd == 25) {
                totalCount = 2;
                intervalTime = 3500;
                maxWaitTime = 3500;
            } else if (cmd == 15) {
                // Code 15 starts at three sends and may drop to one, depending on the JSON body. A
                // scene control order, an empty order or a missing deviceId keeps the three sends.
                if (isRemoteRequest) {
                    totalCount = 3;
                    intervalTime = 3000;
                    maxWaitTime = 4000;
                } else {
                    totalCount = 3;
                    intervalTime = 2000;
                    maxWaitTime = 3000;
                }
                JSONObject jsonObject = command.getJsonObject();
                try {
                    // If "order" is absent, getString throws, all the refinement below is skipped
                    // and the three-send default is kept.
                    String order = jsonObject.getString("order");
                    String deviceId = null;
                    if (!jsonObject.isNull("deviceId")) {
                        deviceId = jsonObject.getString("deviceId");
                    }
                    if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(order) && !"scene control".equals(order)) {
                        String uid = null;
                        if (!jsonObject.isNull("uid")) {
                            uid = jsonObject.getString("uid");
                        }
                        // uid stays null when the body has no "uid" key. An offline result gives a
                        // single send with the base interval.
                        boolean isOnline = uidChecker.isOnline(uid, deviceId);
                        if (!isOnline) {
                            totalCount = 1;
                        } else if ("color control".equals(order) || "color temperature".equals(order)
                                || "move to level".equals(order)) {
                            // Color, color temperature and level moves go out once, with interval
                            // 5000 remote or 3000 local. maxWaitTime keeps 4000 or 3000 from
                            // above, so a remote request waits less than its interval.
                            totalCount = 1;
                            if (isRemoteRequest) {
                                intervalTime = 5000;
                            } else {
                                intervalTime = 3000;
                            }
                        } else if (!"on".equals(order) && !"off".equals(order) && !"open".equals(order)
                                && !"stop".equals(order) && !"close".equals(order)) {
                            // Orders other than on, off, open, stop and close drop to one send
                            // only when DeviceDao reports type 6. Otherwise they keep three.
                            int deviceType = deviceTypes.getDeviceType(deviceId);
                            if (deviceType == 6) {
                                totalCount = 1;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (cmd == 49 || cmd == 68) {
                totalCount = 1;
                intervalTime = 8000;
                maxWaitTime = 10000;
            } else if (cmd == 69 || cmd == 50) {
                totalCount = 2;
                intervalTime = 3500;
                maxWaitTime = 5000;
            } else if (cmd == 5) {
                totalCount = 2;
                intervalTime = 4000;
                maxWaitTime = 5000;
            } else if (cmd == 105) {
                totalCount = 1;
                intervalTime = 10000;
                maxWaitTime = 10000;
            } else if (cmd == 63) {
                // Only remote requests get a timing here; a local code 63 keeps all three values
                // at 0.
                if (isRemoteRequest) {
                    totalCount = 1;
                    intervalTime = 10000;
                    maxWaitTime = 10000;
                }
            } else {
                // Any other code: a remote request gets 2 sends at 3500 with wait 5000, and a
                // local request gets 3 sends at 2000 with wait 3000.
                if (isRemoteRequest) {
                    totalCount = 2;
                    intervalTime = 3500;
                    maxWaitTime = 5000;
                } else {
                    totalCount = 3;
                    intervalTime = 2000;
                    maxWaitTime = 3000;
                }
            }
        }
    }

    @Override
    public String toString() {
        // maxWaitTime is not part of this text.
        return "RequestConf{" +
                "totalCount=" + totalCount +
                ", intervalTime=" + intervalTime +
                '}';
    }
}
