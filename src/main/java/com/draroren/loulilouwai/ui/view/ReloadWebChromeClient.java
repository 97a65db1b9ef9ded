package com.draroren.loulilouwai.ui.view;

/**
 * Chrome client set with each page load of the supermarket page; it keeps the progress logging.
 */
class ReloadWebChromeClient extends ItemWebChromeClient {

    ReloadWebChromeClient(PropertySupermarketItemFragment fragment) {
        super(fragment);
    }
}
