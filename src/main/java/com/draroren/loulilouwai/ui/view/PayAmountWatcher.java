/*
 * Keeps the property-coin deduction typed into ActivityPayFragment.editText within its limits and
 * shows the remaining amount to pay in needPayText.
 */
package com.draroren.loulilouwai.ui.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.draroren.loulilouwai.utils.StringUtils;

class PayAmountWatcher implements TextWatcher {
    final ActivityPayFragment fragment;

    PayAmountWatcher(ActivityPayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

        // The amount is reset first, so an empty field counts as a zero deduction.
        fragment.propertyPayAmount = 0;

        // A lone "." would make parseDouble throw, so it is replaced with "0". That setText fires
        // this watcher again.
        if (".".equals(fragment.editText.getText().toString().trim())) {
            fragment.editText.setText("0");
        }
        if (!StringUtils.isEmpty(fragment.editText.getText().toString().trim())) {
            fragment.propertyPayAmount = Double.parseDouble(fragment.editText.getText().toString());
        }
        // The deduction is capped by propertyPayValue first and then by propertyGoldMoney. When a
        // cap applies, setText with the formatted cap re-enters this method with the capped value.
        if (fragment.propertyPayAmount > fragment.propertyPayValue) {
            fragment.showToast("最多可用物业币抵扣"+(fragment.propertyPayValue), fragment.hostActivity);
            fragment.propertyPayAmount = fragment.propertyPayValue;
            fragment.editText.setText(fragment.priceFormat.format(fragment.propertyPayValue));
        } else if (fragment.propertyPayAmount > fragment.propertyGoldMoney) {

            fragment.showToast("最多可用物业币抵扣"+(fragment.propertyGoldMoney), fragment.hostActivity);
            fragment.propertyPayAmount = fragment.propertyGoldMoney;
            fragment.editText.setText(fragment.priceFormat.format(fragment.propertyGoldMoney));

        } else {
            // Example: a payAmount of 50 and a deduction of 20 give a chargeAmount of 30, which is
            // shown formatted after the prefixed symbol.
            fragment.chargeAmount = fragment.payAmount - fragment.propertyPayAmount;

            String need = fragment.priceFormat.format(fragment.chargeAmount);
            fragment.needPayText.setText("\uffe5" + need);
        }
    }
}
