package com.zenlavex.homemate.event.clotheshorse;

import com.zenlavex.homemate.event.BaseEvent;

import java.util.ArrayList;

/**
 * 晾衣机列表event.
 *
 */
public class ClotheShorseListEvent extends BaseEvent {

    private ArrayList list;

    /**
     *
     * @param list ArrayList
     * @param cmd int
     * @param serial int
     * @param result int
     */
    public ClotheShorseListEvent(ArrayList list, int cmd, int serial, int result) {
        super(cmd, serial, result);
        // The list is kept as passed, not copied, and may be null.
        this.list = list;
    }

    public ArrayList getList() {
        return list;
    }
}
