/*
 * Hosts the district merchant-list fragment, handing this activity in as its Context and putting
 * it on screen through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class DistrictBusinessActivity extends BaseActivity {
    private DistrictBusinessFragment districtFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        districtFragment = new DistrictBusinessFragment(this);
        switchContent(districtFragment);
    }
}
