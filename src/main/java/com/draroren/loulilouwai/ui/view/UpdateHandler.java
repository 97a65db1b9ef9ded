/*
 * Handles download results for the update service: 0 toasts a failure, 1 cancels notification 0
 * and opens the downloaded file with a view intent for the package-archive type, then the service
 * stops itself.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class UpdateHandler extends Handler {

	final UpdateService owner;

	UpdateHandler(UpdateService updateService) {
		this.owner = updateService;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				Toast.makeText(owner, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				owner.notificationManager.cancel(0);
				Uri uri = Uri.fromFile(owner.apkFile);
				Intent intent = new Intent();
				// NEW_TASK is needed because the activity is started from a service, not an
				// activity context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction("android.intent.action.VIEW");
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				owner.startActivity(intent);
				owner.stopSelf();
				break;
			default:owner.stopSelf();
		}
	}
}
