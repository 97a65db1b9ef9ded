/*
 * Compresses the repair photos one at a time and submits the repair after the last one. The
 * fragment's compressIndex counts finished images. Each success adds the resulting path, then
 * either starts the next image or, once the count equals imagePaths, stores the list on the repair
 * entity and submits.
 */
package com.draroren.loulilouwai.ui.view;

import java.io.File;

import com.draroren.loulilouwai.utils.LogUtils;

import top.zibin.luban.OnCompressListener;

class RepairImageCompressListener implements OnCompressListener {

    private final CommitRepairFragment fragment;

    RepairImageCompressListener(CommitRepairFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(File file) {
        fragment.compressedImages.add(file.getAbsolutePath());
        LogUtils.logWithTag("呵呵", file.getAbsolutePath());
        fragment.compressIndex++;
        // With three images, the third success raises compressIndex to 3, which equals the size,
        // so submitRepair runs exactly once.
        if (fragment.compressIndex == fragment.imagePaths.size()) {
            fragment.repairEntity.setImgList(fragment.compressedImages);
            fragment.submitRepair();
        } else {
            File nextFile = null;
            if (fragment.compressIndex < fragment.imagePaths.size()) {
                nextFile = new File(fragment.imagePaths.get(fragment.compressIndex));
            }
            if (nextFile != null) {
                fragment.compressNext(nextFile);
            }
        }

    }

    /**
     * A failed image falls back to its original file, so the chain continues and the repair is
     * still submitted.
     */
    @Override
    public void onError(Throwable e) {
        onSuccess(new File(fragment.imagePaths.get(fragment.compressIndex)));
    }
}
