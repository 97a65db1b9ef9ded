/*
 * Activity screen that creates an OwnerAauthenticationOneFragment with itself as context and shows
 * it through switchContent when created.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class OwnerAauthenticationOneActivity extends BaseActivity {
    private OwnerAauthenticationOneFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new OwnerAauthenticationOneFragment(this);
        switchContent(fragment);
    }
}
