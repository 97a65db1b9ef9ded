/*
 * Shared click handler for the icons inside device rows. It reads the row position from the
 * clicked view's tag, then routes by view id either to one of the adapter listener's callbacks or,
 * for the more icon, to building and showing the device menu dialog. The adapter is both the
 * dialog's dismiss listener and its action listener. It also keeps the dialog in moreMenu so that
 * its action methods can dismiss it.
 */
package com.draroren.loulilouwai.ez.ui;

import android.app.Activity;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ez.entity.EZDeviceEntity;
import com.draroren.loulilouwai.ez.ui.widget.MoreMenuDialog;

class MoreMenuClickListener implements View.OnClickListener {
    final DeviceListAdapter adapter;

    MoreMenuClickListener(DeviceListAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(final View v) {
        // With no listener set, every click is ignored, including clicks on the more icon.
        if (adapter.listener == null) {
            return;
        }
        // Every view routed here must carry an Integer position tag, as getView sets on the icon
        // and more views.
        final int position = (Integer) v.getTag();
        switch (v.getId()) {
            case R.id.item_icon:
                adapter.listener.onIconClick(adapter, v, position);
                break;
            case R.id.camera_del_btn:
                adapter.listener.onDeleteClick(adapter, v, position);
                break;
            case R.id.tab_remoteplayback_btn:
                adapter.listener.onRemotePlaybackClick(adapter, v, position);
                break;
            case R.id.tab_alarmlist_btn:
                adapter.listener.onAlarmClick(adapter, v, position);
                break;
            case R.id.tab_devicepicture_btn:
                adapter.listener.onPictureClick(adapter, v, position);
                break;
            case R.id.tab_devicevideo_btn:
                adapter.listener.onVideoClick(adapter, v, position);
                break;
            case R.id.more:
                // The dialog is seeded with the serial, defence and switch status of the device at
                // this position.
                MoreMenuDialog.Builder builder = new MoreMenuDialog.Builder(
                        adapter.context, position, adapter.getDevice(position).getDeviceSerial());
                builder.setDismissListener(adapter);
                builder.setActionListener(adapter);
                builder.setDefence(((EZDeviceEntity) adapter.devices.get(position)).getDefence());
                builder.setSwitchStatus(((EZDeviceEntity) adapter.devices.get(position)).getSwitchStatus());
                adapter.moreMenu = builder.create();
                // The adapter's context must be an Activity for this cast to succeed. The dialog
                // is sized to the screen width minus 30 px and one fifth of the screen height; a
                // 1080x1920 screen gives 1050x384.
                Display display = ((Activity) adapter.context).getWindowManager()
                        .getDefaultDisplay();
                WindowManager.LayoutParams layoutparams = adapter.moreMenu.getWindow()
                        .getAttributes();
                layoutparams.width = display.getWidth() - 30;
                layoutparams.height = display.getHeight() / 5;
                adapter.moreMenu.getWindow().setAttributes(layoutparams);
                adapter.moreMenu.show();
                break;

            default:
                break;
        }
    }
}
