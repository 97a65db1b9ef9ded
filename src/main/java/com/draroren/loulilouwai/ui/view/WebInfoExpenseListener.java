/*
 * Dialog button listener that opens WebViewActivity on a fixed expense-history page. It passes the
 * page address as the url extra and a localized string resource as the title extra.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;
import android.content.Intent;

import com.draroren.loulilouwai.R;

class WebInfoExpenseListener implements DialogInterface.OnClickListener {
    final WebInfoFragment fragment ;

    WebInfoExpenseListener(WebInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(fragment.hostActivity, WebViewActivity.class);
        intent.putExtra("url", "https://community.example/app/index.php?s=/Jmobile/PropertyFeeHistory/lists");
        intent.putExtra("title", fragment.getString(R.string.mine_expenses_txt));
        // The activity is started from the fragment, and the dialog is not dismissed here.
        fragment.startActivity(intent);
    }
}
