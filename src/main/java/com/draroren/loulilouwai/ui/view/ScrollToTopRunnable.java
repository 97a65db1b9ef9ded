package com.draroren.loulilouwai.ui.view;

import android.widget.ScrollView;

/**
 * Posted to a screen's scroll view: scrolls it back to the top once its content is laid out.
 */
class ScrollToTopRunnable implements Runnable {

    final ScrollView scrollView;

    ScrollToTopRunnable(MineCarpoolingJoinDetailFragment fragment) {
        this.scrollView = fragment.scrollView;
    }

    ScrollToTopRunnable(WaitingOrdersFragment fragment) {
        this.scrollView = fragment.scrollView;
    }

    @Override
    public void run() {
        scrollView.scrollTo(0, 0);
    }
}
