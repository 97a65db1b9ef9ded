/*
 * Click handler for rows of type "A1". It reads the row position from the view's tag and passes it
 * to the adapter listener's onDeleteDevice.
 */
package com.draroren.loulilouwai.ez.ui;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final DeviceListAdapter adapter;

    ItemClickListener(DeviceListAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View v) {
        // The tag must be the Integer position set in getView; a missing tag makes the unboxing
        // fail.
        final int position = (Integer) v.getTag();
        adapter.listener.onDeleteDevice(adapter, position);
    }
}
