/*
 * Orders a home's devices into display lists by sorting them into type buckets and joining the
 * buckets in a fixed sequence. The four-argument sortDevices does the work, and the other public
 * sortDevices, sortControlDevices and sortDevicesWithNoneRoom call it with preset flags.
 * addDevices appends each bucket, optionally followed by a blank Device that acts as a group
 * separator. When a caller passes a clusterDevices list, sortDevices fills it with the non-empty
 * cluster buckets and leaves those devices out of the flat result. sortSecurityDevices is a
 * separate, smaller filter that keeps only four types.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;

import java.util.ArrayList;
import java.util.List;

public class DeviceSort {

    /**
     * Plain ordering with no cluster extraction and no blank separators, and with devices that
     * have no room grouped first.
     */
    public static List sortDevices(List devices) {
        return sortDevices(devices, null, false, true);
    }

    /**
     * Fills clusterDevices with the cluster buckets and inserts a blank Device after each
     * non-empty group. clusterDevices is cleared first, so anything it held before the call is
     * lost.
     */
    public static List sortControlDevices(List<Device> devices, List<List<Device>> clusterDevices) {
        return sortDevices(devices, clusterDevices, true, true);
    }

    /**
     * A blank Device is appended only after a non-empty group, so empty groups leave no trace in
     * the result.
     */
    private static void addDevices(List<Device> destdevices, List<Device> srcdevices, boolean addEmpty) {
        if (!srcdevices.isEmpty()) {
            destdevices.addAll(srcdevices);
            if (addEmpty) {
                destdevices.add(new Device());
            }
        }
    }

    /**
     * needRevertList is handed to addDevices as its separator flag, and needSortNoRoom turns on
     * the no-room group. The result is a new list, and the input list is only read.
     */
    public static List sortDevices(List<Device> devices, List<List<Device>> clusterDevices, boolean needRevertList, boolean needSortNoRoom) {
        List sortDevices = new ArrayList();
        // Null or empty input yields an empty list, and any clusterDevices list is still cleared
        // so the caller never keeps clusters from an earlier call.
        if (devices == null || devices.isEmpty()) {
            if (clusterDevices != null) {
                clusterDevices.clear();
            }
            return sortDevices;
        }

        // There is one bucket per display group. A bucket's name gives its main deviceType, but
        // the loop below also routes other types and some appDeviceId values into it.
        List<Device> type20Devices = new ArrayList<>();
        List<Device> type36devices = new ArrayList<>();
        ArrayList<Device> type43andType2devices = new ArrayList<Device>();
        List<Device> type52Devices = new ArrayList<Device>();
        List<Device> type0Devices = new ArrayList<Device>();
        List<Device> type30Devices = new ArrayList<Device>();
        List<Device> type2Devices = new ArrayList<Device>();
        List<Device> sensorDevices = new ArrayList<Device>();
        List<Device> type11Devices = new ArrayList<Device>();
        List<Device> type5Devices = new ArrayList<Device>();
        List<Device> type6Devices = new ArrayList<Device>();
        List<Device> type32Devices = new ArrayList<Device>();
        List<Device> type33Devices = new ArrayList<Device>();
        List<Device> type21Devices = new ArrayList<Device>();
        List<Device> type28Devices = new ArrayList<Device>();
        List<Device> type9Devices = new ArrayList<Device>();
        List<Device> type26Devices = new ArrayList<Device>();
        List<Device> type46Devices = new ArrayList<Device>();
        List<Device> type22Devices = new ArrayList<Device>();
        List<Device> type23Devices = new ArrayList<Device>();
        List<Device> type27Devices = new ArrayList<>();
        List<Device> type55Devices = new ArrayList<>();
        List<Device> type25Devices = new ArrayList<>();
        List<Device> type54Devices = new ArrayList<>();
        List<Device> type58Devices = new ArrayList<>();
        List<Device> type14Devices = new ArrayList<Device>();
        List<Device> type16Devices = new ArrayList<Device>();
        List<Device> type15Devices = new ArrayList<Device>();
        List<Device> type43Devices = new ArrayList<Device>();
        List<Device> type43SocDevices = new ArrayList<Device>();
        List<Device> type43NotSocDevices = new ArrayList<Device>();
        List<Device> degItemDevice = new ArrayList<Device>();//未分类设备
        List<Device> type2AndType43Devices = new ArrayList<Device>();
        List<Device> type36Short = new ArrayList<Device>();//没有房间的设备
        DeviceTypeHelper deviceTypeHelper = DeviceTypeHelper.getInstance();
        // Each device lands in at most one bucket because the first matching branch wins. The
        // appDeviceId tests (13, 10, 6, 4) therefore only catch devices whose deviceType matched
        // no earlier branch; for example, a deviceType 2 device with appDeviceId 10 goes to
        // type2Devices, not type11Devices.
        for (Device device : devices) {
            int deviceType = device.getDeviceType();
            int appDeviceId = device.getAppDeviceId();
            String uid = device.getModel();
            // With needSortNoRoom, a device that is not Wi-Fi, has no room and is not a cluster type
            // goes to the no-room group and skips all type checks, so it is listed first whatever its type.
            if (needSortNoRoom && !DeviceTypeHelper.getInstance().isWifiDevice(device) && !isClassificationDeviceType(deviceType) && TextUtils.isEmpty(device.getRoomId())) {
                type36Short.add(device);
                continue;
            }
            // Devices for which isModelFfd65 is true enter no bucket and so never appear in the
            // result, though they still count in the size total below.
            if (DeviceTypeHelper.getInstance().isModelFfd65(device)) {
                continue;
            }
            if (deviceType == 20 || appDeviceId == 13) {
                type20Devices.add(device);
            } else if (deviceType == 0 || deviceType == 1 || deviceType == 19
                    || deviceType == 38) {
                type0Devices.add(device);
            } else if (deviceType == 43) {
                type43Devices.add(device);
            } else if (deviceType == 2) {
                type2Devices.add(device);
            } else if (deviceType == 11 || appDeviceId == 10) {
                type11Devices.add(device);
            } else if (deviceType == 5 && device.getAppDeviceId() != 65533) {
                type5Devices.add(device);
            } else if (deviceType == 6) {
                type6Devices.add(device);
            } else if (deviceType == 32) {
                type32Devices.add(device);
            } else if (deviceType == 33) {
                type33Devices.add(device);
            } else if (deviceType == 21) {
                type21Devices.add(device);
            } else if (DeviceUtil.isCurtain(deviceType)) {// 窗帘
                type28Devices.add(device);
            } else if (deviceType == 9 || deviceType == 10 || deviceType == 17) {
                type9Devices.add(device);
            } else if (deviceType == 26) {
                type26Devices.add(device);
            } else if (deviceType == 46 || deviceType == 48 || deviceType == 47 || deviceType == 49) {
                type46Devices.add(device);
            } else if (deviceType == 22) {
                type22Devices.add(device);
            } else if (deviceType == 23) {
                type23Devices.add(device);
            } else if (deviceType == 27) {
                type27Devices.add(device);
            } else if (deviceType == 55) {
                type55Devices.add(device);
            }else if (deviceType == 25){
                type25Devices.add(device);
            } else if (deviceType == 54) {
                type54Devices.add(device);
            } else if (deviceType == 56) {
                // deviceType 56 is collected in the bucket named type58Devices and is treated as a
                // cluster type, like the others listed in isClassificationDeviceType.
                type58Devices.add(device);
            } else if (deviceType == 14) {
                type14Devices.add(device);
            } else if (deviceType == 16 || appDeviceId == 6) {
                type16Devices.add(device);
            } else if (appDeviceId == 4 || deviceType == 15) {
                type15Devices.add(device);
            } else if (deviceTypeHelper.isType29(deviceType)) {
                // For the isType29 types, devices whose model passes isSocUid are placed ahead of
                // the others when the two lists are merged into type43Devices.
                if(deviceTypeHelper.isSocUid(uid)) {
                    type43SocDevices.add(device);
                } else {
                    type43NotSocDevices.add(device);
                }
            } else if (deviceTypeHelper.isType52(deviceType)) {
                type52Devices.add(device);
            } else if (deviceType == 36
                    || (deviceType == 5 && device.getAppDeviceId() == 65533)) {
                type36devices.add(device);
            } else if (deviceType == 30) {
                type30Devices.add(device);
            }  else { // 未分类设备
                // Anything matched by no branch is shown last.
                degItemDevice.add(device);
            }
        }

        // The count starts from every input device, including no-room devices and those skipped
        // above, and only the cluster buckets are subtracted from it.
        int type2AndType43DevicesSize = devices.size();

        // Cluster buckets are added in this fixed order, each only if non-empty. Each entry is the
        // bucket list object itself, so the flat-list branches below that use the same buckets see
        // the same contents.
        if(clusterDevices != null) {
            clusterDevices.clear();
            //聚合显示的设备从总数中扣除
            if(!type22Devices.isEmpty()) {
                clusterDevices.add(type22Devices);
                type2AndType43DevicesSize = type2AndType43DevicesSize - type22Devices.size();
            }
            if(!type23Devices.isEmpty()) {
                clusterDevices.add(type23Devices);
                type2AndType43DevicesSize = type2AndType43DevicesSize - type23Devices.size();
            }
            if(!type21Devices.isEmpty()) {
                clusterDevices.add(type21Devices);
                type2AndType43DevicesSize = type2AndType43DevicesSize - type21Devices.size();
            }
            if(!type46Devices.isEmpty()) {
                clusterDevices.add(type46Devices);
                type2AndType43DevicesSize = type2AndType43DevicesSize - type46Devices.size();
            }
            if(!type26Devices.isEmpty()) {
                clusterDevices.add(type26Devices);
                type2AndType43DevicesSize = type2AndType43DevicesSize - type26Devices.size();
            }
            if(!type27Devices.isEmpty()) {
                clusterDevices.add(type27Devices);
                type2AndType43DevicesSize = type2AndType43DevicesSize - type27Devices.size();
            }
            if(!type55Devices.isEmpty()) {
                clusterDevices.add(type55Devices);
                type2AndType43DevicesSize = type2AndType43DevicesSize - type55Devices.size();
            }
            if(!type25Devices.isEmpty()) {
                clusterDevices.add(type25Devices);
                type2AndType43DevicesSize = type2AndType43DevicesSize - type25Devices.size();
            }
            if(!type54Devices.isEmpty()) {
                clusterDevices.add(type54Devices);
                type2AndType43DevicesSize = type2AndType43DevicesSize - type54Devices.size();
            }
            if(!type58Devices.isEmpty()) {
                clusterDevices.add(type58Devices);
                type2AndType43DevicesSize = type2AndType43DevicesSize - type58Devices.size();
            }
        }

        type2AndType43Devices.addAll(type2Devices);
        type43Devices.addAll(type43SocDevices);
        type43Devices.addAll(type43NotSocDevices);
        //聚合设备以外的设备少于3个时，type43设备排在最前面
        if(clusterDevices != null && type2AndType43DevicesSize < 3) {
            if(clusterDevices.isEmpty()) {
                // A leading blank Device is added only when there are no clusters at all.
                sortDevices.add(new Device());
            }
            sortDevices.addAll(type43Devices);
        } else {
            type2AndType43Devices.addAll(type43Devices);
        }

        // Sensor order is deviceType 5 (except appDeviceId 65533), then 6, 32, 33, and finally 11
        // together with appDeviceId 10.
        sensorDevices.addAll(type5Devices);
        sensorDevices.addAll(type6Devices);
        sensorDevices.addAll(type32Devices);
        sensorDevices.addAll(type33Devices);
        sensorDevices.addAll(type11Devices);

        // Groups are appended in this order, each followed by a blank Device when needRevertList
        // is true. No-room devices come right after any type43 group that was moved to the front.
        addDevices(sortDevices, type36Short, needRevertList);
        addDevices(sortDevices, type20Devices, needRevertList);
        addDevices(sortDevices, type43andType2devices, needRevertList);
        addDevices(sortDevices, type0Devices, needRevertList);
        addDevices(sortDevices, type2AndType43Devices, needRevertList);
        addDevices(sortDevices, type52Devices, needRevertList);
        addDevices(sortDevices, sensorDevices, needRevertList);
        addDevices(sortDevices, type36devices, needRevertList);
        // Cluster buckets enter the flat list only when no clusterDevices list was given, so each
        // such device appears in exactly one place.
        if(clusterDevices == null) {
            addDevices(sortDevices, type21Devices, needRevertList);
        }
        addDevices(sortDevices, type28Devices, needRevertList);
        addDevices(sortDevices, type9Devices, needRevertList);
        if(clusterDevices == null) {
            addDevices(sortDevices, type46Devices, needRevertList);
            addDevices(sortDevices, type26Devices, needRevertList);
            addDevices(sortDevices, type22Devices, needRevertList);
            addDevices(sortDevices, type23Devices, needRevertList);
            addDevices(sortDevices, type27Devices, needRevertList);
            addDevices(sortDevices, type55Devices, needRevertList);
            addDevices(sortDevices, type25Devices, needRevertList);
            addDevices(sortDevices, type54Devices, needRevertList);
            addDevices(sortDevices, type58Devices, needRevertList);
        }
        addDevices(sortDevices, type14Devices, needRevertList);
        // 关联设备排在设备本身前面
        for (Device device1 : type30Devices) {
            List<Device> deviceList = new ArrayList<Device>();
            deviceList.addAll(new DeviceDao().getRelatedDevices(device1));
            deviceList.add(device1);
            addDevices(sortDevices, deviceList, needRevertList);
        }
        addDevices(sortDevices, type16Devices, needRevertList);
        addDevices(sortDevices, type15Devices, needRevertList);
        addDevices(sortDevices, degItemDevice, needRevertList);
        return sortDevices;
    }

    /**
     * Keeps only deviceTypes 26, 25, 27 and 14, in that order, and drops everything else, with no
     * separators and no room handling. devices must not be null, because the loop iterates it
     * directly.
     */
    public static List sortSecurityDevices(List<Device> devices) {
        List sortDevices = new ArrayList();
        List<Device> type26Devices = new ArrayList<Device>();
        List<Device> type25Devices = new ArrayList<Device>();
        List<Device> type27Devices = new ArrayList<>();
        List<Device> type14Devices = new ArrayList<Device>();

        for (Device device : devices) {
            int deviceType = device.getDeviceType();
            if (deviceType == 26) {
                type26Devices.add(device);
            }  else if (deviceType == 25) {
                type25Devices.add(device);
            } else if (deviceType == 27) {
                type27Devices.add(device);
            } else if (deviceType == 14) {
                type14Devices.add(device);
            }
        }

        sortDevices.addAll(type26Devices);
        sortDevices.addAll(type25Devices);
        sortDevices.addAll(type27Devices);
        sortDevices.addAll(type14Devices);
        return sortDevices;
    }

    /**
     * Lists the cluster types, the ones collected into clusterDevices, so that the no-room rule
     * skips them. A deviceType 22 device with no room still goes to its cluster bucket, while a
     * deviceType 2 device with no room goes to the no-room group.
     */
    private static boolean isClassificationDeviceType(int deviceType) {
        return deviceType == 21
                || deviceType == 22
                || deviceType == 23
                || deviceType == 25
                || deviceType == 26
                || deviceType == 27
                || deviceType == 46
                || deviceType == 47
                || deviceType == 48
                || deviceType == 49
                || deviceType == 54
                || deviceType == 55
                || deviceType == 56;
    }

    /**
     * Joins two passes over the same input. The first pass groups devices without a room at the
     * front, and the second sorts everything by type with no room grouping, so a device can appear
     * once in each part.
     */
    public static List sortDevicesWithNoneRoom(List<Device> devices) {
        List sortDevicesWithNoneRoom = sortDevices(devices, null, false, true);
        sortDevicesWithNoneRoom.addAll(sortDevices(devices, null, false, false));
        return sortDevicesWithNoneRoom;
    }
}
