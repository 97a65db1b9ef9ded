/*
 * Shows AddDeviceChoiceIntelligentSocketTypeFragment, built with this activity as its host, as its
 * content through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 添加智能插座——选择接入类型
 *
 */
public class AddDeviceChoiceIntelligentSocketTypeActivity extends BaseActivity {

    private AddDeviceChoiceIntelligentSocketTypeFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new AddDeviceChoiceIntelligentSocketTypeFragment(this);
        switchContent(fragment);
    }
}
