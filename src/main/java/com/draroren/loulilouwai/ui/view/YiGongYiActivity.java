/*
 * Shows a YiGongYiFragment, created with this activity as its host, as the only content of the
 * screen.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class YiGongYiActivity extends BaseActivity {
    private YiGongYiFragment yiGongYiFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        yiGongYiFragment=new YiGongYiFragment(this);
        switchContent(yiGongYiFragment);
    }
}
