/*
 * Creates an UpdateSaleDetailFragment bound to this activity and shows it through switchContent
 * when the activity is created.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class UpdateSaleDetailActivity extends BaseActivity {
    
    /**
     * 二手房修改界面
     */
    private UpdateSaleDetailFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new UpdateSaleDetailFragment(this);
        switchContent(fragment);
    }
}
