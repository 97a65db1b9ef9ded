/*
 * Hosts the screen for applying to join a post by switching in a JoinCarpoolingFragment bound to
 * this activity.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 申请加入帖子页面
 */
public class JoinCarpoolingActivity extends BaseActivity {
    // 申请加入fragment
    private JoinCarpoolingFragment joinFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        joinFragment = new JoinCarpoolingFragment(this);
        switchContent(joinFragment);
    }

}
