/*
 * Drives the goods fragment's progress bar from page-load progress: any value other than 100 shows
 * the bar at that value, and 100 hides it.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class GoodsWebChromeClient extends WebChromeClient {

    final GoodsFragment outer;

    GoodsWebChromeClient(GoodsFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Reaching 100 is the only thing that hides the bar, so a load that stops early leaves the
        // bar showing.
        if (newProgress == 100) {
            outer.progressBar.setVisibility(View.GONE);
        } else {
            outer.progressBar.setVisibility(View.VISIBLE);
            outer.progressBar.setProgress(newProgress);
        }
    }
}
