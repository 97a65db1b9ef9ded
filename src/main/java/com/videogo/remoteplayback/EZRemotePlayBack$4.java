/*
 * Handles each frame the player displays: the first frame records timing, reports its size and
 * marks display as started, and later frames report a size change only when the height-to-width
 * ratio shifts.
 */
package com.videogo.remoteplayback;

import org.MediaPlayer.PlayM4.PlayerCallBack;

class EZRemotePlayBack$4 implements PlayerCallBack.PlayerDisplayCB {
    final /* synthetic */ EZRemotePlayBack remotePlayBack;

    EZRemotePlayBack$4(EZRemotePlayBack this$0) {
        this.remotePlayBack = this$0;
    }

    @Override
    public void onDisplay(int pID, byte[] pBuf, int size, int width, int height, int stamp, int type, int reserved) {
        // mbDisplay stays false until the first frame, so this branch runs once until the flag is
        // cleared.
        if (!this.remotePlayBack.mbDisplay) {
            this.remotePlayBack.mPlayTimeInfo.setDecodeTime();
            this.remotePlayBack.mPlayTimeInfo.setTotalTime();
            this.remotePlayBack.sendMessage(205, width, height);
            this.remotePlayBack.mbDisplay = true;
            if (this.remotePlayBack.mDeviceInfoEx != null) {
                this.remotePlayBack.mDeviceInfoEx.setPlayBackType(this.remotePlayBack.mPlayBackType);
            }
        } else {
            float tempRatio = ((float) height) / width;
            // The float ratio is compared with a small tolerance; 1080/1920 gives 0.5625 on every
            // frame of that shape, so nothing is sent.
            if (Math.abs(tempRatio - this.remotePlayBack.mRatio) > 1e-07) {
                this.remotePlayBack.mRatio = tempRatio;
                this.remotePlayBack.sendMessage(207, width, height);
            }
        }
    }
}
