/*
 * Opens the gallery picker or the camera screen for the repair form, chosen by the index of the
 * tapped dialog item, starting each for a result on the fragment. The picker's maximum is eight
 * minus the images already chosen, with placeholder entries removed by withoutPlaceholder.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.List;

import com.draroren.loulilouwai.photopicker.PhotoPickerActivity;

class RepairPhotoDialogListener implements DialogInterface.OnClickListener {

    private final CommitRepairFragment fragment;

    RepairPhotoDialogListener(CommitRepairFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                int selectCount;
                if (fragment.selectedImages != null) {
                    List<String> filteredImages = fragment.withoutPlaceholder(fragment.selectedImages);
                    // For example, five real images leave 8 - 5 = 3 picks; a null list allows all
                    // eight.
                    selectCount = 8 - filteredImages.size();
                } else {
                    selectCount = 8;
                }

                Intent didPickIntent = new Intent(fragment.hostActivity, PhotoPickerActivity.class);
                didPickIntent.putExtra("is_show_camera", true);
                didPickIntent.putExtra("select_mode", 1);
                didPickIntent.putExtra("max_num", selectCount);
                fragment.startActivityForResult(didPickIntent, 1);
                break;
            case 1:
                Intent takeIntent = new Intent(fragment.hostActivity, TakePhotoActivity.class);
                // The camera screen receives the current images, but no count limit is passed to
                // it here.
                takeIntent.putStringArrayListExtra("dataList", fragment.withoutPlaceholder(fragment.selectedImages));
                fragment.startActivityForResult(takeIntent, 2014);
                break;
        }
    }
}
