package com.draroren.loulilouwai.ui.detailutil;

import android.app.Activity;

import com.draroren.loulilouwai.ui.view.BaseFragment;

/**
 * A page of a ScrollableLayout's pager: a fragment that names its scrolling view.
 */
public abstract class ScrollAbleFragment extends BaseFragment implements ScrollableHelper.ScrollCallback {
    public ScrollAbleFragment() {
    }

    public ScrollAbleFragment(Activity activity) {
        super(activity);
    }
}
