/*
 * Opens the parking-lock screen by creating a MineParkingLockFragment with this activity as host
 * and placing it through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 车位锁
 */
public class MineParkingLockActivity extends BaseActivity {
    private MineParkingLockFragment parkingLockFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parkingLockFragment = new MineParkingLockFragment(this);
        switchContent(parkingLockFragment);
    }
}
