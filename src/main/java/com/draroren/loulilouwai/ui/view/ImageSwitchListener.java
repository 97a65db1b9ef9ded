package com.draroren.loulilouwai.ui.view;

import android.view.View;

import com.draroren.loulilouwai.ui.widget.ViewFlow;

/**
 * Keeps the current image index of ImageDetailFragment and shows it as "n/total". The flow
 * repeats its pages, so the position is taken modulo the image count.
 */
class ImageSwitchListener implements ViewFlow.OnViewSwitchListener {

    ImageSwitchListener(ImageDetailFragment fragment) {
        super();
        this.fragment = fragment;
    }

    final ImageDetailFragment fragment;

    @Override
    public void onSwitched(View view, int position) {
        int size = fragment.imageList.size();
        if (size == 0) return;
        fragment.currentIndex = position % size;
        if (fragment.indexText != null) {
            fragment.indexText.setText((fragment.currentIndex + 1) + "/" + size);
        }
    }
}
