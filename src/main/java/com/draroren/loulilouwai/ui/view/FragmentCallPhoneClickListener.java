/*
 * Dialog button listener that dials the stored phone number through an ACTION_CALL intent, or
 * toasts when the number is empty.
 */
package com.draroren.loulilouwai.ui.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.draroren.loulilouwai.utils.StringUtils;

/**
 * 打电话
 */
class FragmentCallPhoneClickListener implements DialogInterface.OnClickListener {

    final BaseFragment fragment;
    final Activity activity;
    final String phoneNumber;

    FragmentCallPhoneClickListener(BaseFragment fragment, String phoneNumber, Activity activity) {
        this.fragment = fragment;
        this.phoneNumber = phoneNumber;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An empty number builds no intent, so no call permission is needed on that path.
        if (!StringUtils.isEmpty(phoneNumber)) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
            // The call is started through the fragment, while the toast uses the separately passed
            // Activity as its context.
            fragment.startActivity(intent);
        } else {
            Toast.makeText(activity, "亲！没有电话号哦！", Toast.LENGTH_SHORT).show();
        }
    }
}
