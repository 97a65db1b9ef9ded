/*
 * A ScrollView that passes each change in scroll offset to one listener type declared by the home
 * fragment, so that fragment can react to scrolling.
 */
package com.draroren.loulilouwai.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.draroren.loulilouwai.ui.view.ProSuperNewHomeFragment;

/**
 * 带有滚动监听的 ScrollView
 *
 */
public class ObservableScrollView extends ScrollView {

    /**
     * Only one listener is kept; setting another replaces it, and setting null turns forwarding
     * off.
     */
    private ProSuperNewHomeFragment.ScrollChangeListener scrollListener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ProSuperNewHomeFragment.ScrollChangeListener l) {
        this.scrollListener = l;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // l and t are the new horizontal and vertical offsets, and oldl and oldt are the
            // previous ones; all are passed on with this view as the source.
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

}
