/*
 * Handles a delete tap for one parking lock by copying its parking id and lock number onto the
 * adapter, then opening the adapter's delete dialog.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.view.View;

import com.draroren.loulilouwai.core.entity.ParkingLockEntity;

class DeleteClickListener implements View.OnClickListener {
    final ParkingLockManageAdapter adapter;
    final ParkingLockEntity entity;

    DeleteClickListener(ParkingLockManageAdapter adapter, ParkingLockEntity entity) {
        this.adapter = adapter;
        this.entity = entity;
    }

    @Override
    public void onClick(View view) {
        // Both fields are set before showDeleteDialog is called.
        adapter.deviceId = entity.getParkingId();
        adapter.deviceNum = entity.getLockNo();
        adapter.showDeleteDialog();
    }
}
