/*
 * Compresses the picked comment images one at a time and then uploads them. Each success appends
 * the output path, advances the host's shared compressIndex, and compresses the next picked path.
 * Once the index reaches the number of picked paths, it uploads every compressed path instead. A
 * failure sends the original file through the same path.
 */
package com.draroren.loulilouwai.ui.view;

import java.io.File;

import com.draroren.loulilouwai.utils.LogUtils;

import top.zibin.luban.OnCompressListener;

class CommentImageCompressListener implements OnCompressListener {
    final PublishPostCommentActivity hostActivity;

    CommentImageCompressListener(PublishPostCommentActivity activity) {
        this.hostActivity = activity;
    }

    @Override
    public void onStart() {
        // 压缩开始前调用，可以在方法内启动 loading UI
    }

    @Override
    public void onSuccess(File file) {
        // 压缩成功后调用，返回压缩后的图片文件
        this.hostActivity.compressedPaths.add(file.getAbsolutePath());
        LogUtils.log("呵呵", file.getAbsolutePath());
        // compressIndex must start at 0 with compressedPaths empty, or the count no longer matches
        // pickedPaths.
        this.hostActivity.compressIndex++;
        // Example: with three picked paths, the first two successes start compression of index 1
        // and then 2, and the third raises the index to 3 and starts the upload.
        if (this.hostActivity.compressIndex == this.hostActivity.pickedPaths.size()) {
            // 当压缩完成时，开始上传
            this.hostActivity.uploadPicture(this.hostActivity.compressedPaths, "https://api.example/sns/index.php?s=/core/file/uploadpicture");
        } else {
            // 继续压缩下一个
            File nextFile = null;
            if (this.hostActivity.compressIndex < this.hostActivity.pickedPaths.size()) {
                nextFile = new File(this.hostActivity.pickedPaths.get(hostActivity.compressIndex));
            }
            if (nextFile != null) {
                this.hostActivity.compressImage(nextFile);
            }
        }
    }

    /**
     * A failed compression uses the original image instead, so the chain continues to the upload.
     */
    @Override
    public void onError(Throwable e) {
        // 当压缩过程出现问题时调用
        if (this.hostActivity.compressIndex < this.hostActivity.pickedPaths.size()) {
            onSuccess(new File(this.hostActivity.pickedPaths.get(this.hostActivity.compressIndex)));
        }
    }
}
