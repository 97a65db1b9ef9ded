/*
 * Reply event carrying an untyped ArrayList of items; receivers must cast each element themselves.
 */
package com.zenlavex.homemate.event;

import java.util.ArrayList;

public class ItemListEvent extends BaseEvent {
    private ArrayList items;

    public ItemListEvent(ArrayList items, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.items = items;
    }

    public ArrayList getItems() {
        return items;
    }
}
