/*
 * Shows a WebInfoFragment, created with this activity as its host, as the screen's content.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class WebInfoActivity extends BaseActivity {
    private WebInfoFragment webInfoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webInfoFragment=new WebInfoFragment(this);
        switchContent(webInfoFragment);
    }
}
