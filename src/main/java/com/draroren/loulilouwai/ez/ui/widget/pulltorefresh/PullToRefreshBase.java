/*
 * Arranges a vertical column: the refreshable view with weight 1 and, once setLoadingLayoutCreator
 * has run, a hidden header at index 0 and a hidden footer at the end. setRefreshing or
 * onFooterReached starts a refresh if the mode allows it; this shows that layout in its refreshing
 * look and tells the listener. The single refreshing flag blocks any further start until
 * onRefreshComplete clears it and resets and hides both layouts.
 */
package com.draroren.loulilouwai.ez.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical box holding a header loading layout, the refreshable view and a footer loading
 * layout. setRefreshing starts a header refresh; subclasses start footer refreshes
 * (onFooterReached) while the footer is enabled. onRefreshComplete ends either.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /**
     * DISABLED blocks both kinds of start, PULL_FROM_START allows only header refreshes,
     * PULL_FROM_END only footer refreshes, and BOTH allows either.
     */
    public enum Mode { DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH }

    /** Makes the loading layouts: header (true) or footer (false). */
    public static abstract class LoadingLayoutCreator {
        /**
         * Called twice on each setLoadingLayoutCreator, with the mode current at that moment; a
         * later setMode does not recreate the layouts.
         */
        public abstract LoadingLayoutBase createLoadingLayout(Context context, boolean header, Mode mode);
    }

    /** The header and/or footer layouts, as asked for. */
    public static class LoadingLayoutProxy {
        /**
         * The list returned is this one, not a copy, so callers act on the real header and footer.
         */
        private final List<LoadingLayoutBase> layouts = new ArrayList<LoadingLayoutBase>();

        public List<LoadingLayoutBase> getLoadingLayouts() {
            return layouts;
        }
    }

    private final T refreshableView;
    /**
     * By default only header refreshes are allowed; footer refreshes need PULL_FROM_END or BOTH.
     */
    private Mode mode = Mode.PULL_FROM_START;
    private LoadingLayoutBase header;
    private LoadingLayoutBase footer;
    private PullRefreshCallbacks.OnRefreshListener listener;
    private boolean footerRefreshEnabled = true;
    /**
     * One flag covers both the header and the footer, so only one refresh of either kind runs at a
     * time.
     */
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // This runs inside the superclass constructor, before the subclass constructor body and
        // its field initializers have run.
        refreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 makes the view fill whatever space the header and footer leave.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setOnRefreshListener(PullRefreshCallbacks.OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setLoadingLayoutCreator(LoadingLayoutCreator creator) {
        // Removing the old layouts first means repeated calls replace them instead of stacking new
        // ones.
        if (header != null) {
            removeView(header);
        }
        if (footer != null) {
            removeView(footer);
        }
        header = creator.createLoadingLayout(getContext(), true, mode);
        footer = creator.createLoadingLayout(getContext(), false, mode);
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
        // Index 0 puts the header above the refreshable view; the footer is appended below it.
        addView(header, 0);
        addView(footer);
    }

    /**
     * Before a creator has been set, the proxy comes back empty.
     */
    public LoadingLayoutProxy getLoadingLayoutProxy(boolean includeHeader, boolean includeFooter) {
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        if (includeHeader && header != null) {
            proxy.layouts.add(header);
        }
        if (includeFooter && footer != null) {
            proxy.layouts.add(footer);
        }
        return proxy;
    }

    public void setFooterRefreshEnabled(boolean enabled) {
        footerRefreshEnabled = enabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Starts a header refresh, if the mode allows pulling from the start. */
    public void setRefreshing() {
        if (mode == Mode.PULL_FROM_START || mode == Mode.BOTH) {
            startRefresh(true);
        }
    }

    /** For subclasses: the end of the content was reached. */
    protected void onFooterReached() {
        if (footerRefreshEnabled && (mode == Mode.PULL_FROM_END || mode == Mode.BOTH)) {
            startRefresh(false);
        }
    }

    private void startRefresh(boolean fromHeader) {
        // A second start is ignored while one runs: reaching the end during a header refresh
        // neither starts a footer refresh nor tells the listener again.
        if (refreshing) {
            return;
        }
        refreshing = true;
        LoadingLayoutBase layout = fromHeader ? header : footer;
        // Without loading layouts, the listener is still told.
        if (layout != null) {
            layout.setVisibility(VISIBLE);
            layout.refreshing();
        }
        if (listener != null) {
            listener.onStateChanged(this, fromHeader);
        }
    }

    /**
     * Both layouts are reset and hidden whichever one started; called with no refresh running, it
     * still resets and hides them.
     */
    public void onRefreshComplete() {
        refreshing = false;
        for (LoadingLayoutBase layout : new LoadingLayoutBase[] { header, footer }) {
            if (layout != null) {
                layout.reset();
                layout.setVisibility(GONE);
            }
        }
    }
}
