/*
 * List-dialog listener that chooses the photo source. Item 0 opens a gallery picker and item 1
 * starts the camera; any other index does nothing.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 选择图片来源：0 相册，1 拍照
 */
class PhotoSourceClickListener implements DialogInterface.OnClickListener {

    final BaseFragment fragment;

    PhotoSourceClickListener(BaseFragment baseFragment) {
        fragment = baseFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                // isKitKat picks between the fragment's two gallery pickers.
                if (fragment.isKitKat) {
                    fragment.openGalleryPicker();
                } else {
                    fragment.openLegacyGalleryPicker();
                }
                break;
            case 1:
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // The "output" extra tells the camera app to save the full image as
                // loulilouwai.jpeg under APP_DIR. The result returns to the fragment under request
                // code 10.
                intent.putExtra("output", Uri.fromFile(new File(BaseFragment.APP_DIR, "loulilouwai.jpeg")));
                fragment.startActivityForResult(intent, 10);
                break;
        }
    }
}
