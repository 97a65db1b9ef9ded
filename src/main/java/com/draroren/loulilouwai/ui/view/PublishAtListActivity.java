/*
 * Hosts a PublishAtListFragment built with this activity, shown through switchContent when the
 * activity is created.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class PublishAtListActivity extends BaseActivity {
    private PublishAtListFragment listFragment; // 列表片段

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listFragment = new PublishAtListFragment(this);
        switchContent(listFragment);
    }
}
