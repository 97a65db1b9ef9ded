/*
 * Keeps the donation amount field in a valid decimal shape and copies its value into the
 * fragment's amount. While the text changes, it cuts digits past two decimals, turns a lone dot
 * into "0." and collapses a leading zero followed by a digit to "0". After each change it parses
 * the field into amount, and if that exceeds maxBalance it shows a toast and puts balance back in
 * the field.
 */
package com.draroren.loulilouwai.ui.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.draroren.loulilouwai.utils.StringUtils;

class DonationAmountWatcher implements TextWatcher {

    final DonationFragment outer;

    DonationAmountWatcher(DonationFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        CharSequence temp = s;
        if (temp.toString().contains(".")) {
            // Counts digits after the first dot: for "12.345", 6 - 1 - 2 = 3 > 2, so the text
            // becomes "12.34".
            if (temp.length() - 1 - temp.toString().indexOf(".") > 2) {
                s = temp.toString().subSequence(0,
                        temp.toString().indexOf(".") + 3);
                outer.amountEdit.setText(s);
                outer.amountEdit.setSelection(s.length());
            }
        }
        if (temp.toString().trim().substring(0).equals(".")) {
            //如果第一个数为“.”则在它前面加“0”
            s = "0" + s;
            outer.amountEdit.setText(s);
            outer.amountEdit.setSelection(2);
        }
        // For "05", the second character is not a dot, so the field is reset to "0"; "0.5" is
        // kept.
        if (temp.toString().startsWith("0")
                && temp.toString().trim().length() > 1) {
            if (!temp.toString().substring(1, 2).equals(".")) {
                outer.amountEdit.setText(temp.subSequence(0, 1));
                outer.amountEdit.setSelection(1);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reset first so an empty field leaves amount at 0.
        outer.amount = 0;
        if (".".equals(outer.amountEdit.getText().toString().trim())) {
            outer.amountEdit.setText("0");
        }
        if (!StringUtils.isEmpty(outer.amountEdit.getText().toString().trim())) {
            outer.amount = Double.valueOf(outer.amountEdit.getText().toString().trim());
        }
        if (outer.amount > outer.maxBalance) {
            outer.showToast("您没有更多的物业币了", outer.hostActivity);
            outer.amountEdit.setText(outer.balance);
        }
    }
}
