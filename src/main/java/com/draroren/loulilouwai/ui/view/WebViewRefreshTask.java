/*
 * Runnable whose run calls WebViewFragment.bindViews, so a view rebind can be scheduled as a task.
 */
package com.draroren.loulilouwai.ui.view;

class WebViewRefreshTask  implements Runnable{
    final WebViewFragment fragment;

    WebViewRefreshTask(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.bindViews();
    }
}
