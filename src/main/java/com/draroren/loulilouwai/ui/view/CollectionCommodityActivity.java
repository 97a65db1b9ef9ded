/*
 * Shows a CollectionCommodityFragment built with this activity, placed on screen through
 * switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 我的收藏(商品)
 */
public class CollectionCommodityActivity extends BaseActivity {

    private CollectionCommodityFragment fragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment=new CollectionCommodityFragment(this);
        switchContent(fragment);
    }

}
