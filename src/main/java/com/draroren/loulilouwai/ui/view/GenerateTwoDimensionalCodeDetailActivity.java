/*
 * Hosts GenerateTwoDimensionalCodeDetailFragment and passes itself in, so the fragment can read
 * the "url" and "imageUrl" extras from this activity's intent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class GenerateTwoDimensionalCodeDetailActivity extends BaseActivity {

    private GenerateTwoDimensionalCodeDetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detailFragment = new GenerateTwoDimensionalCodeDetailFragment(this);
        switchContent(detailFragment);
    }
}
