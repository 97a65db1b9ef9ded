/*
 * Offers two ways to add photos to an activity review, chosen by the index of the tapped dialog
 * item, and starts each screen for a result on the fragment so the fragment's result handler
 * receives the photos. The gallery pick is capped by what is left of three photos, counted after
 * default photos are removed from the fragment's selected list.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.List;

import com.draroren.loulilouwai.photopicker.PhotoPickerActivity;

class ActivityReviewPhotoDialogListener implements DialogInterface.OnClickListener {

    private final ActivityReviewCommitFragment fragment;

    ActivityReviewPhotoDialogListener(ActivityReviewCommitFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Item 0 opens the gallery picker and item 1 opens the camera screen; any other index does
        // nothing.
        switch (which) {
            case 0:
                int selectCount;
                if (fragment.selectedPhotos != null) {
                    List<String> filteredImages = fragment.removeDefaultPhotos(fragment.selectedPhotos);
                    // With one real photo already chosen, 3 - 1 = 2 more may be picked; a null
                    // list allows all three.
                    selectCount = 3 - filteredImages.size();
                } else {
                    selectCount = 3;
                }
                Intent didPickIntent = new Intent(fragment.hostActivity, PhotoPickerActivity.class);
                didPickIntent.putExtra("is_show_camera", true);
                didPickIntent.putExtra("select_mode", 1);
                didPickIntent.putExtra("max_num", selectCount);
                fragment.startActivityForResult(didPickIntent, 1);
                break;
            case 1:
                Intent takeIntent = new Intent(fragment.hostActivity, TakePhotoActivity.class);
                takeIntent.putStringArrayListExtra("dataList", fragment.removeDefaultPhotos(fragment.selectedPhotos));
                takeIntent.putExtra("size", "3");
                fragment.startActivityForResult(takeIntent, 2014);
                break;
        }
    }
}
