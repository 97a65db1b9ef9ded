/*
 * Hosts the second registration step by creating a RegisterNextFragment bound to this activity and
 * showing it through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class RegisterNextActivity extends BaseActivity {
    private RegisterNextFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new RegisterNextFragment(this);
        switchContent(fragment);
    }
}
