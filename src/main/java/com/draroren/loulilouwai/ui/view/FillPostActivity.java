/*
 * Hosts the post-filling fragment, handing this activity in as its Context and putting it on
 * screen through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class FillPostActivity extends BaseActivity {
    private FillPostFragment fillPostFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fillPostFragment = new FillPostFragment(this);
        switchContent(fillPostFragment);
    }
}
