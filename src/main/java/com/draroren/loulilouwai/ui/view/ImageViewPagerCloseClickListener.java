/*
 * Close button handler for ImageViewPagerFragment: finishing the hosting activity closes the whole
 * image viewer, not just this fragment.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;

class ImageViewPagerCloseClickListener implements View.OnClickListener {

    ImageViewPagerCloseClickListener(ImageViewPagerFragment fragmentParm) {
        super();
        this.fragment = fragmentParm;
    }

    final ImageViewPagerFragment fragment;
    @Override
    public void onClick(View view) {
        fragment.hostActivity.finish();
    }
}
