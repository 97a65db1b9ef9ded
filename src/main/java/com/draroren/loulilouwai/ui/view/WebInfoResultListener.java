/*
 * Dialog button listener that sets result code 1 on the host activity, with an Intent naming
 * WebViewActivity as data. It then finishes the activity so the caller receives that result.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;
import android.content.Intent;

class WebInfoResultListener implements DialogInterface.OnClickListener {
    final WebInfoFragment fragment ;

    WebInfoResultListener(WebInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(fragment.hostActivity, WebViewActivity.class);
        fragment.hostActivity.setResult(1, intent);
        fragment.hostActivity.finish();
    }
}
