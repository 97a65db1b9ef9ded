/*
 * Confirm handler on the Wi-Fi credentials step: it requires a non-blank password, hides the
 * keyboard and passes the trimmed network name and password to the host's configureWifi.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.draroren.loulilouwai.utils.StringUtils;

class WifiConfirmClickListener implements View.OnClickListener {
    final WifiCredentialsFragment wifiFragment;

    WifiConfirmClickListener(WifiCredentialsFragment wifiFragment) {
        this.wifiFragment = wifiFragment;
    }

    @Override
    public void onClick(View v) {
        // The password is trimmed first, so one made only of spaces counts as empty and shows the
        // enter-password toast.
        if (StringUtils.isEmpty(wifiFragment.passwordInput.getText().toString().trim())) {
            wifiFragment.showToast("请输入密码", wifiFragment.hostActivity);
            return;
        }
        InputMethodManager imm = (InputMethodManager)wifiFragment.hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null; the keyboard is then left as it is, and configuration
        // still goes ahead.
        if (imm != null) {
            imm.hideSoftInputFromWindow(wifiFragment.hostActivity.getWindow().getDecorView().getWindowToken(), 0);
        }
        ((AddSMActivity)
                wifiFragment.hostActivity).configureWifi(wifiFragment.wifiNameView.getText().toString().trim(),wifiFragment.passwordInput
                .getText().toString().trim());
    }
}
