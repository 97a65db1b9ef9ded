/*
 * Shows a RegisterFragment, created with this activity as its host, as the screen's content.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity {
    private RegisterFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new RegisterFragment(this);
        switchContent(fragment);
    }
}
