/*
 * Hosts a MineCollFragment created with this activity as its host and handed to switchContent in
 * onCreate.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class MineCollActivity extends BaseActivity {

    private MineCollFragment contentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        contentFragment = new MineCollFragment(this);
        switchContent(contentFragment);
    }
}
