/*
 * Hosts MineReleaseHouseSaleDetailFragment, building it with this activity as its host in onCreate
 * and showing it through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class MineReleaseHouseSaleDetailActivity extends BaseActivity {

    private MineReleaseHouseSaleDetailFragment saleDetailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        saleDetailFragment = new MineReleaseHouseSaleDetailFragment(MineReleaseHouseSaleDetailActivity.this);
        switchContent(saleDetailFragment);

    }
}
