/*
 * Creates a GroupHomeFragment tied to this activity and shows it through the base activity's
 * switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class GroupHomeActivity extends BaseActivity {
    private GroupHomeFragment groupHomeFragment;
    @Override protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupHomeFragment = new GroupHomeFragment(this);
        switchContent(groupHomeFragment);
    }

}
