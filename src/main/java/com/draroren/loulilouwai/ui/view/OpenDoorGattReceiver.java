/*
 * Drives OpenDoorActivity from GATT broadcasts. A disconnect marks the activity unconnected and
 * shows the disconnect dialog. Service discovery marks it connected, enables the open button and
 * starts a spinning image. Incoming data is checked against one exact reply, which swaps the
 * screen for a web page. A bare connect only logs, so the button stays unusable until services are
 * discovered.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.draroren.loulilouwai.R;

class OpenDoorGattReceiver extends BroadcastReceiver {

    final OpenDoorActivity activity;

    OpenDoorGattReceiver(OpenDoorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
            Log.e(OpenDoorActivity.TAG, "Only gatt, just wait");
        } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
            activity.connected = false;
            activity.showDisconnectDialog();
        } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
            activity.connected = true;
            activity.openButton.setClickable(true);
            activity.openButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.bt_od_open));
            activity.titleView.setText(activity.deviceName);
            // Rotates from 359 to 0 degrees about the image centre, one turn per 5000 ms,
            // repeating forever at constant speed.
            RotateAnimation rotateAnimation = new RotateAnimation(359f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(5000);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            activity.plantImage.startAnimation(rotateAnimation);
            Log.e(OpenDoorActivity.TAG, "In what we need");
        } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
            Log.e(OpenDoorActivity.TAG, "RECV DATA");
            String data = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
            if(data != null) {
                Log.e(OpenDoorActivity.TAG, data);
                // Only this exact reply counts; any other data is only logged and the screen stays
                // as it is.
                if("AA55048001010086".equals(data)) {
                    Intent goWeb = new Intent(activity, OpenDoorWebActivity.class);
                    goWeb.putExtra("title", "关于我们");
                    goWeb.putExtra("url", "https://community.example/app/index.php?s=/Jmobile/OpenDoor/index");
                    activity.startActivity(goWeb);
                    // Finishing after startActivity drops the door screen, so going back from the
                    // web page doesn't return to it.
                    activity.finish();
                }
            }
        }
    }
}
