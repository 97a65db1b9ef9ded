/*
 * Receives PhotoSaveTask's result: what 0 shows a failure toast, what 1 records the photo path and
 * asks the media scanner to rescan external storage; both re-enable the take-photo button and
 * restart the camera preview when a camera is present.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

class TakePhotoHandler extends Handler {

	final TakePhotoFragment owner;

	TakePhotoHandler(TakePhotoFragment takePhotoFragment) {
		this.owner = takePhotoFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 0://保存照片失败
				owner.showToast("照片保存失败", owner.hostActivity);
				owner.takePhotoButton.setEnabled(true);
				if (owner.camera != null) {
					owner.camera.startPreview();
				}
				break;
			case 1://保存照片成功
				owner.photoList.add(owner.photoPath);
				owner.hostActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
				owner.takePhotoButton.setEnabled(true);
				if (owner.camera != null) {
					owner.camera.startPreview();
				}
				break;
		}
	}
}
