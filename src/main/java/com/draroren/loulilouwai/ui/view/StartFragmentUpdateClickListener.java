/*
 * Dialog button that starts UpdateService with the app name and the version's URL, then closes the
 * dialog. When the version's update-time flag is "1", it also opens DownLoadActivity through the
 * fragment.
 */
package com.draroren.loulilouwai.ui.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.VersionEntity;

/**
 * 更新版本Fragment
 */
class StartFragmentUpdateClickListener implements DialogInterface.OnClickListener {

    final BaseFragment fragment;
    final Activity activity;
    final VersionEntity version;

    StartFragmentUpdateClickListener(BaseFragment fragment, Activity activity, VersionEntity version) {
        this.fragment = fragment;
        this.activity = activity;
        this.version = version;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent i = new Intent(activity, UpdateService.class);
        i.putExtra("app_name", fragment.getResources().getString(R.string.app_name));
        // The URL value comes from getUpdateDesc, and the service receives it under the "url" key.
        i.putExtra("url", version.getUpdateDesc());
        activity.startService(i);
        dialog.dismiss();
        // The check is a string comparison. A null flag or any value other than "1" skips opening
        // DownLoadActivity, but the service has already been started either way.
        if ("1".equals(version.getUpdateTime())) {
            Intent intent = new Intent(activity, DownLoadActivity.class);
            fragment.startActivity(intent);
        }
    }
}
