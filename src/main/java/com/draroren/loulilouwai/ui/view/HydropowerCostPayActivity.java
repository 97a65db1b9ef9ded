/*
 * Hosts the utility payment screen by creating a HydropowerCostPayFragment bound to this activity
 * and passing it to switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 水电煤缴费-支付界面
 */
public class HydropowerCostPayActivity extends BaseActivity {
    // 支付fragment
    private HydropowerCostPayFragment payFragment;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payFragment =  new HydropowerCostPayFragment(this);
        switchContent(payFragment);
    }
}
