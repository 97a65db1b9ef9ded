/*
 * Turns an image loader's byte progress into a 0 to 100 value on the row holder's progress bar.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

class HolderImageProgressListener implements ImageLoadingProgressListener {

    final NotifierAdapter adapter;
    final NotifierAdapter.ViewHolder holder;

    HolderImageProgressListener(NotifierAdapter adapter, NotifierAdapter.ViewHolder holder){
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        // Multiplying before dividing keeps integer precision: 512 of 2048 gives 51200 / 2048 =
        // 25.
        holder.progressBar.setProgress((current * 100) / total);
    }

}
