package com.draroren.loulilouwai.ui.view;

import android.view.View;
import android.widget.AdapterView;

class WifiListItemClickListener implements AdapterView.OnItemClickListener {
    final WifiCredentialsFragment wifiFragment;

    WifiListItemClickListener(WifiCredentialsFragment wifiFragment) {
        this.wifiFragment = wifiFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position indexes wifiList directly, which matches the adapter that was filled from
        // the same list.
        wifiFragment.wifiNameView.setText((CharSequence) wifiFragment.wifiList.get(position));
        wifiFragment.popupWindow.dismiss();
    }
}
