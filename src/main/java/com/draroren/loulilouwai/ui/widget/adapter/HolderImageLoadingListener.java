/*
 * Keeps a row holder's progress bar in step with an image load: the bar is reset to zero and shown
 * when loading starts, and hidden once the load fails, completes or is cancelled.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class HolderImageLoadingListener implements ImageLoadingListener {

    final NotifierAdapter adapter;
    final NotifierAdapter.ViewHolder holder;

    HolderImageLoadingListener(NotifierAdapter adapter, NotifierAdapter.ViewHolder holder){
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // Reset first so the bar does not start from a previous load's value.
        holder.progressBar.setProgress(0);
        holder.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // A failed load only hides the bar; nothing else on the row changes.
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        holder.progressBar.setVisibility(View.GONE);
    }

}
