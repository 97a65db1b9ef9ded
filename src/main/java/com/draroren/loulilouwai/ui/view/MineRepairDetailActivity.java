/*
 * Hosts a MineRepairDetailFragment, which is built with this activity and passed to switchContent
 * in onCreate.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class MineRepairDetailActivity extends BaseActivity {
    private MineRepairDetailFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		fragment = new MineRepairDetailFragment(this);
		switchContent(fragment);
    }

}
