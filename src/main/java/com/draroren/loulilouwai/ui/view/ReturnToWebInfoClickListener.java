/*
 * Dialog button that sets result code 1 on the host activity, with an intent naming
 * WebInfoActivity as its data, and then finishes it so the caller receives that result.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;
import android.content.Intent;

class ReturnToWebInfoClickListener implements DialogInterface.OnClickListener {
    final WebViewFragment fragment;
    ReturnToWebInfoClickListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(fragment.hostActivity, WebInfoActivity.class);
        fragment.hostActivity.setResult(1, intent);
        fragment.hostActivity.finish();
    }
}
