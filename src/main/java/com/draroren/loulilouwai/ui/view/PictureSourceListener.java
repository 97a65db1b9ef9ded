package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * House-sale picture source: 0 picks from the album, 1 takes photos; both return "dataList" to
 * request 2014 with result 2.
 */
class PictureSourceListener implements DialogInterface.OnClickListener {

    final ReleasedHouseSaleFragment fragment;

    PictureSourceListener(ReleasedHouseSaleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(fragment.mActivity, which == 0 ? ImagesSelectActivity.class : TakePhotoActivity.class);
        intent.putStringArrayListExtra("dataList", fragment.filterPictures(fragment.selectedPictures));
        fragment.startActivityForResult(intent, 2014);
    }
}
