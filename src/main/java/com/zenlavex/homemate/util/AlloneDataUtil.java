/*
 * Splits infrared remote keys by function id (fid) into the fixed main keys and the remaining
 * keys. The fid arrays are loaded into sets once in the static block. Both getAlloneData overloads
 * choose a set by device type, put matching keys into a fid map and the rest into an ordered list,
 * and store both in an AlloneData. getLoadIrData joins a window of such keys into a
 * comma-separated string.
 */
package com.zenlavex.homemate.util;

import com.kookong.app.data.api.IrData;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.data.AlloneData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AlloneDataUtil {

    // 电视主按键的fid
    private static int[] tvKeys = {1, 111, 45, 116, 136, 50, 51, 106, 42, 46, 47, 48, 49, 56, 61, 66, 71, 76, 81, 86, 91, 96, 101, 10195};
    // 机顶盒主按键的fid
    private static int[] stbKeys = {1, -100, 42, 45, 2267, 116, 106, 50, 51, 46, 47, 48, 49, 56, 61, 66, 71, 76, 81, 86, 91, 96, 101, 602, 43, 44, 10195};
    // 风扇主按键的fid
    private static int[] fanKeys = {1, 9367, 9362, 9372};

    /**
     * These sets hold boxed Integer fids, so contains() with an autoboxed int fid finds them; only
     * the static block fills them.
     */
    private static Set mainTvKeys = new HashSet();
    private static Set mainStbKeys = new HashSet();
    private static Set mainFanKeys = new HashSet();

    static {
        for (int key : tvKeys) {
            mainTvKeys.add(key);
        }

        for (int key : stbKeys) {
            mainStbKeys.add(key);
        }

        for (int key : fanKeys) {
            mainFanKeys.add(key);
        }
    }

    /**
     * 获取要在app上面显示的不同的keys.
     *
     * @param irData
     * @return 不同的keys和相同的keys
     */
    public static AlloneData getAlloneData(IrData irData, int type) {
        AlloneData alloneData = new AlloneData();
        List diffrentKeys = new ArrayList();
        HashMap<Integer, IrData.IrKey> sameKeys = new HashMap<Integer, IrData.IrKey>();
        // Types other than 6, 32 and 58 keep this empty set, so every key lands in the
        // different-keys list.
        Set keys = new HashSet();

        switch (type) {
            case 6:
                keys = mainTvKeys;
                break;
            case 32:
                keys = mainStbKeys;
                break;
            case 58:
                keys = mainFanKeys;
                break;
        }

        ArrayList<IrData.IrKey> irKeys = irData.keys;
        for (IrData.IrKey irKey : irKeys) {
            int fid = irKey.fid;
            if (keys.contains(fid)) {
                // A duplicate fid overwrites the earlier key, so the map keeps the last one seen.
                sameKeys.put(fid, irKey);
            } else {
                diffrentKeys.add(irKey);
            }
        }

        // The list is set only when non-empty, so with no extra keys the AlloneData irKeys field
        // is left as it was created.
        if (diffrentKeys != null && diffrentKeys.size() > 0) {
            alloneData.setIrKeys(diffrentKeys);
        }
        alloneData.setKeyHashMap(sameKeys);

        return alloneData;
    }


    /**
     * 获取最新的不同的keys.
     *
     * @param device
     * @return 不同的keys
     */
    public static AlloneData getAlloneData(KKDevice device, int type) {
        AlloneData alloneData = new AlloneData();

        List<KKIr> diffrentKeys = new ArrayList<KKIr>();
        HashMap<Integer, KKIr> sameKeys = new HashMap<Integer, KKIr>();

        Set keys;
        // Only 32 picks the set-top box set; every other type, including 58, uses the TV set.
        if (type == 32) {
            keys = mainStbKeys;
        } else {
            keys = mainTvKeys;
        }

        List<KKIr> allLearnIrs = device.getKkIrList();
        // A device with no learned IR list yields an empty map and no learned-key list.
        if (allLearnIrs != null) {
            for (KKIr irKey : allLearnIrs) {
                int fid = irKey.getFid();
                if (keys.contains(fid)) {
                    sameKeys.put(fid, irKey);
                } else {
                    diffrentKeys.add(irKey);
                }
            }

        }

        if (diffrentKeys != null && diffrentKeys.size() > 0) {
            alloneData.setIrLearnKeys(diffrentKeys);
        }
        // The map is always set, even when empty, unlike the list above.
        alloneData.setKeyLearnHashMap(sameKeys);

        return alloneData;
    }


    /**
     * 获取四个keys值。
     *
     * @param keys
     * @param index
     * @return
     */
    public static String getLoadIrData(List keys, int index) {
        // Uses a window of 4 keys starting at index.
        return getLoadIrData(keys, 4, index);
    }

    /**
     * 获取四个keys值。
     *
     * @param keys
     * @param length
     * @param index  从第0个开始
     * @return
     */
    public static String getLoadIrData(List keys, int length, int index) {
        int size = length;
        StringBuffer sb = new StringBuffer();
        if (keys != null && keys.size() > 0) {
            // Takes up to length items from index; six keys a to f with index 4 and length 4 give
            // "e,f", and an index past the end gives an empty string.
            for (int i = index; i < index + size; i++) {
                if (i >= keys.size()) {
                    break;
                }
                sb.append(keys.get(i)).append(",");
            }
            // Removes the trailing comma left by the loop; when anything was appended, the last
            // comma in the buffer is that trailing one.
            int last = sb.lastIndexOf(",");
            if (last >= 0) {
                sb.setLength(last);
            }
        }
        return sb.toString();
    }


    /**
     * Returns the first key whose fid equals the given one, or null when none matches.
     */
    public static IrData.IrKey getTvPower(IrData irData, int fidTVpower) {
        ArrayList<IrData.IrKey> keys = irData.keys;
        for (IrData.IrKey irKey : keys) {
            if (irKey.fid == fidTVpower) {
                return irKey;
            }
        }
        return null;
    }
}
