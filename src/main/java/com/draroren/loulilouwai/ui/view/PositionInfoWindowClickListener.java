/*
 * Map info-window click handler that forwards the tap to the fragment's showNavigationChooser. The
 * callback receives no marker argument.
 */
package com.draroren.loulilouwai.ui.view;

import com.baidu.mapapi.map.InfoWindow;

class PositionInfoWindowClickListener implements InfoWindow.OnInfoWindowClickListener{
    final PositionMapviewFragment fragment;

    PositionInfoWindowClickListener(PositionMapviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInfoWindowClick() {
        this.fragment.showNavigationChooser();
    }
}
