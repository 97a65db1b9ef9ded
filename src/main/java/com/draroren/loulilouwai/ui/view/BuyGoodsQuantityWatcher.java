package com.draroren.loulilouwai.ui.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

/**
 * 购买商品计算数量
 */
class BuyGoodsQuantityWatcher implements TextWatcher {

    final BuyGoodsFragment fragment;

    BuyGoodsQuantityWatcher(BuyGoodsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Integer.valueOf throws on non-numeric text or values past int range; such text is treated as
     * larger than any stock and clamped. Each setText re-enters
     * this watcher. num is read once, so a later limit check still uses the original value, not
     * the clamped one. The total is price times the field's current text, for example 2.5 and 4
     * gives 10.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        LogUtils.debug("TAG", "onTextChanged--------------->");
        if (fragment.numEdit.getText().toString().length() >= 1) {
            int num;
            try {
                num = Integer.valueOf(fragment.numEdit.getText().toString());
            } catch (NumberFormatException e) {
                num = Integer.MAX_VALUE;
            }
            if (num < 1) {
                fragment.numEdit.setText("1");
            }
            if (num > Integer.valueOf(fragment.surplusNum)) {
                fragment.numEdit.setText(fragment.surplusNum);
            }
            if ("1".equals(fragment.limitFlag)) {                     //限购
                if (num > Integer.valueOf(fragment.purchaseNum)) {
                    fragment.numEdit.setText(fragment.purchaseNum);
                }
            }
            Double pri = Double.valueOf(fragment.price);
            Double numE = Double.valueOf(fragment.numEdit.getText().toString().trim());
            fragment.totalPriceText.setText("共" + StringUtils.formatPrice(pri * numE) + "元");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        LogUtils.debug("TAG", "beforeTextChanged--------------->");
    }

    @Override
    public void afterTextChanged(Editable s) {
        LogUtils.debug("TAG", "afterTextChanged--------------->");
    }
}
