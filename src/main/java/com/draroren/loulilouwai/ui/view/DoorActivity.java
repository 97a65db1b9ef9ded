/*
 * Hosts the door-service fragment, handing this activity in as its Context and putting it on
 * screen through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class DoorActivity extends BaseActivity {
    private DoorFragment doorFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doorFragment = new DoorFragment(this);
        switchContent(doorFragment);
    }
}
