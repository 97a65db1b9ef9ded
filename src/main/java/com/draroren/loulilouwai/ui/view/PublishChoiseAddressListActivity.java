/*
 * Hosts a PublishChoiseAddressListFragment created with this activity, which sets this activity's
 * result and finishes it.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 选择位置详情
 */
public class PublishChoiseAddressListActivity extends BaseActivity {

    private PublishChoiseAddressListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new PublishChoiseAddressListFragment(this);
        switchContent(fragment);
    }
}
