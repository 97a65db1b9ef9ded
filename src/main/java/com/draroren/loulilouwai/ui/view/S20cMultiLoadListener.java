/*
 * Follows the data-table load that S20cBindCallback starts after a successful bind. Once the load
 * for the configured device finishes, it moves the setup on.
 */
package com.draroren.loulilouwai.ui.view;

import com.zenlavex.homemate.core.load.OnMultiLoadListener;

class S20cMultiLoadListener implements OnMultiLoadListener {
    final AddS20cActivity activity;

    S20cMultiLoadListener(AddS20cActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTableLoadFinish(String uid, String tableName) {
        // 当一张数据表加载完成后，会有该回调
    }

    @Override
    public void onImportantTablesLoadFinish(String uid) {
        // 当重要数据表加载完成后，会有该回调
    }

    @Override
    public void onMultiLoadFinish(String uid, int result, boolean hasDataUpdate) {
        // 全部数据表加载完成后，会有该回调
        if (uid.equals(activity.apDevice.getMac())) {
            // Loads for any other uid are ignored. wifiConfigured lets only the first successful
            // finish call waitForBoundDevice.
            if (!activity.wifiConfigured) {
                if (result == 0) {
                    activity.wifiConfigured = true;
                    activity.waitForBoundDevice();
                    return;
                } else {
                    // A failed load is restarted after 2 seconds by S20cMultiLoadRetryTask, but
                    // only while waitSeconds is still positive.
                    if (activity.waitSeconds > 0) { // 未超时则稍后重试
                        activity.handler.postDelayed(new S20cMultiLoadRetryTask(this, uid), 2000L);
                    }
                }
            }
        }
    }
}
