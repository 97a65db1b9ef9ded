package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Carpool picture source: 0 picks from the album, 1 takes photos; both return "dataList" to
 * request 2014 with result 2.
 */
class PhotoDialogClickListener implements DialogInterface.OnClickListener {

    final CreateCarpoolingFragment fragment;

    PhotoDialogClickListener(CreateCarpoolingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(fragment.activity, which == 0 ? ImagesSelectActivity.class : TakePhotoActivity.class);
        intent.putStringArrayListExtra("dataList", fragment.filterPictures(fragment.pictureList));
        fragment.startActivityForResult(intent, 2014);
    }
}
