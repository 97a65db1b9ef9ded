/*
 * Opens the password-recovery screen by creating a ForgetPSWFragment bound to this activity and
 * showing it through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class ForgetPSWActivity extends BaseActivity {
    private ForgetPSWFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new ForgetPSWFragment(this);
        switchContent(fragment);
    }
}
