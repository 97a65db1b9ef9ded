/*
 * Runnable that resets the fragment's scrollView to position (0, 0) each time it runs.
 */
package com.draroren.loulilouwai.ui.view;

class ProSuperNewHomeScrollTopTask implements Runnable {
    final ProSuperNewHomeFragment fragment;

    ProSuperNewHomeScrollTopTask(ProSuperNewHomeFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        this.fragment.scrollView.scrollTo(0, 0);
    }
}
