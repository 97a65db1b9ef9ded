/*
 * Dialog button that opens WebInfoActivity on the fee history page, passing a fixed url and a
 * title taken from a string resource as extras.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;
import android.content.Intent;

import com.draroren.loulilouwai.R;

class PropertyFeeHistoryClickListener implements DialogInterface.OnClickListener {
    final WebViewFragment fragment;
    PropertyFeeHistoryClickListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {// 缴费历史
        Intent intent = new Intent(fragment.hostActivity, WebInfoActivity.class);
        // The url is a constant, so the page that opens does not depend on any state of the
        // fragment.
        String historyUrl = "https://estate.example/portal/index.php?s=/Jmobile/PropertyFeeHistory/lists";
        intent.putExtra("url", historyUrl);
        intent.putExtra("title", fragment.getString(R.string.mine_expenses_txt));
        fragment.startActivity(intent);
    }
}
