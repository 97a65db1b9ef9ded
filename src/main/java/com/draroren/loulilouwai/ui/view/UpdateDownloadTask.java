/*
 * Background job that downloads the update file to the service's apk path and posts what 1 when
 * bytes arrived or 0 on an exception.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Message;

class UpdateDownloadTask implements Runnable {

	final UpdateService owner;

	UpdateDownloadTask(UpdateService updateService) {
		this.owner = updateService;
	}

	@Override
	public void run() {
		Message message = new Message();
		try {
			long downloadSize = owner.downloadUpdateFile(owner.downloadUrl, owner.apkFile
					.toString());
			// A size of zero or less posts nothing.
			if (downloadSize > 0) {
				message.what = 1;// 下载成功
				owner.handler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.what = 0;// 下载失败
			owner.handler.sendMessage(message);
		}
	}
}
