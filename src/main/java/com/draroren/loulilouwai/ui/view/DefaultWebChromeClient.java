package com.draroren.loulilouwai.ui.view;

/**
 * The chrome client set each time the welfare page is (re)loaded; see ProgressWebChromeClient.
 */
class DefaultWebChromeClient extends ProgressWebChromeClient {
    DefaultWebChromeClient(UltramanWebViewFragment fragment) {
        super(fragment);
    }
}
