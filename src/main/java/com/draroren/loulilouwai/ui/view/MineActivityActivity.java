package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class MineActivityActivity extends BaseActivity {
    private MineActivityFragment activityFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityFragment = new MineActivityFragment(this);
        switchContent(activityFragment);
    }
}
