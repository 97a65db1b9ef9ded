/*
 * Hosts ContentrsContentFragment and passes this activity to it, so the fragment can read the "id"
 * extra from the launching intent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class ContentrsContentActivity extends BaseActivity {
    
    private ContentrsContentFragment fragment;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new ContentrsContentFragment(this);
        switchContent(fragment);
    }
}
