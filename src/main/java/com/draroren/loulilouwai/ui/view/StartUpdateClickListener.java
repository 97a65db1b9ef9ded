/*
 * Dialog button that starts UpdateService with the app name and the version's URL, then dismisses
 * the dialog. When the update-time flag equals "1", it also opens DownLoadActivity.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;
import android.content.Intent;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.VersionEntity;

/**
 * 更新版本
 */
class StartUpdateClickListener implements DialogInterface.OnClickListener {

    final BaseActivity baseActivity;
    final VersionEntity version;

    StartUpdateClickListener(BaseActivity baseActivity, VersionEntity version) {
        this.baseActivity = baseActivity;
        this.version = version;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent i = new Intent(baseActivity, UpdateService.class);
        i.putExtra("app_name", baseActivity.getResources().getString(R.string.app_name));
        // The value sent under "url" comes from getUpdateDesc.
        i.putExtra("url", version.getUpdateDesc());
        baseActivity.startService(i);
        dialog.dismiss();
        // A null flag or any value other than "1" only skips DownLoadActivity, because
        // startService has already run.
        if ("1".equals(version.getUpdateTime())) {
            Intent intent = new Intent(baseActivity, DownLoadActivity.class);
            baseActivity.startActivity(intent);
        }
    }
}
