/*
 * Hosts the village setup fragment; pressing back finishes with result -2000 and an intent naming
 * MainActivity, which ServiceFragment's onActivityResult handles like any other result.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.os.Bundle;

/**
 * 设置管理的小区
 */
public class SetVillageActivity extends BaseActivity {
    private SetVillageFragemnt setVillageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment receives this activity through its constructor before switchContent shows
        // it.
        setVillageFragment = new SetVillageFragemnt(this);
        switchContent(setVillageFragment);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling, so the result is always set before the activity
        // finishes.
        setResult(-2000, new Intent(this, MainActivity.class));
        finish();
    }
}
