/*
 * Logout confirm button. It clears loginDialogShown, logs the fragment out, and resets the global
 * location name. It then opens LoginActivity with type "login" and finally dismisses the dialog.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;
import android.content.Intent;

import com.draroren.loulilouwai.GlobalConstants;

/**
 * 注销
 */
class LogoutClickListener implements DialogInterface.OnClickListener {
    final BaseFragment fragment;

    LogoutClickListener(BaseFragment baseFragment) {
        fragment = baseFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.loginDialogShown = false;
        fragment.logout();
        GlobalConstants.locationName = null;
        Intent loginIntent = new Intent(fragment.hostActivity, LoginActivity.class);
        loginIntent.putExtra("type", "login");
        fragment.startActivity(loginIntent);
        dialog.dismiss();
    }
}
