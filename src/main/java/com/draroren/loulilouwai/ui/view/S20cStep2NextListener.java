/*
 * Handles the OK tap on step 2. It checks that a password was typed, hides the soft keyboard, and
 * then passes the trimmed SSID and password to AddS20cActivity.configureWifi.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.draroren.loulilouwai.utils.StringUtils;

class S20cStep2NextListener implements View.OnClickListener {
    final AddS20cStep2Fragment fragment;

    S20cStep2NextListener(AddS20cStep2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Only the password is checked, and a password of only whitespace counts as empty. The
        // name is sent as whatever nameView shows.
        if (StringUtils.isEmpty(fragment.pwdEdit.getText().toString().trim())) {

            fragment.showToast("请输入密码", fragment.hostActivity);
        } else {
            InputMethodManager the_inputMethodManager = (InputMethodManager) fragment.hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (the_inputMethodManager != null) {
                the_inputMethodManager.hideSoftInputFromWindow(fragment.hostActivity.getWindow().getDecorView().getWindowToken(), 0);
            }
            ((AddS20cActivity) fragment.hostActivity).configureWifi(fragment.nameView.getText().toString().trim(), fragment.pwdEdit.getText().toString().trim());
        }
    }
}
