package com.draroren.loulilouwai.ui.view;

/**
 * The client set each time the welfare page is (re)loaded; it behaves like PageLoadWebViewClient.
 */
class DefaultWebViewClient extends PageLoadWebViewClient {
    DefaultWebViewClient(UltramanWebViewFragment fragment) {
        super(fragment);
    }
}
