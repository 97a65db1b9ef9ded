/*
 * Hosts the rental listing screen by creating a ReleasedHouseRentFragment bound to this activity
 * and showing it through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class ReleasedHouseRentActivity extends BaseActivity {
    private ReleasedHouseRentFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new ReleasedHouseRentFragment(this);
        switchContent(fragment);
    }
}
