/*
 * Shows a WebViewFragment, created with this activity as its host, as the screen's content.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class WebViewActivity extends BaseActivity {
    private WebViewFragment webViewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webViewFragment=new WebViewFragment(this);
        switchContent(webViewFragment);
    }
}
