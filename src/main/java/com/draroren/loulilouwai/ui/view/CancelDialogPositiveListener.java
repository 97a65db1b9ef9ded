/*
 * Positive-button handler that asks the server to cancel the carpool shown in
 * MineCarpoolingReleaseDetailFragment. The request is built from the logged-in user and the
 * fragment's carpool id.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

import com.draroren.loulilouwai.R;

import java.util.HashMap;
import java.util.Map;

/**
 * "确定" of the cancel dialog of a released carpool: cancels it on the server.
 */
class CancelDialogPositiveListener implements DialogInterface.OnClickListener {

    final MineCarpoolingReleaseDetailFragment fragment;

    CancelDialogPositiveListener(MineCarpoolingReleaseDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both values are read when the button is clicked, so they reflect the fragment's current
        // user and carpoolingId at that moment.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", fragment.loadUserEntity(fragment.activity).getUserId());
        params.put("car_share_id", fragment.carpoolingId);
        // CancelCallback is an inner class of the fragment, hence the fragment.new form. The two
        // booleans pass straight to its constructor.
        fragment.new CancelCallback(fragment.activity, fragment.getString(R.string.please_wait_a_latter), false, true)
                .execute("https://app.example/portal/index.php?s=/Jmobile/CarShare/cancelCarShare", params);
    }
}
