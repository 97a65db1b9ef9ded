/*
 * Handles a tap on a parking lock row. It copies the row's id and lock number onto the owner
 * adapter, then updates the popup for that entity and position.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.view.View;

import com.draroren.loulilouwai.core.entity.ParkingLockEntity;

/**
 * 车库项点击
 */
class ParkingItemClickListener implements View.OnClickListener {
    final ParkingLockManageAdapter owner;
    final ParkingLockEntity entity;
    final int position;
    ParkingItemClickListener(ParkingLockManageAdapter owner, ParkingLockEntity entity, int position) {
        this.owner = owner;
        this.entity = entity;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        // These fields are written first, so whatever the owner runs after updatePopuWindow sees
        // this row's id and lock number.
        owner.deviceId = this.entity.getParkingId();
        owner.deviceNum = this.entity.getLockNo();
        owner.updatePopuWindow(entity, this.position);
    }
}
