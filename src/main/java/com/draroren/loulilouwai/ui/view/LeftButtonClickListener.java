package com.draroren.loulilouwai.ui.view;

import android.view.View;

/**
 * The back button of the image viewer: closes the host activity.
 */
class LeftButtonClickListener implements View.OnClickListener {

    LeftButtonClickListener(ImageDetailFragment fragment) {
        super();
        this.fragment = fragment;
    }

    final ImageDetailFragment fragment;

    @Override
    public void onClick(View view) {
        fragment.activity.finish();
    }
}
