/*
 * Hosts ImageDetailFragment full screen: the base title bar is hidden before the fragment is
 * switched in.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;
import android.view.View;

/**
 * 查看图片的详细页面
 */
public class ImageDetailActivity extends BaseActivity {

    private ImageDetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detailFragment = new ImageDetailFragment(this);
        // 隐藏标题栏
        titleBar.setVisibility(View.GONE);
        switchContent(detailFragment);
    }
}
