/*
 * Background job that saves the fragment's shared picture bytes and reports the outcome to its
 * handler: what 1 on success, 0 on any exception.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Message;

class PhotoSaveTask implements Runnable {

	final TakePhotoFragment owner;

	PhotoSaveTask(TakePhotoFragment takePhotoFragment) {
		this.owner = takePhotoFragment;
	}

	@Override
	public void run() {
		Message msg = owner.handler.obtainMessage();
		try {
			owner.savePicture(TakePhotoFragment.pictureData);
			msg.what = 1;
			Thread.sleep(1000);
			owner.handler.sendMessage(msg);//保存照片成功
		} catch (Exception e) {
			msg.what = 0;
			owner.handler.sendMessage(msg);//保存照片失败
		}
	}
}
