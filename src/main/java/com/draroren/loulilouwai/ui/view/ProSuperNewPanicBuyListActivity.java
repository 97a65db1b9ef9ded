/*
 * Creates a ProSuperNewPanicBuyListFragment with this activity and shows it through switchContent;
 * the activity does nothing else.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 物业超市秒杀列表
 */
public class ProSuperNewPanicBuyListActivity extends BaseActivity {

    private ProSuperNewPanicBuyListFragment panicBuyListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        panicBuyListFragment = new ProSuperNewPanicBuyListFragment(this);
        switchContent(panicBuyListFragment);
    }


}
