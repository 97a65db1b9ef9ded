package com.draroren.loulilouwai.ui.view;

/**
 * Posted to the WebView when the page's script reports it is done: reloads the page.
 */
class JsCallFinishedRunnable implements Runnable {

    final PropertySupermarketItemFragment fragment;

    JsCallFinishedRunnable(PropertySupermarketItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadPageUrl();
    }
}
