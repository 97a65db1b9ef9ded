/*
 * Starts ScanActivity for a result under MineParkingLockFragment.scanRequestCode. Because the
 * fragment starts it, the result returns to the fragment's onActivityResult.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.view.View;

class ParkingLockScanClickListener implements View.OnClickListener {

    final MineParkingLockFragment fragment;

    ParkingLockScanClickListener(MineParkingLockFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(fragment.hostActivity, ScanActivity.class);
        fragment.startActivityForResult(intent, MineParkingLockFragment.scanRequestCode);
    }

}
