package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class GoodsAcitivty extends BaseActivity {

    private GoodsFragment goodsFragment3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goodsFragment3 = new GoodsFragment(this);
        switchContent(goodsFragment3);
    }
}
