/*
 * Hosts a SmartSocketFragment, created with this activity as its host and shown through
 * switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class AddSMOverActivity extends BaseActivity{
    private SmartSocketFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new SmartSocketFragment(this);
        switchContent(fragment);
    }

}
