/*
 * Keeps the panic-buy quantity field in range and recomputes the order totals as the user types.
 * Only onTextChanged does real work; the other two callbacks just log.
 */
package com.draroren.loulilouwai.ui.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

class ProSuperNewPanicBuyQuantityWatcher implements TextWatcher{
    final ProSuperNewPanicBuyConfirmFragment fragment;
    ProSuperNewPanicBuyQuantityWatcher(ProSuperNewPanicBuyConfirmFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void afterTextChanged(Editable s) {
        LogUtils.log("TAG","afterTextChanged--------------->");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        LogUtils.log("TAG","beforeTextChanged--------------->");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        LogUtils.log("TAG","onTextChanged--------------->");
        if (this.fragment.buyNumText.getText().toString().length() >= 1) {
            // Empty text is skipped by the length check above. Non-digit text, or a number beyond
            // int range, makes Integer.valueOf throw NumberFormatException.
            int quantity = Integer.valueOf(this.fragment.buyNumText.getText().toString()).intValue();
            if (quantity < 1) {
                // Calling setText re-enters onTextChanged with the clamped value. The rest of this
                // call re-reads the field, so the totals below use the clamped number.
                this.fragment.buyNumText.setText("1");
            }

            // The upper limit is the integer parsed from checkInfo.getBrandName; a larger quantity
            // is replaced by that value.
            if (quantity > Integer.valueOf(this.fragment.checkInfo.getBrandName()).intValue()) {
                this.fragment.buyNumText.setText(this.fragment.checkInfo.getBrandName());
            }

            Double price = Double.valueOf(this.fragment.checkInfo.getProductName());
            // The unit price comes from checkInfo.getProductName. For example, a price of 12.5 and
            // a quantity of 3 give 37.5, which goes through StringUtils.format for both totalPrice
            // and the label.
            Double amount = Double.valueOf(this.fragment.buyNumText.getText().toString().trim());
            this.fragment.goodCountText.setText("共" + this.fragment.buyNumText.getText().toString
                    ().trim() + "件商品");
            this.fragment.totalPrice = StringUtils.format(price.doubleValue() * amount.doubleValue());
            TextView totalView = this.fragment.totalText;
            totalView.setText("合计：￥" + String.valueOf(StringUtils.format(price.doubleValue() * amount
                    .doubleValue())));
        }
    }
}
