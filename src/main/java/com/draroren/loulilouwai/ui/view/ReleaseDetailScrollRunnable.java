package com.draroren.loulilouwai.ui.view;

/**
 * Posted to the released-carpool detail's scroll view: scrolls it back to the top after layout.
 */
class ReleaseDetailScrollRunnable implements Runnable {

    final MineCarpoolingReleaseDetailFragment fragment;

    ReleaseDetailScrollRunnable(MineCarpoolingReleaseDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.scrollView.scrollTo(0, 0);
    }
}
