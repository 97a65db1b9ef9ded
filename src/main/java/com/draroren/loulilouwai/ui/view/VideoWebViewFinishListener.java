/*
 * View click listener that finishes the VideoWebView activity given to its constructor.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;

class VideoWebViewFinishListener  implements View.OnClickListener {
    final VideoWebView webView;

    VideoWebViewFinishListener(VideoWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onClick(View v) {
        webView.finish();
    }
}
