/*
 * Hosts a WebCcbFragment built with this activity and sends the back key to the fragment's
 * activityFinish instead of the default finish.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class WebCcbActivity extends BaseActivity {

    private WebCcbFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new WebCcbFragment(this);
        switchContent(fragment);
    }

    // 物理按键返回时重写
    @Override
    public void onBackPressed() {
        fragment.activityFinish();
    }

}
