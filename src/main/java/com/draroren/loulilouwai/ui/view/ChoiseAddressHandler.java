/*
 * Main-thread handler for the address list. A message whose what is 0 refreshes the address
 * adapter and hides the progress dialog.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Handler;
import android.os.Message;

import com.draroren.loulilouwai.utils.LogUtils;

class ChoiseAddressHandler extends Handler {
    final PublishChoiseAddressListFragment fragment;
    ChoiseAddressHandler(PublishChoiseAddressListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Any other what value is ignored.
        switch (msg.what) {
            case 0:
                LogUtils.log("----------------", "---------------------");
                this.fragment.addressAdapter.notifyDataSetChanged();
                // These checks let the message arrive before the dialog exists or after it has
                // already closed without throwing.
                if (this.fragment.progressDialog != null && this.fragment.progressDialog.isShowing()) {
                    this.fragment.progressDialog.dismiss();
                }
            default:
                break;
        }
    }
}
