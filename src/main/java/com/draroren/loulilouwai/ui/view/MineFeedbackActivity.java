/*
 * Hosts the feedback form: onCreate builds a MineFeedbakcFragment bound to this activity and
 * passes it to switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 反馈
 *
 */
public class MineFeedbackActivity extends BaseActivity {

    private MineFeedbakcFragment contentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        contentFragment = new MineFeedbakcFragment(this);
        switchContent(contentFragment);
    }
}
