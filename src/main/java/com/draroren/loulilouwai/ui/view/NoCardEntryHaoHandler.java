/*
 * Dispatches messages for the Hao entry fragment: what 1001 opens the door through
 * openDoorWithDevice, what 1 starts a lock scan with argument 50000, and other codes are ignored.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Handler;
import android.os.Message;

class NoCardEntryHaoHandler extends Handler {

    final NoCardEntryFragmentBLEHao fragment;

    NoCardEntryHaoHandler(NoCardEntryFragmentBLEHao fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                fragment.openDoorWithDevice();
                break;
            case 1:
                fragment.lockManager.scanDevice(50000);
                break;
        }
    }
}
