/*
 * Shows a TakePhotoFragment, built with this activity, as its content through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class TakePhotoActivity extends BaseActivity {

    private TakePhotoFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new TakePhotoFragment(this);
        switchContent(fragment);
    }
}
