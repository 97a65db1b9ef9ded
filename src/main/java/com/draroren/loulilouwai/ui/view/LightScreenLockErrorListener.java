/*
 * On a MediaPlayer error it releases the service's player. Returning false makes MediaPlayer then
 * call its completion listener, if one is set.
 */
package com.draroren.loulilouwai.ui.view;

import android.media.MediaPlayer;

class LightScreenLockErrorListener implements MediaPlayer.OnErrorListener {

    LightScreenLockErrorListener(LightScreenLockService service) {
        super();
        this.service = service;
    }

    final LightScreenLockService service;
    @Override
    public boolean onError(MediaPlayer mediaPlayer,
                           int what, int extra) {
        service.player.release();
        return false;
    }
}
