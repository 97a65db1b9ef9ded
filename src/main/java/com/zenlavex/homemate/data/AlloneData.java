/*
 * Serializable container for one remote's key groups. Code-library keys are kept as a raw list and
 * a raw map, and learned keys as a KKIr list and an integer-keyed map.
 */
package com.zenlavex.homemate.data;

import com.zenlavex.homemate.bo.KKIr;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 遥控器按键分组：主按键(按fid)与其它按键，分为码库按键和学习按键
 */
public class AlloneData implements Serializable {
    private List irKeys;
    /**
     * The raw HashMap accepts any key and value types, so callers have to cast whatever they read
     * from it.
     */
    private HashMap keyHashMap;
    private List<KKIr> irLearnKeys;
    /**
     * Setters store the collections they are given, so later changes made by the caller show
     * through the getters.
     */
    private HashMap<Integer, KKIr> keyLearnHashMap;

    public List getIrKeys() {
        return irKeys;
    }

    public void setIrKeys(List irKeys) {
        this.irKeys = irKeys;
    }

    public HashMap getKeyHashMap() {
        return keyHashMap;
    }

    public void setKeyHashMap(HashMap keyHashMap) {
        this.keyHashMap = keyHashMap;
    }

    public List<KKIr> getIrLearnKeys() {
        return irLearnKeys;
    }

    public void setIrLearnKeys(List<KKIr> irLearnKeys) {
        this.irLearnKeys = irLearnKeys;
    }

    public HashMap<Integer, KKIr> getKeyLearnHashMap() {
        return keyLearnHashMap;
    }

    public void setKeyLearnHashMap(HashMap<Integer, KKIr> keyLearnHashMap) {
        this.keyLearnHashMap = keyLearnHashMap;
    }
}
