/*
 * Compresses the selected post images one at a time and then uploads them. Each success records
 * the output path, advances the host's shared compressIndex, and compresses the next selected
 * path. When the index equals the selection size, it uploads every compressed path. A failure
 * reuses the original file through the same path.
 */
package com.draroren.loulilouwai.ui.view;

import java.io.File;

import com.draroren.loulilouwai.utils.LogUtils;

import top.zibin.luban.OnCompressListener;

class PostImageCompressListener implements OnCompressListener {
    final PublishPostActivity hostActivity;

    PostImageCompressListener(PublishPostActivity activity) {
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
        LogUtils.log("呵呵",file.getAbsolutePath());
        // compressIndex must start at 0 with compressedPaths empty for this count to line up with
        // selectedPaths.
        this.hostActivity.compressIndex++;
        // Example: with nine selected images, the ninth success brings the index to 9 and starts
        // the upload; each earlier success compresses the next image.
        if (this.hostActivity.compressIndex == this.hostActivity.selectedPaths.size()) {
            // 当压缩完成时，开始上传
            this.hostActivity.uploadPicture(this.hostActivity.compressedPaths, "https://api.example/sns/index.php?s=/core/file/uploadpicture");
        } else {
            // 继续压缩下一个
            File nextFile = null;
            if(this.hostActivity.compressIndex < this.hostActivity.selectedPaths.size()){
                // The selection list entries are cast to String, so every element must be a path
                // string.
                nextFile = new File((String) this.hostActivity.selectedPaths.get(this.hostActivity.compressIndex));
            }
            if(nextFile != null){
                this.hostActivity.compressFile(nextFile);
            }
        }
    }

    /**
     * A failed compression uses the original image instead, so the chain continues to the upload.
     */
    @Override
    public void onError(Throwable e) {
        // 当压缩过程出现问题时调用
        if (this.hostActivity.compressIndex < this.hostActivity.selectedPaths.size()) {
            onSuccess(new File((String) this.hostActivity.selectedPaths.get(this.hostActivity.compressIndex)));
        }
    }
}
