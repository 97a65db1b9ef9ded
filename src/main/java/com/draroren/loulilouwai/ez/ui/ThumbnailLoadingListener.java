package com.draroren.loulilouwai.ez.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.videogo.util.LogUtil;

/**
 * Watches the camera thumbnails of the list: a picture that failed to load is dropped from its
 * row's device, so the row keeps the default image next time.
 */
class ThumbnailLoadingListener implements ImageLoadingListener {
    final DeviceListAdapter adapter;

    ThumbnailLoadingListener(DeviceListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        LogUtil.debugLog("DeviceListAdapter", "thumbnail failed: " + imageUri);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (imageUri != null && imageUri.equals(adapter.getDevice(i).getPicUrl())) {
                adapter.getDevice(i).setPicUrl(null);
            }
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
