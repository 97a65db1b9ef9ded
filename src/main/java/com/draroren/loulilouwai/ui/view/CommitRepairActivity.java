/*
 * Hosts a CommitRepairFragment, which is built with this activity and shown through switchContent
 * on creation.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class CommitRepairActivity extends BaseActivity {

    private CommitRepairFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new CommitRepairFragment(this);
        switchContent(fragment);
    }
}
