/*
 * Swaps the password field's transformation method so the text shows as readable while the box is
 * checked and masked when it is cleared; the typed text is unchanged.
 */
package com.draroren.loulilouwai.ui.view;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

/**
 * 密码可见监听器，当有选中checkbox时，将密码设置为可见
 */
class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final RegisterFragment fragment;
    PasswordVisibilityListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // No view id is checked, so every view this listener is attached to toggles the field.
        if (isChecked) {
            //如果选中，显示密码
            this.fragment.etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            //否则隐藏密码
            this.fragment.etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
