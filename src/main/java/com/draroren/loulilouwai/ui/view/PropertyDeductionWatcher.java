package com.draroren.loulilouwai.ui.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.draroren.loulilouwai.utils.StringUtils;

/**
 * 物业币抵扣
 */

class PropertyDeductionWatcher implements TextWatcher {

    final BuyPropertyCommodityFragment fragment;

    PropertyDeductionWatcher(BuyPropertyCommodityFragment fragment1) {
        fragment = fragment1;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    /**
     * A lone "." becomes "0" before parsing. The value is clamped first to maxUseFee, then to
     * userFeeCount, and each clamp's setText re-triggers this method. Only an in-range value
     * updates the payable total, for example 50 - 12 gives ￥38.
     */
    @Override
    public void afterTextChanged(Editable s) {
        fragment.deductionLimit = 0.00;
        if (".".equals(fragment.propertyFeeEdit.getText().toString().trim())) {
            fragment.propertyFeeEdit.setText("0");
        }
        if (!StringUtils.isEmpty(fragment.propertyFeeEdit.getText().toString().trim())) {
            fragment.deductionLimit = Double.parseDouble(fragment.propertyFeeEdit.getText().toString());
        }
        if (fragment.deductionLimit > fragment.maxUseFee) {
            fragment.showToast("最多可用物业币抵扣" + fragment.maxUseFee, fragment.hostActivity);
            fragment.deductionLimit = fragment.maxUseFee;
            fragment.propertyFeeEdit.setText(fragment.priceFormat.format(fragment.maxUseFee));
        } else if (fragment.deductionLimit > fragment.userFeeCount) {
            fragment.showToast("最多可用物业币抵扣" + fragment.userFeeCount, fragment.hostActivity);
            fragment.deductionLimit = fragment.userFeeCount;
            fragment.propertyFeeEdit.setText(fragment.priceFormat.format(fragment.userFeeCount));
        } else {
            fragment.payableTotal = fragment.orderTotal - fragment.deductionLimit;
            String pt = fragment.priceFormat.format(fragment.payableTotal);
            fragment.needPayView.setText("￥" + pt);
        }
    }
}
