package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class OrderPayActivity extends BaseActivity {
    private OrderPayFragment payFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment gets this activity as its host before switchContent attaches it.
        payFragment = new OrderPayFragment(this);
        switchContent(payFragment);
    }
}
