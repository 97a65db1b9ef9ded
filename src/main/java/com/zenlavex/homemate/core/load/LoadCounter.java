/*
 * Counts how many times each numeric load id has been loaded, in one instance shared through
 * getInstance; callers bump a count with incrementCount and ask isMaxLoad or willBeMaxLoad whether
 * a limit of 3 is reached.
 */
package com.zenlavex.homemate.core.load;

import com.zenlavex.homemate.util.LogUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 记录每个加载项已加载的次数
 */
public class LoadCounter {

    /**
     * The holder class is initialized only when getInstance first reads it, so the single
     * LoadCounter is created lazily, and JVM class initialization creates it only once.
     */
    private static class InstanceHolder {
        static LoadCounter instance = new LoadCounter();
    }

    public static LoadCounter getInstance() {
        return InstanceHolder.instance;
    }

    private ConcurrentHashMap counts = new ConcurrentHashMap();

    public void incrementCount(int load) {
        int count = getCount(load);
        count++;
        counts.put(load, count);
    }

    /**
     * An id that was never incremented yields 0.
     */
    public int getCount(int load) {
        int count = 0;
        if (counts.containsKey(load)) {
            Integer c = (Integer) counts.get(load);
            if (c != null) {
                count = c;
            }
        }
        return count;
    }

    /**
     * For example, after three incrementCount calls the count is 3, so this returns true and logs
     * an error.
     */
    public boolean isMaxLoad(int load) {
        int count = getCount(load);
        boolean isMaxLoad = count >= 3;
        if (isMaxLoad) {
            LogUtil.e("LoadManage", "isMaxLoad()-" + load + " has been loaded " + count + " counts");
        }
        return isMaxLoad;
    }

    /**
     * True only when the next increment lands exactly on 3: a count of 2 gives true, while 3 or
     * more gives false.
     */
    public boolean willBeMaxLoad(int load) {
        int count = getCount(load);
        count++;
        return count == 3;
    }
}
