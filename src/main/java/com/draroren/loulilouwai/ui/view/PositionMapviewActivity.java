/*
 * Creates a PositionMapviewFragment bound to this activity and shows it through switchContent as
 * soon as the activity is created.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class PositionMapviewActivity extends BaseActivity {

    private PositionMapviewFragment positionMapviewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        positionMapviewFragment = new PositionMapviewFragment(PositionMapviewActivity.this);
        switchContent(positionMapviewFragment);
    }

}
