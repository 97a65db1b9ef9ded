/*
 * Watches the property-coin deduction field and, after each edit, recomputes the fragment's
 * usedFee, finalPayAmount and the amount shown in needPayText.
 */
package com.draroren.loulilouwai.ui.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.draroren.loulilouwai.utils.StringUtils;

/**
 * 物业币抵扣
 */

class PropertyDeductionWatcher implements TextWatcher {

    final BuyPropertyCommodityFragment fragment;

    PropertyDeductionWatcher(BuyPropertyCommodityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // usedFee is reset first, so an empty field means no deduction.
        fragment.usedFee = 0.00;
        // parseDouble throws on a lone ".", so the field is replaced by "0". That setText runs
        // this watcher again.
        if (".".equals(fragment.wuyebEdit.getText().toString().trim())) {
            fragment.wuyebEdit.setText("0");
        }
        if (!StringUtils.isEmpty(fragment.wuyebEdit.getText().toString().trim())) {
            fragment.usedFee = Double.parseDouble(fragment.wuyebEdit.getText().toString());
        }
        // The entry is capped by maxUseFee first, then by userFeeCount. Capping rewrites the
        // field, and the re-entered pass updates needPayText. For example, with saleFinalFee 50,
        // maxUseFee 20 and userFeeCount 30, an entry of 25 becomes 20 and the amount to pay
        // becomes 30.
        if (fragment.usedFee > fragment.maxUseFee) {
            fragment.showToast("最多可用物业币抵扣" + fragment.maxUseFee, fragment.hostActivity);
            fragment.usedFee = fragment.maxUseFee;
            fragment.wuyebEdit.setText(fragment.priceFormat.format(fragment.maxUseFee));
        } else if (fragment.usedFee > fragment.userFeeCount) {
            fragment.showToast("最多可用物业币抵扣" + fragment.userFeeCount, fragment.hostActivity);
            fragment.usedFee = fragment.userFeeCount;
            fragment.wuyebEdit.setText(fragment.priceFormat.format(fragment.userFeeCount));
        } else {
            fragment.finalPayAmount = fragment.saleFinalFee - fragment.usedFee;
            String pt = fragment.priceFormat.format(fragment.finalPayAmount);
            fragment.needPayText.setText("￥" + pt);
        }
    }
}
