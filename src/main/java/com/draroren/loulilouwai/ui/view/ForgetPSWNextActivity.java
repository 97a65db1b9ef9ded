/*
 * Hosts ForgetPSWNextFragment and passes itself in, so the fragment can read the "phone" extra
 * from this activity's intent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 忘记密码输入新密码
 */
public class ForgetPSWNextActivity extends BaseActivity {

    private ForgetPSWNextFragment nextFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nextFragment = new ForgetPSWNextFragment(this);
        switchContent(nextFragment);
    }
}
