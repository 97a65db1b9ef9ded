/*
 * Shows a NoticeDetailFragment, built with this activity as its host, through switchContent when
 * created.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class NoticeDetailActivity extends BaseActivity {
    private NoticeDetailFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new NoticeDetailFragment(this);
        switchContent(fragment);
    }
}
