package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class MineActivityDetailActivity extends BaseActivity {

    private MineActivityDetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detailFragment = new MineActivityDetailFragment(this);
        switchContent(detailFragment);
    }
}
