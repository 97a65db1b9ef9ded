/*
 * Finds the name of a frequently used mode whose value1 matches the given value. On every call it
 * loads that gateway uid's and user account's mode list through FrequentlyModeUpload.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.dao.FrequentlyModeUpload;

import java.util.Iterator;
import java.util.List;

/**
 * @brief 常用模式工具类
 */
public class FrequentlyModeUtil {

    /**
     * @param uid:网关uid
     * @param userName:用户账户
     * @param value1:值
     * @return 值对应的模式名称
     */
    public static String getFrequentlyModeString(String uid, String userName, int value1) {
        // A new loader is created on each call and nothing is cached, so every lookup reads the
        // mode list again.
        FrequentlyModeUpload frequentlyModeDao = new FrequentlyModeUpload();
        List<FrequentlyMode> frequentlyModes = frequentlyModeDao.getFrequentlyModes(uid, userName);
        if (frequentlyModes != null && frequentlyModes.size() != 0) {
            // The first match in list order wins, and later modes with the same value1 are never
            // reached. A null list, an empty list or no match returns null.
            for (FrequentlyMode frequentlyMode : frequentlyModes) {
                if (frequentlyMode.getValue1() == value1) {
                    return frequentlyMode.getName();
                }
            }
        }
        return null;
    }

}
