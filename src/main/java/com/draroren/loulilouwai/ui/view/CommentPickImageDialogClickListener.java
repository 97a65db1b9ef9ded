/*
 * Acts on the comment screen's image-source dialog. Choice 0 opens the photo picker with a limit
 * of one image, and choice 1 opens the camera screen with the paths already chosen. Both start for
 * a result.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;
import android.content.Intent;

import com.draroren.loulilouwai.photopicker.PhotoPickerActivity;

class CommentPickImageDialogClickListener implements DialogInterface.OnClickListener {
    final PublishPostCommentActivity hostActivity;

    CommentPickImageDialogClickListener(PublishPostCommentActivity activity) {
        this.hostActivity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        switch (which) {
            case 0://选择相册
                int maxNum = 1;
                if (this.hostActivity.photoPaths != null) {
                    // The remaining allowance is one minus the chosen images, not counting default
                    // entries; for example, one chosen image gives a max_num of 0.
                    maxNum = 1 - this.hostActivity.withoutDefaultPaths(this.hostActivity.photoPaths).size();
                }
                Intent intent = new Intent(hostActivity, PhotoPickerActivity.class);
                intent.putExtra("is_show_camera", true);
                intent.putExtra("select_mode", 1);
                intent.putExtra("max_num", maxNum);
                // Request code 1 identifies the picker's result when it returns to the activity.
                hostActivity.startActivityForResult(intent, 1);
                break;
            case 1://拍摄照片
                Intent intent2 = new Intent(hostActivity, TakePhotoActivity.class);
                intent2.putStringArrayListExtra("dataList", this.hostActivity.withoutDefaultPaths(this.hostActivity.photoPaths));
                intent2.putExtra("size", "1");
                // The camera screen receives the current paths and a size limit of "1" as a
                // string, and returns under request code 2014.
                hostActivity.startActivityForResult(intent2, 2014);
                break;
            default:
                break;
        }
    }
}
