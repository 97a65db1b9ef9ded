/*
 * Runs on the handler's thread to tell the user how an e-ticket save ended. On success it also
 * gives the saved JPEG path to the media scanner twice: once through MediaScannerConnection and
 * once through a scan broadcast. Either route lets the image show up in the device's media store.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

/**
 * Reports the e-ticket save result. what 1 means the file at fragment.savedFilePath was saved, 0 means
 * it failed, and other codes do nothing.
 */
class ETicketSaveHandler extends Handler {

    /**
     * Supplies savedFilePath, hostActivity and showToast, so savedFilePath must already be set
     * when a what-1 message arrives.
     */
    final MineActivityDetailFragment fragment;

    ETicketSaveHandler(MineActivityDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                fragment.showToast("电子票已保存："+fragment.savedFilePath, fragment.hostActivity);
                final String[] paths = {fragment.savedFilePath};
                final String[] mimeTypes = {"image/jpeg"};
                // The completion listener receives this handler as a back-reference.
                MediaScannerConnection.scanFile(fragment.hostActivity, paths, mimeTypes, new MediaScanCompletedListener(this));
                fragment.hostActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fragment.savedFilePath)));
                break;
            case 0:
                fragment.showToast("电子票保存失败", fragment.hostActivity);
                break;
            default:
                break;
        }
    }

}
