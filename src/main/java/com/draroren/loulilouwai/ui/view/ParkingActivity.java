/*
 * Hosts a ParkingFragment as content; finish first calls the fragment's finishActivity, then the
 * normal finish, so the fragment acts before the activity closes.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class ParkingActivity extends BaseActivity {
    private ParkingFragment parkingFragment;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parkingFragment = new ParkingFragment(this);
        switchContent(parkingFragment);
    }
    
    @Override
    public void finish() {
        parkingFragment.finishActivity();
        super.finish();
    }
}
