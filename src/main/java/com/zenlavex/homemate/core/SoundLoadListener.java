/*
 * Plays sample 1 at full volume on both channels, with no loop and normal rate, whenever any
 * sample finishes loading, whatever its sampleId or status.
 */
package com.zenlavex.homemate.core;

import android.media.SoundPool;

final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // 加载完成后播放第一个音频
        soundPool.play(1, 1, 1, 0, 0, 1);
    }

}
