/*
 * Wraps a family id and can be created only through getServerTarget, because the constructor is
 * private.
 */
package com.zenlavex.homemate.core.load;

/**
 * 读表的对象：服务器上某个家庭的数据
 */
public class LoadTarget {
    public final String familyId;

    private LoadTarget(String familyId) {
        this.familyId = familyId;
    }

    public static LoadTarget getServerTarget(String familyId) {
        return new LoadTarget(familyId);
    }

    /**
     * 保存该家庭数据更新时间的key
     */
    public String getUpdateTimeKey() {
        // A null familyId produces the key family_null, which still maps to one fixed entry.
        return "family_" + familyId;
    }

    @Override
    public String toString() {
        return "LoadTarget{familyId=" + familyId + '}';
    }
}
