/*
 * Hosts a CarpoolingDetailFragment built with this Activity and shows it through switchContent
 * when created.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 顺风车详情
 *
 */
public class CarpoolingDetailActivity extends BaseActivity {
    private CarpoolingDetailFragment detailFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detailFragment=new CarpoolingDetailFragment(this);
        switchContent(detailFragment);
    }
}
