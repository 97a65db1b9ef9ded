/*
 * Activity screen that creates an OrderDoorDetailFragment with itself as context and shows it
 * through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class OrderDoorDetailActivity extends BaseActivity {
    private OrderDoorDetailFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new OrderDoorDetailFragment(this);
        switchContent(fragment);
    }
}
