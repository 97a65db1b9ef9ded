package com.draroren.loulilouwai.ez.ui.widget.pulltorefresh;

import android.content.Context;
import android.widget.FrameLayout;

/** A header or footer shown by PullToRefreshBase while it refreshes. */
public abstract class LoadingLayoutBase extends FrameLayout {
    public LoadingLayoutBase(Context context) {
        super(context);
    }

    /** Shown while a refresh runs. */
    public void refreshing() {
    }

    /** Back to the idle look. */
    public void reset() {
    }
}
