package com.draroren.loulilouwai.ui.view;

import android.widget.ScrollView;

/**
 * Posted to a screen's ScrollView so it goes back to the top after layout.
 */
class ScrollToTopRunnable implements Runnable {

    final ScrollView scrollView;

    ScrollToTopRunnable(WaitingOrdersFragment fragment) {
        this.scrollView = fragment.scrollView;
    }

    ScrollToTopRunnable(MineCarpoolingJoinDetailFragment fragment) {
        this.scrollView = fragment.scrollView;
    }

    @Override
    public void run() {
        scrollView.scrollTo(0, 0);
    }
}
