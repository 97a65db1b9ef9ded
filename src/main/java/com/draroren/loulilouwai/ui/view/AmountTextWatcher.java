/*
 * Corrects the payment amount field of HydropowerCostItemFragment as the user types by writing the
 * corrected text back and moving the cursor to the end; the corrected text passes the same checks
 * when the watcher runs again.
 */
package com.draroren.loulilouwai.ui.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the utility bill amount a money value: at most two decimals, "." becomes "0." and a
 * leading zero may only be followed by the dot.
 */
class AmountTextWatcher implements TextWatcher {

    final HydropowerCostItemFragment fragment;

    AmountTextWatcher(HydropowerCostItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString();
        // The number of chars after the dot is length - 1 - dot index: "12.345" gives 6 - 1 - 2 =
        // 3, so the text is cut to "12.34".
        if (text.contains(".") && text.length() - 1 - text.indexOf(".") > 2) {
            s = text.subSequence(0, text.indexOf(".") + 3);
            fragment.paymentAmount.setText(s);
            fragment.paymentAmount.setSelection(s.length());
        }
        if (text.trim().equals(".")) {
            s = "0" + s;
            fragment.paymentAmount.setText(s);
            fragment.paymentAmount.setSelection(2);
        }
        // A "0" followed by anything other than a dot is cut back to "0", so "05" becomes "0".
        if (text.startsWith("0") && text.trim().length() > 1 && !text.substring(1, 2).equals(".")) {
            fragment.paymentAmount.setText(text.subSequence(0, 1));
            fragment.paymentAmount.setSelection(1);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
