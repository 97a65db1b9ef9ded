/*
 * Supplies the footer layouts that a pull-to-refresh list shows at its loading edge. The boolean
 * flag picks between a loading footer and an empty footer in its no-more state.
 */
package com.draroren.loulilouwai.ez.ui;

import android.content.Context;

import com.draroren.loulilouwai.ez.ui.widget.EmptyFooterView;
import com.draroren.loulilouwai.ez.ui.widget.LoadingFooterView;
import com.draroren.loulilouwai.ez.ui.widget.pulltorefresh.LoadingLayoutBase;
import com.draroren.loulilouwai.ez.ui.widget.pulltorefresh.PullToRefreshBase;

class DefaultLoadingLayoutCreator extends PullToRefreshBase.LoadingLayoutCreator {
    final EZDeviceMainFragment fragment;

    DefaultLoadingLayoutCreator(EZDeviceMainFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * The mode argument plays no part in the choice. For example, flag true yields a
     * LoadingFooterView, and flag false yields an EmptyFooterView in state EMPTY_NO_MORE.
     */
    public LoadingLayoutBase createLoadingLayout(Context context,
                                                 boolean flag, PullToRefreshBase.Mode mode) {
        Object obj;
        if (flag) {
            obj = new LoadingFooterView(context);
        } else {
            obj = new EmptyFooterView(context,
                    EmptyFooterView.FooterState.EMPTY_NO_MORE);
        }
        return ((LoadingLayoutBase) (obj));
    }
}
