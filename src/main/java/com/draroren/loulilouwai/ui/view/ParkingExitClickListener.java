/*
 * Dialog button handler that finishes the host activity with result code 40 and an empty Intent,
 * which reaches the caller's onActivityResult. The dialog itself is not dismissed here.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;
import android.content.Intent;

class ParkingExitClickListener implements DialogInterface.OnClickListener {
    final ParkingFragment fragment;
    ParkingExitClickListener(ParkingFragment fragment) {
        this.fragment = fragment;
    }
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        this.fragment.hostActivity.setResult(40, intent);
        this.fragment.hostActivity.finish();
    }
}
