/*
 * Hosts a GroupDetailFragment bound to this activity; the fragment reads the group id from this
 * activity's launch intent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class GroupDetailActivity extends BaseActivity {
    private GroupDetailFragment groupDetailFragment;
    @Override protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupDetailFragment = new GroupDetailFragment(this);
        switchContent(groupDetailFragment);
    }

}
