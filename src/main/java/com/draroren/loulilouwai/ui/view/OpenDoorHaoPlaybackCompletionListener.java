/*
 * When playback ends, replaces OpenDoorHaoActivity with OpenDoorWebActivity, using the same fixed
 * title and URL that OpenDoorGattReceiver opens.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.media.MediaPlayer;

import com.draroren.loulilouwai.utils.LogUtils;

class OpenDoorHaoPlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    final OpenDoorHaoActivity activity;

    OpenDoorHaoPlaybackCompletionListener(OpenDoorHaoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        LogUtils.debugAt("播放完毕");
        Intent goWeb = new Intent(activity, OpenDoorWebActivity.class);
        goWeb.putExtra("title", "关于我们");
        goWeb.putExtra("url", "https://community.example/app/index.php?s=/Jmobile/OpenDoor/index");
        activity.startActivity(goWeb);
        // Finishing removes the door screen from the back stack behind the web page.
        activity.finish();
    }
}
