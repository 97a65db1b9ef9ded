/*
 * Serves as the completion callback handed to MediaScannerConnection.scanFile by
 * ETicketSaveHandler, keeping a reference to that handler.
 */
package com.draroren.loulilouwai.ui.view;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {

    final ETicketSaveHandler handler;

    MediaScanCompletedListener(ETicketSaveHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {

    }
}
