/*
 * Passes pull-to-refresh state changes to the device-list fragment. Each change calls loadDevices
 * and hands it the received flag unchanged.
 */
package com.draroren.loulilouwai.ez.ui;

import com.draroren.loulilouwai.ez.ui.widget.pulltorefresh.PullRefreshCallbacks;
import com.draroren.loulilouwai.ez.ui.widget.pulltorefresh.PullToRefreshBase;

class FragmentRefreshListener implements PullRefreshCallbacks.OnRefreshListener {
    final EZDeviceMainFragment fragment;

    FragmentRefreshListener(EZDeviceMainFragment fragment) {
        this.fragment = fragment;
    }

    public void onStateChanged(PullToRefreshBase pulltorefreshbase,
                               boolean flag) {
        fragment.loadDevices(flag);
    }
}
