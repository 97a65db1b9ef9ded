/*
 * Creates a ProSuperNewPanicBuyConfirmFragment with this activity and shows it through
 * switchContent; the activity does nothing else.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 物业超市秒杀确认订单
 */
public class ProSuperNewPanicBuyConfirmActivity extends BaseActivity {

    private ProSuperNewPanicBuyConfirmFragment confirmFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        confirmFragment = new ProSuperNewPanicBuyConfirmFragment(this);
        switchContent(confirmFragment);
    }


}
