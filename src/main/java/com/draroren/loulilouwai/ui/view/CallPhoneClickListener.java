/*
 * Dialog button listener that dials the stored phone number through an ACTION_CALL intent started
 * from the activity. If the number is empty, it shows a toast instead.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.draroren.loulilouwai.utils.StringUtils;

/**
 * 拨打电话
 */
class CallPhoneClickListener implements DialogInterface.OnClickListener {

    final BaseActivity baseActivity;
    final String phoneNumber;

    CallPhoneClickListener(BaseActivity baseActivity, String phoneNumber) {
        this.baseActivity = baseActivity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // ACTION_CALL places the call directly, so the app needs the CALL_PHONE permission. With
        // an empty number no intent is built.
        if (!StringUtils.isEmpty(phoneNumber)) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
            baseActivity.startActivity(intent);
        } else {
            Toast.makeText(baseActivity, "亲！没有电话号哦！", Toast.LENGTH_SHORT).show();
        }
    }
}
