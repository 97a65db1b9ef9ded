/*
 * When the save item is chosen, turns on the QR view's drawing cache, takes the cached bitmap and
 * hands it to a new SaveImageTask on the fragment.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;
import android.graphics.Bitmap;

class SaveImageClickListener implements DialogInterface.OnClickListener {

    final QrCodeLongClickListener host;

    SaveImageClickListener(QrCodeLongClickListener host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.outer.qrImageView.setDrawingCacheEnabled(true);
        Bitmap bmp = host.outer.qrImageView.getDrawingCache();
        // getDrawingCache may return null, and then nothing is saved and no message is shown.
        if (bmp != null)
            host.outer.new SaveImageTask().execute(bmp);

    }
}
