/*
 * Hosts a HouseSaleDetailFragment, created with this activity so the fragment can read the listing
 * id from this activity's intent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class HouseSaleDetailActivity extends BaseActivity {
    private HouseSaleDetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detailFragment = new HouseSaleDetailFragment(this);
        switchContent(detailFragment);
    }
}
