/*
 * Hosts a MineCollectionActivityFragment, created with this activity as its host and passed to
 * switchContent when the activity is created.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class MineCollectionActivityActivity extends BaseActivity {

    private MineCollectionActivityFragment contentFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        contentFragment = new MineCollectionActivityFragment(this);
        switchContent(contentFragment);
    }
}
