/*
 * Acts on the post screen's image-source dialog. Choice 0 opens the photo picker with a limit of
 * nine images, and choice 1 opens the camera screen with the paths already chosen. Both start for
 * a result.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;
import android.content.Intent;

import com.draroren.loulilouwai.photopicker.PhotoPickerActivity;

class PostPickImageDialogClickListener implements DialogInterface.OnClickListener {
    final PublishPostActivity hostActivity;
    PostPickImageDialogClickListener(PublishPostActivity activity) {
        this.hostActivity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        switch (which) {
            case 0://选择相册
                int maxNum = 9;
                if (this.hostActivity.imagePaths != null) {
                    // Subtracts the images already chosen, not counting default entries; for
                    // example, four chosen gives a picker max_num of 5.
                    maxNum = 9 - this.hostActivity.excludeDefaultPaths(this.hostActivity.imagePaths).size();
                }
                Intent intent = new Intent(this.hostActivity, PhotoPickerActivity.class);
                intent.putExtra("is_show_camera", true);
                intent.putExtra("select_mode", 1);
                intent.putExtra("max_num", maxNum);
                // Request code 1 identifies the picker's result when it returns to the activity.
                this.hostActivity.startActivityForResult(intent, 1);
                break;
            case 1://拍摄照片
                Intent cameraIntent = new Intent(this.hostActivity, TakePhotoActivity.class);
                cameraIntent.putStringArrayListExtra("dataList", this.hostActivity.excludeDefaultPaths(this.hostActivity.imagePaths));
                // The camera screen receives the current paths and the limit of "9" as a string,
                // and returns under request code 2014.
                cameraIntent.putExtra("size", "9");
                this.hostActivity.startActivityForResult(cameraIntent, 2014);
                break;
            default:
                break;
        }
    }
}
