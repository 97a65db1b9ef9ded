/*
 * Ties the submit button's look to the agreement checkbox: checked gives it the selector
 * background, unchecked gives it flat gray.
 */
package com.draroren.loulilouwai.ui.view;

import android.widget.CompoundButton;

import com.draroren.loulilouwai.R;

/**
 * 同意协议监听器，根据勾选状态切换注册按钮背景
 */
class AgreementCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final RegisterFragment fragment;
    AgreementCheckedListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the agreement box affects the button; checked changes from any other view this
        // listener is attached to are ignored.
        if (buttonView.getId() == R.id.register_box_xieyi) {
            if (isChecked) {
                this.fragment.btnSubmit.setBackgroundResource(R.drawable.register_selector);
            } else {
                this.fragment.btnSubmit.setBackgroundResource(R.color.gray);

            }
        }
    }
}
