/*
 * Click handler that opens the scan screen for a result under ParkingFragment.SCAN_REQUEST_CODE,
 * started from the fragment so the fragment's onActivityResult receives the result.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.view.View;

class ParkingScanClickListener
  implements View.OnClickListener
{
  final ParkingFragment fragment;

  ParkingScanClickListener(ParkingFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onClick(View v)
  {
    Intent openCameraIntent = new Intent();
    openCameraIntent.setClass(this.fragment.hostActivity, ScanActivity.class);
    this.fragment.startActivityForResult(openCameraIntent, ParkingFragment.SCAN_REQUEST_CODE);
  }
}
