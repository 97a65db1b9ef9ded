/*
 * Hosts a HousingRentalListFragment, giving it this activity through its constructor and showing
 * it through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class HousingRentalListActivity extends BaseActivity {
    private HousingRentalListFragment rentalFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rentalFragment = new HousingRentalListFragment(this);
        switchContent(rentalFragment);
    }
}
