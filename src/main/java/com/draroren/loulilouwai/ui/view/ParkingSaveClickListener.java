/*
 * Validates the add-lock form and adds the device: name, number and offline code are checked in
 * that order, the first one empty after trimming gets its own toast, and only when all three are
 * filled are they copied into a new entity and addDevice is called.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;

import com.draroren.loulilouwai.core.entity.ParkingLockEntity;
import com.draroren.loulilouwai.utils.StringUtils;

class ParkingSaveClickListener
  implements View.OnClickListener
{
  final ParkingFragment fragment;

  ParkingSaveClickListener(ParkingFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onClick(View v)
  {
    // A fresh entity replaces newEntity on every click, even when validation then fails.
    this.fragment.newEntity = new ParkingLockEntity();
    if (StringUtils.isEmpty(this.fragment.deviceNameEdit.getText().toString().trim())) {
      this.fragment.showToast("请输入设备备注名", this.fragment.hostActivity);
    } else if (StringUtils.isEmpty(this.fragment.deviceNumEdit.getText().toString().trim())) {
      this.fragment.showToast("请输入设备号", this.fragment.hostActivity);
    } else if (StringUtils.isEmpty(this.fragment.outlineNumEdit.getText().toString().trim())) {
      this.fragment.showToast("请输入设备离线码", this.fragment.hostActivity);
    } else {
      this.fragment.newEntity.setDeviceName(this.fragment.deviceNameEdit.getText().toString().trim());
      this.fragment.newEntity.setDeviceNum(this.fragment.deviceNumEdit.getText().toString().trim());
      this.fragment.newEntity.setOutlineNum(this.fragment.outlineNumEdit.getText().toString().trim());
      this.fragment.addDevice();
    }
  }
}
