/*
 * Hosts GoodsFragment, passing it this activity through its constructor and showing it with
 * BaseActivity's switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class GoodsAcitivty extends BaseActivity {

    private GoodsFragment goodsPageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goodsPageFragment = new GoodsFragment(this);
        switchContent(goodsPageFragment);
    }
}
