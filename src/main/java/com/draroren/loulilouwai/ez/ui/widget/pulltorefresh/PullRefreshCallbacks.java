package com.draroren.loulilouwai.ez.ui.widget.pulltorefresh;

public class PullRefreshCallbacks {
    /** Told when a refresh starts: headerRefresh true from the top, false for "load more" at the bottom. */
    public interface OnRefreshListener {
        void onStateChanged(PullToRefreshBase view, boolean headerRefresh);
    }
}
