/*
 * Hosts a DetailSippingAddressFragment, which is built with this activity and shown through
 * switchContent as soon as the activity is created.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class DetailShippingAddressActivity extends BaseActivity {

    private DetailSippingAddressFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new DetailSippingAddressFragment(this);
        switchContent(fragment);
    }
}
