/*
 * Save handler on step 4. It sets result code 1996 with an Intent naming
 * AddDeviceChoiceIntelligentSocketTypeActivity, then finishes the activity, so the caller gets
 * that result in onActivityResult.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.view.View;

class S20cStep4BackListener implements View.OnClickListener {
    final AddS20cStep4Fragment fragment;

    S20cStep4BackListener(AddS20cStep4Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // 点击保存返回列表页面
        Intent intent = new Intent(fragment.hostActivity, AddDeviceChoiceIntelligentSocketTypeActivity.class);
        fragment.hostActivity.setResult(1996,intent);
        fragment.hostActivity.finish();
    }
}
